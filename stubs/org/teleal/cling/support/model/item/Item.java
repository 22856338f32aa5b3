// Stand-in for Cling 1.0 UPnP (org.teleal.cling): a DIDL-Lite item (a media file rather than a
// container), written from this app's calls.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

    public Item(String id) {
        super(id);
    }
}
