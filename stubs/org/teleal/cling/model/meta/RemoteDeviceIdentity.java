// Stand-in for Cling 1.0 UPnP (org.teleal.cling): what identifies a device found on the network, written
// from this app's calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

public class RemoteDeviceIdentity extends DeviceIdentity {

    public RemoteDeviceIdentity(UDN udn) {
        super(udn);
    }
}
