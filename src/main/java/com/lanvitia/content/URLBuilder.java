package com.lanvitia.content;

import org.teleal.cling.support.model.DIDLObject;

/**
 * Maps content objects to the HTTP URLs they are served at, and request paths back to object ids.
 */
public interface URLBuilder {

    String getURL(DIDLObject object);

    String getObjectId(String urlPath);
}
