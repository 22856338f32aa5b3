// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): the listener for devices that
// answer a SmartConfig broadcast, written from this app's calls (the app passes none, and this
// stand-in finds no devices, so it has no callbacks).
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
}
