/*
 * Part of the speaker stand-in: the receiving side of Wi-Fi provisioning, written from this app's
 * senders (DirectConfigUtils / Request.cmdConfigNetwork, the Omni SmrtCfgProber packet, the
 * EsptouchTask stand-in's datagram). A speaker in setup mode hears, at its access point's address:
 * 901 {Mode, ssid, password} on its TCP link (answers 903 {ssid}); the Omni config packet on UDP
 * 4208 (answers its sender on UDP 5354); the SmartConfig datagram on UDP 7001 (answers its sender
 * on UDP 18266 with its MAC and address); over BLE (the GATT link is the test's), the chunks
 * written to its fec7 characteristic, "#u<NN>#<ssid>" then "#p<NN>#<password>" (NN: byte length),
 * acknowledged with "recived". Told a network by any of them (or by sound, which the test plays), it
 * joins it: SpeakerStandIn.joinWifi.
 */
package standin.speaker;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ProvisionPart implements SpeakerStandIn.Part {

    static final int OMNI_PORT = 4208;
    static final int OMNI_REPLY_PORT = 5354;
    static final int SMARTCONFIG_PORT = 7001;
    static final int SMARTCONFIG_REPLY_PORT = 18266;

    private final SpeakerStandIn speaker;
    private final List<DatagramSocket> sockets = new CopyOnWriteArrayList<DatagramSocket>();
    private volatile String heardBy;
    private final java.io.ByteArrayOutputStream ble = new java.io.ByteArrayOutputStream();

    ProvisionPart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 901;
    }

    @Override
    public JsonObject answer(int action, JsonObject req) {
        final String ssid = SpeakerStandIn.str(req, "ssid");
        final String password = SpeakerStandIn.str(req, "password");
        JsonObject o = SpeakerStandIn.reply(903);
        o.addProperty("ssid", ssid);
        // the answer goes out on the access point's link first, then the speaker leaves it
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                heard("ap", ssid, password);
            }
        }, "speaker-join");
        t.setDaemon(true);
        t.start();
        return o;
    }

    String heardBy() {
        return heardBy;
    }

    void heard(String by, String ssid, String password) {
        if (heardBy == null) {
            heardBy = by;
            speaker.joinWifi(ssid, password);
        }
    }

    /** One chunk written to the BLE characteristic; the acknowledgement once both fields are complete, else null. */
    byte[] bleWrite(byte[] chunk) {
        synchronized (ble) {
            ble.write(chunk, 0, chunk.length);
            byte[] all = ble.toByteArray();
            String ssid = bleField(all, 'u');
            String pwd = bleField(all, 'p');
            if (ssid == null || pwd == null) {
                return null;
            }
            ble.reset();
            heard("ble", ssid, pwd);
            return "recived".getBytes(StandardCharsets.US_ASCII);
        }
    }

    /** The value of "#<key><NN>#<NN bytes>" in d, or null while it is incomplete. */
    private static String bleField(byte[] d, char key) {
        for (int i = 0; i + 5 <= d.length; i++) {
            if (d[i] == '#' && d[i + 1] == key && d[i + 4] == '#'
                    && Character.isDigit(d[i + 2]) && Character.isDigit(d[i + 3])) {
                int len = (d[i + 2] - '0') * 10 + (d[i + 3] - '0');
                return i + 5 + len <= d.length ? new String(d, i + 5, len, StandardCharsets.UTF_8) : null;
            }
        }
        return null;
    }

    /** Opens the UDP receivers of the transports it hears ("omni", "smartconfig"; none given: both) at the access point's address. */
    void listen(InetAddress at, String... hears) {
        List<String> h = Arrays.asList(hears);
        if (h.isEmpty() || h.contains("omni")) {
            receive(at, OMNI_PORT, true);
        }
        if (h.isEmpty() || h.contains("smartconfig")) {
            receive(at, SMARTCONFIG_PORT, false);
        }
    }

    void close() {
        for (DatagramSocket s : sockets) {
            s.close();
        }
        sockets.clear();
    }

    private void receive(InetAddress at, int port, final boolean omni) {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(at, port));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        sockets.add(socket);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        socket.receive(p);
                        byte[] data = Arrays.copyOf(p.getData(), p.getLength());
                        if (omni) {
                            omni(data, p.getAddress());
                        } else {
                            smartConfig(data, p.getAddress());
                        }
                    } catch (IOException e) {
                        // closed: the speaker joined a network or stopped
                    }
                }
            }
        }, "speaker-provision-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** [total length, mode, ssid length, ssid, password length, password] + CRC-8. */
    private void omni(byte[] d, InetAddress from) throws IOException {
        int n = d.length - 1;
        if (n < 4 || (d[0] & 0xFF) != n || crc8(d, n) != (d[n] & 0xFF)) {
            return; // a frame of the length-coded stream, or a damaged packet
        }
        int ssidLen = d[2] & 0xFF;
        if (3 + ssidLen >= n || 4 + ssidLen + (d[3 + ssidLen] & 0xFF) != n) {
            return;
        }
        String ssid = new String(d, 3, ssidLen, StandardCharsets.UTF_8);
        String pwd = new String(d, 4 + ssidLen, d[3 + ssidLen] & 0xFF, StandardCharsets.UTF_8);
        byte[] answer = ("hitinga$" + speaker.getMac() + "$" + speaker.getDid()).getBytes(StandardCharsets.UTF_8);
        sendFrom(answer, from, OMNI_REPLY_PORT);
        heard("omni", ssid, pwd);
    }

    /** The Omni CRC-8: each byte into the high half of a 16-bit register, polynomial 0x8380. */
    private static int crc8(byte[] d, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= 0xFFFF & (d[i] << 8);
            for (int b = 0; b < 8; b++) {
                if ((crc & 0x8000) != 0) {
                    crc ^= 0x8380;
                }
                crc <<= 1;
            }
        }
        return (crc >> 8) & 0xFF;
    }

    /**
     * The EsptouchTask stand-in's datagram: [total length, ssid length, ssid, 6 BSSID bytes,
     * password length, password, xor of all bytes before]. Answers [11, 6 MAC bytes, 4 address bytes].
     */
    private void smartConfig(byte[] d, InetAddress from) throws IOException {
        int n = d.length - 1;
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum ^= d[i];
        }
        if (n < 9 || (d[0] & 0xFF) != d.length || (checksum & 0xFF) != (d[n] & 0xFF)) {
            return;
        }
        int ssidLen = d[1] & 0xFF;
        int pwdAt = 2 + ssidLen + 6;
        if (pwdAt >= n || pwdAt + 1 + (d[pwdAt] & 0xFF) != n) {
            return;
        }
        String ssid = new String(d, 2, ssidLen, StandardCharsets.UTF_8);
        String pwd = new String(d, pwdAt + 1, d[pwdAt] & 0xFF, StandardCharsets.UTF_8);
        byte[] answer = new byte[11];
        answer[0] = 11;
        String mac = speaker.getMac().replace(":", "");
        for (int i = 0; i < 6 && 2 * i + 2 <= mac.length(); i++) {
            answer[1 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, answer, 7, 4);
        sendFrom(answer, from, SMARTCONFIG_REPLY_PORT);
        heard("smartconfig", ssid, pwd);
    }

    private void sendFrom(byte[] data, InetAddress to, int port) throws IOException {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        try {
            s.send(new DatagramPacket(data, data.length, to, port));
        } finally {
            s.close();
        }
    }
}
