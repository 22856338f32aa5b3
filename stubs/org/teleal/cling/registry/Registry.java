// Stand-in for Cling 1.0 UPnP (org.teleal.cling): the devices known on the network, written from this
// app's calls.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;

import java.util.Collection;

public interface Registry {

    /** Every local and remote device now registered. */
    Collection<Device> getDevices();

    /** Renews the registration of a remote device; false when it is not registered. */
    boolean update(RemoteDeviceIdentity identity);

    void removeAllRemoteDevices();

    /** Registers a device hosted here; it is then announced (answers searches) until removed. */
    void addDevice(LocalDevice device);

    /** False when no device has this UDN. */
    boolean removeDevice(UDN udn);
}
