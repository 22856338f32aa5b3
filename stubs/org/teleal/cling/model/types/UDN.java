// Stand-in for Cling 1.0 UPnP (org.teleal.cling): a unique device name ("uuid:..."), written from this
// app's calls.
package org.teleal.cling.model.types;

public class UDN {

    private final String mIdentifierString;

    public UDN(String identifierString) {
        mIdentifierString = identifierString;
    }

    public String getIdentifierString() {
        return mIdentifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && mIdentifierString.equals(((UDN) o).mIdentifierString);
    }

    @Override
    public int hashCode() {
        return mIdentifierString.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + mIdentifierString;
    }
}
