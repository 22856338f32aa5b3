// Stand-in for Cling 1.0 UPnP (org.teleal.cling): a UPnP device, written from this app's calls.
package org.teleal.cling.model.meta;

public abstract class Device {

    private final DeviceIdentity mIdentity;

    protected Device(DeviceIdentity identity) {
        mIdentity = identity;
    }

    public DeviceIdentity getIdentity() {
        return mIdentity;
    }
}
