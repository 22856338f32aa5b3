// Stand-in for Cling 1.0 UPnP (org.teleal.cling): the binder of the Android UPnP service, written from
// this app's calls.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
