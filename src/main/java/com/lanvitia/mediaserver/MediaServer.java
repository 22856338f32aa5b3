package com.lanvitia.mediaserver;

import com.lanvitia.content.MediaStoreContent;

import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.types.UDN;

import java.util.UUID;

/**
 * The UPnP media server device of the phone, publishing a MediaStoreContent: a device of type
 * MediaServer:1 with a UDN made once per instance.
 */
public class MediaServer {

    private final MediaStoreContent content;
    private final UDN udn = new UDN(UUID.randomUUID().toString());
    private final LocalDevice device = new LocalDevice(new DeviceIdentity(udn),
            "urn:schemas-upnp-org:device:MediaServer:1");

    public MediaServer(MediaStoreContent content) {
        this.content = content;
    }

    public UDN getUdn() {
        return udn;
    }

    public LocalDevice getDevice() {
        return device;
    }
}
