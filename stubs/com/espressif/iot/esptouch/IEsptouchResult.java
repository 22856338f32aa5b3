// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): one device that answered a
// SmartConfig run.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    /** The device's MAC, 12 lower-case hex digits. */
    String getBssid();

    InetAddress getInetAddress();
}
