/*
 * Callback FplayDeviceMng calls when a device gains or loses a link.
 */
package com.telteza.fplay.device;

import com.telteza.fplay.conn.ConnectionType;

public interface OnFplayDeviceMng {
    
   void OnFplayDeviceUpdate(long did, ConnectionType conntype,boolean badd,FplayDevice device);
   
}
