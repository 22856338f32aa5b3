package com.seltalin.omnicfgprivatelib.utils;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the config packet to a device that is not on the network yet and can only see the
 * lengths of the frames in the air. The packet (config data followed by the CRC byte) is carried
 * in the lengths of UDP broadcast datagrams to 255.255.255.255:SENDER_PORT. One round is:
 * MARK_COUNT datagrams of MARK_LENGTH bytes, then one datagram per nibble, high nibble first, of
 * BASE_LENGTH + ((nibble index & 0x1F) << 4 | nibble) bytes. For example, byte 0x9A at data index
 * 0 gives lengths 40 + 0x09 = 49 and 40 + 0x1A = 66. A receiver takes the frame length of the
 * marks as its reference, and byte 0 of the packet tells it the total length.
 */
class SmrtCfgSisoSender {

    static final int SENDER_PORT = 4208;

    private static final int MARK_COUNT = 4;
    private static final int MARK_LENGTH = 600;
    private static final int BASE_LENGTH = 40;
    // Pause between two datagrams, so the device does not miss frames
    private static final int GAP_MS = 5;

    private final byte[] packet;
    private DatagramSocket socket;
    private boolean stopped;

    SmrtCfgSisoSender(byte[] cfgData, int crc) {
        packet = new byte[cfgData.length + 1];
        System.arraycopy(cfgData, 0, packet, 0, cfgData.length);
        packet[cfgData.length] = (byte) crc;
    }

    /**
     * Sends one full round. A send error closes the socket, so the next round opens a new one.
     */
    public synchronized void send() {
        if (stopped) {
            return;
        }
        try {
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            }
            InetAddress address = InetAddress.getByName(System.getProperty("soundbox.lan", "255.255.255.255"));
            byte[] buffer = new byte[MARK_LENGTH];
            for (int i = 0; i < MARK_COUNT; i++) {
                sendLength(buffer, MARK_LENGTH, address);
            }
            for (int i = 0; i < packet.length * 2; i++) {
                int value = packet[i / 2] & 0xFF;
                int nibble = (i % 2 == 0) ? (value >> 4) : (value & 0x0F);
                sendLength(buffer, BASE_LENGTH + (((i & 0x1F) << 4) | nibble), address);
            }
        } catch (IOException e) {
            DebugMessage.getInstance().debug("siso send error: " + e, 1);
            closeSocket();
        }
    }

    private void sendLength(byte[] buffer, int length, InetAddress address) throws IOException {
        socket.send(new DatagramPacket(buffer, length, address, SENDER_PORT));
        try {
            Thread.sleep(GAP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void stop() {
        stopped = true;
        closeSocket();
    }

    private void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
