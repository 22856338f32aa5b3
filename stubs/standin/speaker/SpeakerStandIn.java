/*
 * Stand-in for a networked speaker device (the hardware the app finds and drives): written from
 * this app's fplay code (IHTNearNetwork, IHTNearConn, FplayDevice, Request, DeviceStatusBean,
 * HTBoxMsg, IHTRemoteNetwork). It announces itself on loopback by UDP, serves the app's TCP link
 * with #<byte length>#<JSON> frames and can also sit on the relay (RelayStandIn). It keeps its own
 * player state, so a change the app makes is what the next status report shows.
 */
package standin.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.cloud.CloudStandIn;

public class SpeakerStandIn {
    /** Announcement port the app listens on (ConnectionConfig.UDP_PORT). */
    public static final int ANNOUNCE_PORT = 19210;
    /** Songs per 202 page. */
    private static final int PAGE_SIZE = 20;
    /** Longest playlist the speaker keeps; reported as songmax in 802. */
    private static final int SONG_MAX = 100;
    /** playmode values, in DeviceStatusBean.parsePlayMode order. */
    private static final int MODE_SINGLE_LOOP = 0;
    private static final int MODE_RANDOM = 2;

    final String mac;
    private final int did;
    /** Seconds since 1970 at creation; stays the same until the speaker joins a Wi-Fi network. */
    private int timestamp;
    private final Random random = new Random();

    private String name;
    private int volume = 30;
    private String status = "stop";
    private final List<JsonObject> playlist = new ArrayList<JsonObject>();
    private int idx;
    /** Seconds into the current song, as of playSince while playing. */
    private int position;
    private long playSince;
    private int playmode = 1;
    private long groupId;
    private String groupName;
    private String groupSip;
    private int battery = 100;
    private int langid;
    private String wifiPassword = "";
    /** Where the speaker reads its config (name) on 610; null = keeps its own. */
    CloudStandIn cloud;

    /** Commands kept in files of their own (one per area of the app), asked in turn for actions not above. */
    public interface Part {
        boolean takes(int action);

        /** The reply to the action, or null for none. */
        JsonObject answer(int action, JsonObject req);
    }

    private final List<Part> parts = new CopyOnWriteArrayList<Part>();

    private volatile boolean running;
    /** The speakers started and not yet stopped in this process. */
    private static final List<SpeakerStandIn> RUNNING = new CopyOnWriteArrayList<SpeakerStandIn>();
    private int announcePort = ANNOUNCE_PORT;
    /** Where the speaker is: loopback, or its access point's address while in setup mode. */
    private volatile InetAddress address = InetAddress.getLoopbackAddress();
    private volatile DatagramSocket announcer;
    private volatile ServerSocket server;
    private final ProvisionPart provision = new ProvisionPart(this);
    private String wifiSsid;
    private final List<Socket> links = new CopyOnWriteArrayList<Socket>();
    private WebSocketClient relay;
    private volatile byte[] fetched;
    /** Streams one song at a time, as a player does; a song started meanwhile waits its turn. */
    private final ThreadPoolExecutor fetcher = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "speaker-" + did + "-fetch");
                    t.setDaemon(true);
                    return t;
                }
            });
    private final AtomicInteger fetches = new AtomicInteger();

    public SpeakerStandIn(String name, int did, String mac) {
        this.name = name;
        this.did = did;
        this.mac = mac;
        this.timestamp = (int) (System.currentTimeMillis() / 1000);
        for (int i = 1; i <= 3; i++) {
            String[] titles = {"Morning Light", "Blue River", "Quiet Harbour"};
            playlist.add(song(String.valueOf(did * 100 + i), titles[i - 1], "The Stand-ins", 150 + 30 * i));
        }
        add(new VoicePart(this));
        add(provision);
        add(new PlayerPart(this));
        add(new ToolsPart(this));
    }

    private static JsonObject song(String id, String name, String singer, int duration) {
        JsonObject res = new JsonObject();
        res.addProperty("url", "http://127.0.0.1/standin/" + id + ".mp3");
        res.addProperty("fmt", "mp3");
        res.addProperty("duration", duration);
        JsonArray reses = new JsonArray();
        reses.add(res);
        JsonObject song = new JsonObject();
        song.addProperty("id", id);
        song.addProperty("type", 1);
        song.addProperty("name", name);
        song.addProperty("singer", singer);
        song.addProperty("posters", "");
        song.addProperty("source", 5);
        song.add("res", reses);
        return song;
    }

    public void start() {
        start(ANNOUNCE_PORT);
    }

    public void start(int announcePort) {
        start(announcePort, 0);
    }

    /**
     * Opens the TCP port (0 = any free) on loopback and starts announcing to
     * 127.0.0.1:announcePort once a second.
     */
    public void start(int announcePort, int tcpPort) {
        try {
            this.announcePort = announcePort;
            server = new ServerSocket();
            server.bind(new InetSocketAddress(address, tcpPort));
            announcer = new DatagramSocket(new InetSocketAddress(address, 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = true;
        RUNNING.add(this);
        daemon("speaker-" + did + "-accept", new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        daemon("speaker-" + did + "-announce", new Runnable() {
            @Override
            public void run() {
                announceLoop();
            }
        });
    }

    /**
     * Setup mode, as a new speaker starts: it is at its access point's address (ap, a loopback
     * address standing for 192.168.169.1) and hears the provisioning transports there until it is
     * told a Wi-Fi network. hears limits the UDP transports it listens for ("omni",
     * "smartconfig"; e.g. "sound" for neither); none given: all.
     */
    public void startInSetupMode(InetAddress ap, String... hears) {
        address = ap;
        start();
        provision.listen(ap, hears);
    }

    /**
     * Joins the Wi-Fi network it was told: it moves to loopback (a new TCP port) and announces
     * itself there with a new timestamp, as a provisioned speaker does.
     */
    synchronized void joinWifi(String ssid, String password) {
        wifiSsid = ssid;
        wifiPassword = password;
        timestamp = Math.max(timestamp + 1, (int) (System.currentTimeMillis() / 1000));
        provision.close();
        if (address.equals(InetAddress.getLoopbackAddress()) || !running) {
            return;
        }
        address = InetAddress.getLoopbackAddress();
        ServerSocket oldServer = server;
        DatagramSocket oldAnnouncer = announcer;
        try {
            ServerSocket s = new ServerSocket();
            s.bind(new InetSocketAddress(address, 0));
            server = s;
            announcer = new DatagramSocket(new InetSocketAddress(address, 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        closeQuietly(oldServer);
        oldAnnouncer.close();
        for (Socket link : links) {
            closeQuietly(link);
        }
    }

    /** The Wi-Fi network the speaker was told, or null while in setup mode. */
    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    /** How the speaker was told its Wi-Fi network ("ap", "smartconfig", "omni", "ble", "sound"), or null. */
    public String getProvisionedBy() {
        return provision.heardBy();
    }

    public void stop() {
        running = false;
        RUNNING.remove(this);
        provision.close();
        closeQuietly(server);
        if (announcer != null) {
            announcer.close();
        }
        for (Socket s : links) {
            closeQuietly(s);
        }
        links.clear();
        if (relay != null) {
            relay.close();
            relay = null;
        }
    }

    /**
     * Connects to the relay as this device and says hello there, so the relay can route
     * "DID:<did>" to it. Returns whether the connection opened.
     */
    public boolean attachRelay(String url) {
        try {
            WebSocketClient client = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                    onRelayMessage(this, message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            if (!client.connectBlocking()) {
                return false;
            }
            relay = client;
            JsonObject hello = new JsonObject();
            hello.addProperty("action", 3000);
            hello.addProperty("from", "DID:" + did);
            hello.addProperty("devid", mac);
            client.send(hello.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends a message of the speaker's own (e.g. 1000, a voice message) to the user's app through the relay. */
    public boolean sendToApp(long uid, JsonObject msg) {
        WebSocketClient client = relay;
        if (client == null || !client.isOpen()) {
            return false;
        }
        msg.addProperty("from", "DID:" + did);
        msg.addProperty("to", "UID:" + uid);
        client.send(msg.toString());
        return true;
    }

    /** Lets the speaker read its cloud record, as it does when the app sends 610. */
    public void attachCloud(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    public void add(Part part) {
        parts.add(part);
    }

    /** The speaker's command group of the given class, or null. */
    public <T extends Part> T part(Class<T> type) {
        for (Part p : parts) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    synchronized String getStatus() {
        advance();
        return status;
    }

    /** A state a command group puts the player in ("alarm", "standby", or back to the one before). */
    synchronized void setStatus(String status) {
        advance();
        this.status = status;
        playSince = System.currentTimeMillis();
    }

    /** The running speaker of that name, or null. */
    public static SpeakerStandIn running(String name) {
        for (SpeakerStandIn s : RUNNING) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    public int getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    /** The Wi-Fi details as heard by sound (phone- or server-made): the test plays the air between. */
    public void hearSound(String ssid, String password) {
        provision.heard("sound", ssid, password);
    }

    /** One chunk the phone wrote to the speaker's BLE characteristic fec7; returns the acknowledgement to indicate, or null. */
    public byte[] bleWrite(byte[] chunk) {
        return provision.bleWrite(chunk);
    }

    public synchronized String getName() {
        return name;
    }

    /** The name the device learns from its cloud config (the app renames over HTTP, then sends 610). */
    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized int getLangid() {
        return langid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    /** The charge the speaker reports in its status (104). */
    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isPlaying() {
        advance();
        return "playing".equals(status);
    }

    public synchronized int getIdx() {
        advance();
        return idx;
    }

    /** The file of the song the speaker is at (its first res url), or "". */
    public synchronized String getPlayingUrl() {
        advance();
        JsonArray res = playlist.isEmpty() ? null : playlist.get(idx).getAsJsonArray("res");
        return res == null || res.size() == 0 ? "" : str(res.get(0).getAsJsonObject(), "url");
    }

    public synchronized int getPosition() {
        advance();
        return position;
    }

    public synchronized int getPlaylistSize() {
        return playlist.size();
    }

    public synchronized int getPlaymode() {
        return playmode;
    }

    public synchronized long getGroupId() {
        return groupId;
    }

    /** The names of the play list's songs, in order. */
    public synchronized List<String> getSongNames() {
        List<String> names = new ArrayList<String>();
        for (JsonObject song : playlist) {
            names.add(str(song, "name"));
        }
        return names;
    }

    /** The name of the song at the play index, or null with an empty play list. */
    public synchronized String getSongName() {
        int i = getIdx();
        return i < playlist.size() ? str(playlist.get(i), "name") : null;
    }

    // ------------------------------------------------------------------ LAN

    private synchronized String announcement() {
        String line = "hitinga$" + mac + "$" + server.getLocalPort() + "$" + name + "$" + did + "$" + timestamp;
        if (groupId > 0) {
            line += "$" + groupId + "$" + groupSip;
        }
        return line;
    }

    private void announceLoop() {
        while (running) {
            try {
                byte[] data = announcement().getBytes(StandardCharsets.UTF_8);
                announcer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), announcePort));
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                if (!running) {
                    return;
                }
                // the speaker moved to another address: the next round uses the new socket
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket link = server.accept();
                links.add(link);
                daemon("speaker-" + did + "-link", new Runnable() {
                    @Override
                    public void run() {
                        serve(link);
                    }
                });
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Reads #<length>#<JSON> frames (bytes before a '#' are skipped) and answers each one. */
    private void serve(Socket link) {
        try {
            InputStream in = link.getInputStream();
            OutputStream out = link.getOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != '#') {
                    continue;
                }
                int length = 0;
                while ((b = in.read()) >= '0' && b <= '9') {
                    length = length * 10 + (b - '0');
                }
                if (b != '#') {
                    continue;
                }
                byte[] body = new byte[length];
                int got = 0;
                while (got < length) {
                    int n = in.read(body, got, length - got);
                    if (n < 0) {
                        return;
                    }
                    got += n;
                }
                JsonObject reply = answer(parse(new String(body, StandardCharsets.UTF_8)));
                if (reply != null) {
                    byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    frame.write(("#" + json.length + "#").getBytes(StandardCharsets.US_ASCII));
                    frame.write(json);
                    synchronized (out) {
                        out.write(frame.toByteArray());
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the link or the speaker stopped
        } finally {
            links.remove(link);
            closeQuietly(link);
        }
    }

    // ------------------------------------------------------------------ relay

    private void onRelayMessage(WebSocketClient client, String message) {
        JsonObject req = parse(message);
        if (req == null || !("DID:" + did).equals(str(req, "to")) || str(req, "from").isEmpty()) {
            return;
        }
        JsonObject reply = answer(req);
        if (reply != null && client.isOpen()) {
            reply.addProperty("from", "DID:" + did);
            reply.addProperty("to", str(req, "from"));
            client.send(reply.toString());
        }
    }

    // ------------------------------------------------------------------ protocol

    /** Applies one command to the speaker's state and returns the reply, or null for none. */
    private synchronized JsonObject answer(JsonObject req) {
        if (req == null || !req.has("action")) {
            return null;
        }
        advance();
        int action = num(req, "action", -1);
        switch (action) {
            case 0: // replace the playlist and play its first song
                playlist.clear();
                appendSongs(req);
                idx = 0;
                play(0);
                return null;
            case 1:
                if (!playlist.isEmpty() && !"playing".equals(status)) {
                    play("paused".equals(status) ? position : 0);
                }
                return null;
            case 2:
                if ("playing".equals(status)) {
                    status = "paused";
                }
                return null;
            case 3:
                status = "stop";
                position = 0;
                return null;
            case 4:
            case 5:
                if (!playlist.isEmpty()) {
                    idx = playmode == MODE_RANDOM ? random.nextInt(playlist.size())
                            : (idx + (action == 4 ? 1 : -1) + playlist.size()) % playlist.size();
                    play(0);
                }
                return null;
            case 6:
                volume = Math.max(0, Math.min(100, num(req, "volume", volume)));
                return null;
            case 7:
                if (!playlist.isEmpty()) {
                    int seek = Math.max(0, num(req, "position", position));
                    int duration = duration(playlist.get(idx));
                    position = duration > 0 ? Math.min(seek, duration) : seek;
                    playSince = System.currentTimeMillis();
                }
                return null;
            case 8: {
                int mode = num(req, "playmode", playmode);
                if (mode >= 0 && mode <= 3) {
                    playmode = mode;
                }
                return null;
            }
            case 9: {
                int i = num(req, "idx", -1);
                if (i >= 0 && i < playlist.size()) {
                    idx = i;
                    play(0);
                }
                return null;
            }
            case 12:
                langid = num(req, "langid", langid);
                return null;
            case 13: {
                JsonObject o = reply(14);
                o.addProperty("langid", langid);
                return o;
            }
            case 101:
            case 103:
                return status();
            case 201:
                return page(Math.max(0, num(req, "offset", 0)));
            case 203:
                appendSongs(req);
                return null;
            case 205:
                remove(str(req, "rmidxs"));
                return null;
            case 610: // config changed (bound, unbound or renamed): read the name again
                if (cloud != null && !cloud.deviceConfig(did, "dname").isEmpty()) {
                    name = cloud.deviceConfig(did, "dname");
                }
                return null;
            case 701: {
                JsonObject o = reply(702);
                boolean ok = str(req, "password").length() >= 8;
                if (ok) {
                    wifiPassword = str(req, "password");
                }
                o.addProperty("ret", ok ? 0 : 1);
                return o;
            }
            case 801: {
                JsonObject o = reply(802);
                o.addProperty("devid", mac);
                o.addProperty("did", did);
                o.addProperty("uid", 0);
                o.addProperty("name", name);
                o.addProperty("songmax", SONG_MAX);
                return o;
            }
            case 803: {
                JsonObject o = reply(804);
                o.addProperty("ret", 0);
                return o;
            }
            case 861:
                groupId = num(req, "gid", 0);
                groupName = str(req, "gname");
                groupSip = str(req, "sip").isEmpty() ? "127.0.0.1" : str(req, "sip");
                return null;
            case 862:
                groupId = 0;
                groupName = null;
                groupSip = null;
                return null;
            default:
                for (Part part : parts) {
                    if (part.takes(action)) {
                        return part.answer(action, req);
                    }
                }
                // everything else: nothing to answer
                return null;
        }
    }

    private JsonObject status() {
        JsonObject song = playlist.isEmpty() ? new JsonObject() : playlist.get(idx);
        JsonObject o = reply(104);
        o.addProperty("status", status);
        o.addProperty("song", str(song, "name"));
        o.addProperty("singer", str(song, "singer"));
        o.addProperty("songid", str(song, "id"));
        o.addProperty("type", num(song, "type", 0));
        o.addProperty("source", num(song, "source", 0));
        o.addProperty("volume", volume);
        o.addProperty("position", position);
        o.addProperty("duration", duration(song));
        o.addProperty("channel", 0);
        o.addProperty("total", playlist.size());
        o.addProperty("idx", idx);
        o.addProperty("playmode", playmode);
        o.addProperty("battery", battery);
        o.addProperty("wifi", 80);
        o.addProperty("ssid", "StandIn-LAN");
        return o;
    }

    private JsonObject page(int offset) {
        JsonArray songs = new JsonArray();
        for (int i = offset; i < playlist.size() && i < offset + PAGE_SIZE; i++) {
            songs.add(playlist.get(i).deepCopy());
        }
        JsonObject o = reply(202);
        o.addProperty("offset", offset);
        o.addProperty("total", playlist.size());
        o.addProperty("idx", idx);
        o.add("songs", songs);
        return o;
    }

    private void appendSongs(JsonObject req) {
        JsonElement songs = req.get("songs");
        if (songs == null || !songs.isJsonArray()) {
            return;
        }
        for (JsonElement s : songs.getAsJsonArray()) {
            if (s.isJsonObject() && playlist.size() < SONG_MAX) {
                playlist.add(s.getAsJsonObject());
            }
        }
    }

    /** rmidxs is "i,j," or "-1," (all). */
    private void remove(String rmidxs) {
        TreeSet<Integer> gone = new TreeSet<Integer>();
        for (String part : rmidxs.split(",")) {
            try {
                gone.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skip
            }
        }
        if (gone.contains(-1)) {
            playlist.clear();
        }
        for (int i : gone.descendingSet()) {
            if (i < 0 || i >= playlist.size()) {
                continue;
            }
            playlist.remove(i);
            if (i < idx) {
                idx--;
            } else if (i == idx) {
                position = 0;
                playSince = System.currentTimeMillis();
            }
        }
        if (playlist.isEmpty()) {
            idx = 0;
            position = 0;
            status = "stop";
        } else if (idx >= playlist.size()) {
            idx = 0;
        }
    }

    private void play(int from) {
        if (playlist.isEmpty()) {
            return;
        }
        status = "playing";
        position = from;
        playSince = System.currentTimeMillis();
        fetch(playlist.get(idx));
        if (cloud != null) {
            // reported off this speaker's lock (the cloud may be calling a speaker under its own)
            final JsonObject song = playlist.get(idx);
            daemon("speaker-" + did + "-played", () -> cloud.played(did, song));
        }
    }

    /** Fetches the song it starts to play, when its first res url is on this machine. */
    private void fetch(JsonObject song) {
        JsonElement res = song.get("res");
        if (res == null || !res.isJsonArray() || res.getAsJsonArray().size() == 0
                || !res.getAsJsonArray().get(0).isJsonObject()) {
            return;
        }
        final String url = str(res.getAsJsonArray().get(0).getAsJsonObject(), "url");
        if (!url.matches("(?i)http://(127\\.[0-9.]+|localhost)(:[0-9]+)?/.*")) {
            return;
        }
        final int mine = fetches.incrementAndGet();
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                if (mine != fetches.get()) {
                    return; // another song started before this one's turn came
                }
                // as a player streams: from the start, by range (the phone-side track server sends only to these)
                try (InputStream in = ranged(url)) {
                    fetched = in.readAllBytes();
                } catch (IOException e) {
                    fetched = null;
                }
            }
        });
    }

    private static InputStream ranged(String url) throws IOException {
        java.net.URLConnection c = new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=0-");
        return c.getInputStream();
    }

    /** The bytes of the last song the speaker fetched to play, or null. */
    public byte[] getFetched() {
        return fetched;
    }

    /** Moves the position on by the time spent playing, going on to the next song at each end. */
    private void advance() {
        if (!"playing".equals(status) || playlist.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        int elapsed = (int) ((now - playSince) / 1000);
        if (elapsed <= 0) {
            return;
        }
        playSince += elapsed * 1000L;
        position += elapsed;
        int duration;
        while ((duration = duration(playlist.get(idx))) > 0 && position >= duration) {
            position -= duration;
            if (playmode == MODE_RANDOM) {
                idx = random.nextInt(playlist.size());
            } else if (playmode != MODE_SINGLE_LOOP) {
                idx = (idx + 1) % playlist.size();
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject reply(int action) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        return o;
    }

    private static int duration(JsonObject song) {
        JsonElement res = song.get("res");
        if (res != null && res.isJsonArray() && res.getAsJsonArray().size() > 0
                && res.getAsJsonArray().get(0).isJsonObject()) {
            return num(res.getAsJsonArray().get(0).getAsJsonObject(), "duration", 0);
        }
        return 0;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? (int) e.getAsLong() : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Starts the relay and two speakers ("Living Room" 1001, "Kitchen" 1002) on it, then waits. */
    public static void main(String[] args) throws Exception {
        RelayStandIn relay = new RelayStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        relay.start();
        SpeakerStandIn living = new SpeakerStandIn("Living Room", 1001, "aa:bb:cc:00:10:01");
        SpeakerStandIn kitchen = new SpeakerStandIn("Kitchen", 1002, "aa:bb:cc:00:10:02");
        living.start();
        kitchen.start();
        living.attachRelay(relay.getUrl());
        kitchen.attachRelay(relay.getUrl());
        System.out.println("relay " + relay.getUrl() + ", Living Room tcp " + living.getPort()
                + ", Kitchen tcp " + kitchen.getPort() + ", announcing to udp " + ANNOUNCE_PORT);
        Thread.sleep(Long.MAX_VALUE);
    }
}
