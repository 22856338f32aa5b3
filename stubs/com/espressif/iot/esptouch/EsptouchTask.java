// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): a SmartConfig provisioning run,
// written from this app's calls, with an encoding of its own. Every 300 ms it sends one UDP
// datagram to the broadcast address (the setting soundbox.lan when set), port 7001:
// [total length, ssid length, ssid (UTF-8), 6 BSSID bytes, password length, password, xor of all
// bytes before]. Devices that got it answer on UDP 18266 with [11, 6 MAC bytes, 4 address bytes];
// each new one is a result, handed to the listener. The run ends when interrupted, when
// expectTaskResultCount devices answered (0: no limit) or after 58 s. The app passes no AES key;
// the password goes as it is.
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.util.EspAES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EsptouchTask {

    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final int INTERVAL_MS = 300;
    private static final long TIMEOUT_MS = 58000;

    private final String mApSsid;
    private final String mApBssid;
    private final String mApPassword;
    private final EspAES mEspAES;
    private final Context mContext;
    private IEsptouchListener mEsptouchListener;
    private volatile boolean mInterrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, EspAES espAES, Context context) {
        mApSsid = apSsid;
        mApBssid = apBssid;
        mApPassword = apPassword;
        mEspAES = espAES;
        mContext = context;
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        mEsptouchListener = listener;
    }

    /** Runs the provisioning until expectTaskResultCount devices answer (0: no limit); returns them. */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws IOException {
        List<IEsptouchResult> results = new ArrayList<>();
        byte[] packet = encode();
        InetAddress target = InetAddress.getByName(System.getProperty("soundbox.lan", "255.255.255.255"));
        DatagramSocket sender = new DatagramSocket();
        DatagramSocket listener = new DatagramSocket(null);
        try {
            sender.setBroadcast(true);
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(LISTEN_PORT));
            listener.setSoTimeout(INTERVAL_MS);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            byte[] buf = new byte[64];
            while (!mInterrupted && System.currentTimeMillis() < end
                    && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                sender.send(new DatagramPacket(packet, packet.length, target, TARGET_PORT));
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    listener.receive(p);
                    if (p.getLength() == 11 && buf[0] == 11) {
                        final String bssid = hex(Arrays.copyOfRange(buf, 1, 7));
                        final InetAddress address = InetAddress.getByAddress(Arrays.copyOfRange(buf, 7, 11));
                        boolean known = false;
                        for (IEsptouchResult r : results) {
                            known |= r.getBssid().equals(bssid);
                        }
                        if (!known) {
                            IEsptouchResult r = new Result(bssid, address);
                            results.add(r);
                            if (mEsptouchListener != null) {
                                mEsptouchListener.onEsptouchResultAdded(r);
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // nobody answered in this round: send again
                }
            }
        } finally {
            sender.close();
            listener.close();
        }
        return results;
    }

    public void interrupt() {
        mInterrupted = true;
    }

    private byte[] encode() {
        byte[] ssid = mApSsid.getBytes(StandardCharsets.UTF_8);
        byte[] pwd = (mApPassword == null ? "" : mApPassword).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ssid.length + pwd.length + 10);
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        String[] parts = mApBssid.split(":");
        for (int i = 0; i < 6; i++) {
            out.write(i < parts.length ? Integer.parseInt(parts[i], 16) : 0);
        }
        out.write(pwd.length);
        out.write(pwd, 0, pwd.length);
        int checksum = 0;
        for (byte b : out.toByteArray()) {
            checksum ^= b;
        }
        out.write(checksum);
        return out.toByteArray();
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xFF));
        }
        return s.toString();
    }

    private static class Result implements IEsptouchResult {
        private final String bssid;
        private final InetAddress address;

        Result(String bssid, InetAddress address) {
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return true;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
