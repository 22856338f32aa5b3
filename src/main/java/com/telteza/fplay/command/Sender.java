package com.telteza.fplay.command;

import org.json.JSONObject;

/**
 * 
 * 发送到FPLAY设备上的命令接口
 *
 * 
 */
public interface Sender {
	/**
	 * 发消息到FPLAY设备上
	 * 
	 * @param info
	 *            消息内容
	 * @param tag       消息标记，可识别设备
	 */
	void SendData(JSONObject info, long tag);
}
