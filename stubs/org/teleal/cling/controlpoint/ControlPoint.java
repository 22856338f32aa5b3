// Stand-in for Cling 1.0 UPnP (org.teleal.cling): sends searches and actions to devices, written from this
// app's calls.
package org.teleal.cling.controlpoint;

public interface ControlPoint {

    /** Multicasts a search for all devices; the answers are added to the registry. */
    void search();
}
