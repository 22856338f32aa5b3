/*
 * Pairs an FplayDevice with two integer readings, wifi and battery; the constructor sets only the
 * device, so wifi and battery start at 0 until a caller assigns them.
 */
package com.telteza.soundbox.bean;

import com.telteza.fplay.device.FplayDevice;

public class OtherSpeakerBean {
    public FplayDevice device;
    public int wifi;
    public int battery;
    public OtherSpeakerBean(FplayDevice device){
        this.device=device;
    }
}
