package com.telteza.fplay.conn;

/**
 * 节点变动的监听
 */
public interface OnFplayConnLisnter {
	/**
	 * 连接创建
	 * 
	 * @param sender
	 *            事件发送源
	 * @param id
	 *            设备id
	 * @param tag
	 *            用于在同个id设备上区分连接
	 * @param name
	 *            设备名
	 * @param ip
	 *            设备当前ip；不管设备处于那个网络，直连模式不需要用到公网ip
	 * @param type
	 *            设备处于哪个网络层，内网，外网，或者全部满足
	 */
	boolean OnFplayConnCreated(Object sender, long id, long tag, String name, String ip, ConnectionType type);

	/**
	 * 连接删除
	 * 
	 * @param sender
	 *            事件发送源
	 * @param id
	 *            设备id
	 * @param tag
	 *            用于在同个id设备上区分连接
	 * @param name
	 *            设备名
	 * @param ip
	 *            设备当前ip；不管设备处于那个网络，直连模式不需要用到公网ip
	 * @param type
	 *            设备处于哪个网络层，内网，外网，或者全部满足
	 */
	boolean OnFplayConnRemoved(Object sender, long id, long tag, String name, String ip, ConnectionType type);
}
