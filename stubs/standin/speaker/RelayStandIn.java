/*
 * Stand-in for the speakers' cloud relay (the WebSocket server at ConnectionConfig.WS_SERVER):
 * written from this app's IHTRemoteNetwork and FplayDevice. Text frames carry the LAN JSON plus
 * "from"/"to" ("UID:<uid>" for the app, "DID:<did>" for a speaker). A sender is known by the
 * "from" of its messages; each message goes on unchanged to the connection known as its "to".
 * {"action":3000} is a ping and goes nowhere. When a speaker leaves, every app connection gets
 * 805 (device offline). Any Cookie is accepted.
 */
package standin.speaker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RelayStandIn extends WebSocketServer {
    private final Map<String, WebSocket> peers = new ConcurrentHashMap<String, WebSocket>();
    private final Map<String, String> devids = new ConcurrentHashMap<String, String>();
    private final CountDownLatch listening = new CountDownLatch(1);

    public RelayStandIn() {
        this(0);
    }

    /** Listens on loopback; port 0 = any free. */
    public RelayStandIn(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Starts the server thread and returns once it listens (or after 5 s). */
    @Override
    public void start() {
        super.start();
        try {
            listening.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops the server; a selector its thread already closed counts as stopped. */
    @Override
    public void stop(int timeout) throws InterruptedException {
        try {
            super.stop(timeout);
        } catch (java.nio.channels.ClosedSelectorException e) {
            // the server thread ended first
        }
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    public boolean isDeviceOnline(int did) {
        WebSocket ws = peers.get("DID:" + did);
        return ws != null && ws.isOpen();
    }

    @Override
    public void onStart() {
        listening.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject msg;
        try {
            JsonElement e = JsonParser.parseString(message);
            if (!e.isJsonObject()) {
                return;
            }
            msg = e.getAsJsonObject();
        } catch (RuntimeException ex) {
            return;
        }
        String from = str(msg, "from");
        if (!from.isEmpty()) {
            peers.put(from, conn);
            if (from.startsWith("DID:") && !str(msg, "devid").isEmpty()) {
                devids.put(from, str(msg, "devid"));
            }
        }
        if (str(msg, "action").equals("3000")) {
            return;
        }
        WebSocket target = peers.get(str(msg, "to"));
        if (target != null && target.isOpen()) {
            target.send(message);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Iterator<Map.Entry<String, WebSocket>> it = peers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, WebSocket> entry = it.next();
            if (entry.getValue() != conn) {
                continue;
            }
            it.remove();
            String address = entry.getKey();
            if (address.startsWith("DID:")) {
                for (Map.Entry<String, WebSocket> app : peers.entrySet()) {
                    if (app.getKey().startsWith("UID:") && app.getValue().isOpen()) {
                        JsonObject offline = new JsonObject();
                        offline.addProperty("action", 805);
                        offline.addProperty("from", address);
                        offline.addProperty("to", app.getKey());
                        if (devids.containsKey(address)) {
                            offline.addProperty("devid", devids.get(address));
                        }
                        app.getValue().send(offline.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // the server itself failed (e.g. the port is taken): do not keep start() waiting
            listening.countDown();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
