/*
 * Part of the speaker stand-in: the commands of the player's device menu and the device's power.
 * Firmware update (601: replies 602 naming a UDP port, then reports download and install progress
 * by datagrams to that port on loopback), factory reset (619), shutdown (624), child lock (627),
 * and the alarm and standby states the speaker can enter, with their answers: cancel the alarm
 * (16), wake up (15), nap (632).
 */
package standin.speaker;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.nio.charset.StandardCharsets;

public class PlayerPart implements SpeakerStandIn.Part {

    private final SpeakerStandIn speaker;
    // changed under the speaker's lock (it answers one command at a time)
    private volatile boolean childLock;
    private volatile boolean poweredOff;
    private volatile int resets;
    private volatile int naps;
    /** How the last alarm or standby ended: 16, 15 or 632. */
    private volatile int endedBy;
    private volatile String firmwareUrl;
    /** The play state before an alarm or standby, restored when it ends; null when none is on. */
    private String before;

    public PlayerPart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 15 || action == 16 || action == 601 || action == 619 || action == 624
                || action == 627 || action == 632;
    }

    @Override
    public JsonObject answer(int action, JsonObject req) {
        switch (action) {
            case 15: // wake up from standby
                end("standby", action);
                return null;
            case 16: // close the alarm
                end("alarm", action);
                return null;
            case 632: // nap: the alarm stops for now
                if (end("alarm", action)) {
                    naps++;
                }
                return null;
            case 601: {
                firmwareUrl = SpeakerStandIn.str(req, "url");
                int port = freeUdpPort();
                JsonObject o = SpeakerStandIn.reply(602);
                o.addProperty("port", port);
                Thread t = new Thread(() -> reportUpdate(port), "speaker-" + speaker.getDid() + "-firmware");
                t.setDaemon(true);
                t.start();
                return o;
            }
            case 619:
                resets++;
                childLock = false;
                return null;
            case 624: // power off (after "minute" minutes when given; at once otherwise)
                if (SpeakerStandIn.num(req, "minute", 0) <= 0) {
                    poweredOff = true;
                    Thread t = new Thread(speaker::stop, "speaker-" + speaker.getDid() + "-off");
                    t.setDaemon(true);
                    t.start();
                }
                return null;
            case 627:
                if (req.has("rgbs")) { // the user's colour set shares the action (ToolsPart keeps it)
                    return speaker.part(ToolsPart.class).answer(action, req);
                }
                childLock = SpeakerStandIn.num(req, "on", 0) == 1;
                return null;
            default:
                return null;
        }
    }

    /** Enters "alarm" or "standby"; the next status report shows it. */
    public void raise(String state) {
        synchronized (speaker) {
            if (before == null) {
                before = speaker.getStatus();
            }
            speaker.setStatus(state);
        }
    }

    private boolean end(String state, int action) {
        if (before == null || !state.equals(speaker.getStatus())) {
            return false;
        }
        speaker.setStatus(before);
        before = null;
        endedBy = action;
        return true;
    }

    /** Whether an alarm or standby is on. */
    public boolean isRaised() {
        synchronized (speaker) {
            return before != null;
        }
    }

    public int getEndedBy() {
        return endedBy;
    }

    public boolean isChildLocked() {
        return childLock;
    }

    public boolean isPoweredOff() {
        return poweredOff;
    }

    public int getResets() {
        return resets;
    }

    public int getNaps() {
        return naps;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    private static int freeUdpPort() {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Sends the download (type 1) and install (type 2) progress and the result (6: success) as
     * "hitinga$<devid>$<did>$<type>$<percent>%" once the app listens on the port: until then
     * loopback answers each datagram with "port unreachable", which the next send reports.
     */
    private void reportUpdate(int port) {
        try (DatagramSocket out = new DatagramSocket()) {
            out.connect(InetAddress.getLoopbackAddress(), port);
            long end = System.currentTimeMillis() + 10000;
            int delivered = 0;
            while (delivered < 2 && System.currentTimeMillis() < end) {
                try {
                    send(out, 1, 0);
                    delivered++;
                } catch (PortUnreachableException e) {
                    delivered = 0;
                }
            }
            for (int type = 1; type <= 2; type++) {
                for (int pct = 0; pct <= 100; pct += 25) {
                    send(out, type, pct);
                }
            }
            send(out, 6, 100);
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    private void send(DatagramSocket out, int type, int pct) throws IOException, InterruptedException {
        byte[] b = ("hitinga$" + speaker.getMac() + "$" + speaker.getDid() + "$" + type + "$" + pct + "%")
                .getBytes(StandardCharsets.UTF_8);
        out.send(new DatagramPacket(b, b.length));
        Thread.sleep(100);
    }
}
