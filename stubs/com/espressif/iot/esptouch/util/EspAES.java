// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): the AES key for the SmartConfig
// password, written from this app's calls.
package com.espressif.iot.esptouch.util;

public class EspAES {

    private final byte[] mKey;

    public EspAES(byte[] key) {
        mKey = key;
    }
}
