// Stand-in for Cling 1.0 UPnP (org.teleal.cling): an object of a ContentDirectory (DIDL-Lite), written
// from this app's calls.
package org.teleal.cling.support.model;

public abstract class DIDLObject {

    protected String id;

    protected DIDLObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
