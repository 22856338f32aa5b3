package com.lanvitia.httpserver;

import java.net.InetAddress;

/**
 * Gives the address other devices on the local network reach this phone at.
 */
public interface LocalInetAddressResolver {

    InetAddress getLocalInetAddress();
}
