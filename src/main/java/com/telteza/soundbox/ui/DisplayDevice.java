package com.telteza.soundbox.ui;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One entry of a "play on / download to" device list: the phone itself (type TYPE_LOCAL, no
 * FplayDevice) or a known speaker (type TYPE_SPEAKER).
 */
public class DisplayDevice {

    private static final int TYPE_SPEAKER = 1;
    private static final int TYPE_LOCAL = 2;

    private final long did;
    private final String dname;
    private final int dtype;
    private final FplayDevice device;

    private DisplayDevice(long did, String dname, int dtype, FplayDevice device) {
        this.did = did;
        this.dname = dname;
        this.dtype = dtype;
        this.device = device;
    }

    /**
     * The phone first, then every speaker FplayDeviceMng knows, in its order.
     */
    public static Collection<DisplayDevice> getDisplayDevices() {
        List<DisplayDevice> list = new ArrayList<>();
        list.add(new DisplayDevice(-1, "本机", TYPE_LOCAL, null));
        FplayDeviceMng mng = FplayDeviceMng.getInstance();
        synchronized (mng) {
            for (FplayDevice dev : mng.getDevicesList()) {
                list.add(new DisplayDevice(dev.getDid(), dev.getName(), TYPE_SPEAKER, dev));
            }
        }
        return list;
    }

    public long getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public int getDtype() {
        return dtype;
    }

    public FplayDevice getDevice() {
        return device;
    }
}
