package com.lanvitia.mediaserver;

import com.lanvitia.content.MediaStoreContent;

import org.teleal.cling.model.types.UDN;

import java.util.UUID;

/**
 * The UPnP media server device of the phone, publishing a MediaStoreContent. Only its identity is
 * used here: a UDN made once per instance.
 */
public class MediaServer {

    private final MediaStoreContent content;
    private final UDN udn = new UDN(UUID.randomUUID().toString());

    public MediaServer(MediaStoreContent content) {
        this.content = content;
    }

    public UDN getUdn() {
        return udn;
    }
}
