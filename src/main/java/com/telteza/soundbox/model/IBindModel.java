/*
 * Declares the setup operations a binding screen uses: storing Wi-Fi credentials and a
 * configuration mode, starting and stopping network configuration, keeping the device being
 * configured, checking ownership and releasing resources.
 */
package com.telteza.soundbox.model;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.soundbox.bind.NetConfigUtils;

/**
 * 描述:
 * Bind Model
 */

public interface IBindModel {
    void startNetConfig(NetConfigUtils.onConfigProgress progress);

    void setWifiSsidAndPwd(String ssid, String pwd);

    NetConfigMode getNetConfigMode();

    void setNetConfigMode(NetConfigMode mode);

    String getWifiSSID();

    void stopNetConfig();

    boolean isMyDevice(FplayDevice device);

    void setConfigDevice(FplayDevice device);

    FplayDevice getConfigDevice();

    void release();
}
