package com.lanvitia.httpserver;

import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * The Wi-Fi address of the phone. Without one (e.g. the phone is the hotspot) the first IPv4
 * address of an up, non-loopback interface is used, and the loopback address when there is none.
 */
public class AndroidLocalInetAddressResolver implements LocalInetAddressResolver {

    private final WifiManager wifiManager;

    public AndroidLocalInetAddressResolver(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public InetAddress getLocalInetAddress() {
        try {
            // WifiInfo holds the first address byte in the low bits, e.g. 0x1701A8C0 is 192.168.1.23
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                return InetAddress.getByAddress(new byte[] {
                        (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)
                });
            }
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
            return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        } catch (UnknownHostException | SocketException e) {
            throw new IllegalStateException(e);
        }
    }
}
