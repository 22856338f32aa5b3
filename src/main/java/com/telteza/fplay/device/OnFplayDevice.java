/*
 * Callback for a message string from the device with this did.
 */
package com.telteza.fplay.device;

public interface OnFplayDevice {
   void onFplayDeviceMsg(String msg,long did);
}
