// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): the listener for devices that
// answer a SmartConfig run, written from this app's calls (the app passes none).
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
