// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

/**
 * Binds a speaker to the user's cloud account and unbinds it. This build carries no client for
 * the cloud service, so every call answers at once through the listener's onError.
 */
public class DeviceAPI {

    public void bindDevice(String uuid, String bindToken, IoTRequestListener<Boolean> listener) {
        if (listener != null) {
            listener.onError(new IoTException("device service not available: bind " + uuid));
        }
    }

    public void unBindDevice(String uuid, IoTRequestListener<Boolean> listener) {
        if (listener != null) {
            listener.onError(new IoTException("device service not available: unbind " + uuid));
        }
    }
}
