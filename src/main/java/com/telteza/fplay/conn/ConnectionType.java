package com.telteza.fplay.conn;

/**
 * 连接类型，目前可以直连设备
 */
public enum ConnectionType {
    /**
     * 内网连接，即设备和手机处于同一个网络
     */
    CONNECTION_TYPE_NEAR,

    /**
     * 外网连接，让外网服务器转发
     */
    CONNECTION_TYPE_REMOTE,

    /**
     * 内网和外网连接全部满足
     */
    CONNECTION_FULL
}
