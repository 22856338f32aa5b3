// Stand-in for Cling 1.0 UPnP (org.teleal.cling): a device this phone hosts and announces, written
// from this app's calls.

package org.teleal.cling.model.meta;

/**
 * A device hosted here: its identity and its UPnP device type, e.g.
 * "urn:schemas-upnp-org:device:MediaServer:1".
 */
public class LocalDevice extends Device {

    private final String mType;

    public LocalDevice(DeviceIdentity identity, String type) {
        super(identity);
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
