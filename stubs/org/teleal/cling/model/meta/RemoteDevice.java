// Stand-in for Cling 1.0 UPnP (org.teleal.cling): a device found on the network, written from this app's
// calls.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(RemoteDeviceIdentity identity) {
        super(identity);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }
}
