// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

/**
 * Entry point of the SDK: hands out the device and music APIs.
 */
public class IoTSDKManager {

    private static final IoTSDKManager INSTANCE = new IoTSDKManager();

    private IoTSDKManager() {
    }

    public static IoTSDKManager getInstance() {
        return INSTANCE;
    }

    public DeviceAPI createDeviceAPI() {
        return new DeviceAPI();
    }

    public MusicAPI createMusicAPI() {
        return new MusicAPI();
    }
}
