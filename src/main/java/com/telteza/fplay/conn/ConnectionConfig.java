/*
 * Holds connection settings for the devices: the start code string, the TCP and UDP ports, the UDP
 * type codes 1 to 6, and HTTP and WebSocket server addresses for production and test. Only
 * WS_SERVER and HITINGA_API are not final, so code may reassign them at run time to switch
 * servers, while the rest are compile-time constants.
 */
package com.telteza.fplay.conn;

/**
 * 连接设备的配置参数
 *
 */

public class ConnectionConfig {
	// start code
	public static final String START_CODE = "hitinga";
	// 播放节点的 tcp端口
	public static final int TCP_PORT = 19211;
	// 广播端口
	public static final int UDP_PORT = 19210;

	public static final int UDP_TYPE_DNLD = 1;
	public static final int UDP_TYPE_UPDATING = 2;
	public static final int UDP_TYPE_DNLD_FAILED = 3;
	public static final int UDP_TYPE_CRC_FAILED = 4;
	public static final int UDP_TYPE_UPDATE_FAILED = 5;
	public static final int UDP_TYPE_UPDATE_SUCCESS = 6;

	public static final String HITINGA_API_PREFIX = "http://prod-api.speaker.example";

	public static final String HITINGA_API_PREFIX_INTRANET = "http://test-api.speaker.example";

	/**
	 * Starts with the same text as WBSOCKET_SERVER but is a separate field, so reassigning it
	 * leaves WBSOCKET_SERVER unchanged.
	 */
	public static String WS_SERVER = "ws://ws.speaker.example";
	public static final String WS_SERVER_OUTERNET = "ws://gateway.speaker.example:9001/mpp/command.cmd";			//外网
	public static final String WEBSOCKET_SERVER_INTRANET = "ws://test-ws.speaker.example/";				//内网

	public static final String WBSOCKET_SERVER = "ws://ws.speaker.example";
	// 测试服务器: HITINGA_API_PREFIX_INTRANET
	// 生产服务器: HITINGA_API_PREFIX
	public static String HITINGA_API = "http://prod-api.speaker.example";

}
