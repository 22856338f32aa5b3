package com.seltalin.omnicfgprivatelib.utils;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Notify probe: sends the whole config packet (config data followed by the CRC byte) as one
 * datagram to the subnet broadcast address on SENDER_PORT, for devices that already listen on the
 * network. Each send opens and closes its own socket.
 */
class SmrtCfgProber {

    private final WifiManager wifiManager;
    private final byte[] packet;

    SmrtCfgProber(WifiManager wifiManager, byte[] cfgData, int crc) {
        this.wifiManager = wifiManager;
        packet = new byte[cfgData.length + 1];
        System.arraycopy(cfgData, 0, packet, 0, cfgData.length);
        packet[cfgData.length] = (byte) crc;
    }

    public void send() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, getBroadcastAddress(),
                    SmrtCfgSisoSender.SENDER_PORT));
        } catch (IOException e) {
            DebugMessage.getInstance().debug("probe send error: " + e, 1);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * (ip & mask) | ~mask from the DHCP lease, e.g. 192.168.1.23/255.255.255.0 gives
     * 192.168.1.255; 255.255.255.255 when there is no lease. DhcpInfo holds the first address
     * byte in the low bits. The setting soundbox.lan, when set, stands for the broadcast address.
     */
    private InetAddress getBroadcastAddress() throws IOException {
        if (System.getProperty("soundbox.lan") != null) {
            return InetAddress.getByName(System.getProperty("soundbox.lan"));
        }
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (broadcast >> (i * 8));
        }
        return InetAddress.getByAddress(bytes);
    }
}
