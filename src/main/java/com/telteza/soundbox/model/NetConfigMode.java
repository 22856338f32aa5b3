package com.telteza.soundbox.model;

/**
 * 描述: 网络配置模式
 */

public enum  NetConfigMode {
    /**
     * BindModel logs name() of the chosen mode when configuration starts.
     */
    LAN_QI_SMARTLINK,
    LE_XIN_SMARTLINK,
    SOUND_CONFIG,
    SERVERSOUND_CONIG,//服务器端声波配网
    BLE_CONFIG,
    DIRECT_CONFIG,
    BLE_ESP_CONFIG,
    SERVERSOUND_BLE_ESP_CONFIG, //服务器端声波 + 本地蓝牙
    SERVERSOUND_BLE_LEXIN_LANQI_CONFIG;//服务器端声波 + 本地蓝牙

}
