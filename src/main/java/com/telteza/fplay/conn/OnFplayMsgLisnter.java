package com.telteza.fplay.conn;

/**
 * 消息返回监听
 */
public interface OnFplayMsgLisnter {
	/**
	 * 消息返回。
	 * 
	 * id和tag两个参数定位了唯一的连接。可以使用id过滤，不指定id的sender
	 * 
	 * @param tag
	 *            identitier for a connection
	 * @param id
	 *            sender's id
	 * @param type
	 *            ConnectionType type
	 * @param info
	 *            message
	 */
	void OnFplayConnMsg(long tag, long id, ConnectionType type, String info);
}
