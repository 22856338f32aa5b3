/*
 * Hosts a UPnP registry and control point over plain SSDP sockets and hands both to clients
 * through the binder. One map of devices by UDN is shared by the registry, the search thread and
 * the responder thread, each of which reads and writes it without a common lock. onCreate binds
 * port 1900 and starts the thread that answers searches, and onDestroy stops the search thread and
 * closes that socket. Each control point search runs on a single-thread executor, so searches
 * queue one after another, each lasting about MX + 1 seconds.
 */
package com.lanvitia.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UPnP service of the home network. Its binder is an AndroidUpnpService: the registry holds the
 * devices found and the devices hosted here, and a control point search sends an SSDP M-SEARCH
 * (ssdp:all) and registers every device that answers within MX + 1 seconds, keyed by the uuid of
 * its USN header. The hosted devices answer searches. Runs pointed at this machine keep SSDP on
 * loopback (127.0.0.1:1900) instead of the 239.255.255.250 group, so nothing leaves the machine.
 */
public class HomeSharedUpnpService extends Service {

    private static final String TAG = "HomeSharedUpnpService";
    private static final int SSDP_PORT = 1900;
    /**
     * Sent as the MX header of each search; the search also listens for MX + 1 seconds, so 3 gives
     * 4000 ms.
     */
    private static final int MX = 3;

    /** The SSDP group; a run pointed at this machine by the soundbox.cloud setting keeps SSDP on loopback. */
    private static String ssdpAddress() {
        String cloud = System.getProperty("soundbox.cloud");
        return cloud == null || cloud.isEmpty() ? "239.255.255.250" : "127.0.0.1";
    }

    /**
     * A ConcurrentHashMap because the binder, search and responder threads all use it at once;
     * hosted LocalDevices and found RemoteDevices share it and are told apart by instanceof.
     */
    private final Map<UDN, Device> devices = new ConcurrentHashMap<>();
    /**
     * A single thread, so overlapping search() calls run in turn instead of sending several
     * M-SEARCH rounds at once.
     */
    private final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();
    private final IBinder binder = new UpnpBinder();
    /**
     * Stays null when port 1900 cannot be bound, which onDestroy checks for.
     */
    private DatagramSocket responder;

    private final Registry registry = new Registry() {
        @Override
        public Collection<Device> getDevices() {
            return new ArrayList<>(devices.values());
        }

        @Override
        public boolean update(RemoteDeviceIdentity identity) {
            // Only reports whether the UDN is known; nothing on the stored device is refreshed.
            return devices.containsKey(identity.getUdn());
        }

        @Override
        public void addDevice(LocalDevice device) {
            // A device whose UDN is already present replaces the earlier entry.
            devices.put(device.getIdentity().getUdn(), device);
        }

        @Override
        public void removeAllRemoteDevices() {
            // Walks a copy and removes only RemoteDevice entries, so the hosted devices stay and
            // keep answering searches.
            for (Device device : new ArrayList<>(devices.values())) {
                if (device instanceof RemoteDevice) {
                    devices.remove(device.getIdentity().getUdn());
                }
            }
        }

        @Override
        public boolean removeDevice(UDN udn) {
            return devices.remove(udn) != null;
        }
    };

    private final ControlPoint controlPoint = new ControlPoint() {
        @Override
        public void search() {
            // Returns at once; the search itself runs on the executor thread.
            searchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runSearch();
                }
            });
        }
    };

    public class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A multicast group is joined on a socket bound to port 1900 on every address, while
            // the loopback address is bound directly, so only senders on this machine reach the
            // responder.
            InetAddress group = InetAddress.getByName(ssdpAddress());
            if (group.isMulticastAddress()) {
                MulticastSocket multicast = new MulticastSocket(SSDP_PORT);
                responder = multicast;
                multicast.joinGroup(group);
            } else {
                responder = new DatagramSocket(SSDP_PORT, group);
            }
        } catch (IOException e) {
            Log.d(TAG, "cannot answer searches: " + e);
            // Without a responder no thread starts, but searches still work because each one opens
            // its own socket.
            return;
        }
        final DatagramSocket socket = responder;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches(socket);
            }
        }, "SsdpResponder");
        // A daemon thread, so it does not keep the process alive; it ends when onDestroy closes
        // the socket.
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running search, which sees the flag within its one-second receive timeout,
        // and drops queued ones.
        searchExecutor.shutdownNow();
        if (responder != null) {
            responder.close();
        }
    }

    /**
     * Answers each M-SEARCH with one reply per hosted device, e.g. "USN:
     * uuid:1234::urn:schemas-upnp-org:device:MediaServer:1". Ends when the socket is closed.
     */
    private void answerSearches(DatagramSocket socket) {
        // One buffer for every packet; a datagram longer than 2048 bytes is cut to that size,
        // which the prefix check tolerates.
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Only the start of the packet is checked and its ST is ignored, so every hosted
                // device answers every M-SEARCH.
                if (!new String(packet.getData(), 0, packet.getLength(), "US-ASCII").startsWith("M-SEARCH")) {
                    continue;
                }
                for (Device device : devices.values()) {
                    if (device instanceof LocalDevice) {
                        String type = ((LocalDevice) device).getType();
                        byte[] reply = ("HTTP/1.1 200 OK\r\n"
                                + "CACHE-CONTROL: max-age=1800\r\n"
                                + "ST: " + type + "\r\n"
                                + "USN: uuid:" + device.getIdentity().getUdn().getIdentifierString() + "::" + type + "\r\n"
                                + "\r\n").getBytes("US-ASCII");
                        // Sent unicast back to the address and port the search came from.
                        socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "responder closed: " + e);
        }
    }

    private void runSearch() {
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + ssdpAddress() + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + MX + "\r\n"
                + "ST: ssdp:all\r\n"
                + "\r\n";
        DatagramSocket socket = null;
        try {
            // A fresh ephemeral port for each search, so answers come back here rather than to the
            // responder on 1900.
            socket = new DatagramSocket();
            // The one-second timeout lets the loop recheck the deadline and the interrupt flag
            // while no answers arrive.
            socket.setSoTimeout(1000);
            byte[] data = request.getBytes("US-ASCII");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ssdpAddress()), SSDP_PORT));
            byte[] buffer = new byte[2048];
            long deadline = System.currentTimeMillis() + (MX + 1) * 1000L;
            while (System.currentTimeMillis() < deadline && !Thread.currentThread().isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String uuid = parseUuid(new String(packet.getData(), 0, packet.getLength(), "US-ASCII"));
                if (uuid != null) {
                    UDN udn = new UDN(uuid);
                    // A UDN already present is kept, so a hosted device answering this phone's own
                    // search stays a LocalDevice instead of being replaced by a RemoteDevice.
                    if (!devices.containsKey(udn)) {
                        devices.put(udn, new RemoteDevice(new RemoteDeviceIdentity(udn)));
                    }
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "search failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * "USN: uuid:1234::urn:schemas-upnp-org:device:MediaRenderer:1" gives "1234"; null when the
     * answer has no uuid USN.
     */
    private static String parseUuid(String response) {
        // Header names are matched trimmed and case-insensitively, and only the first USN line
        // decides the result.
        for (String line : response.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("USN")) {
                String usn = line.substring(colon + 1).trim();
                if (!usn.regionMatches(true, 0, "uuid:", 0, 5)) {
                    return null;
                }
                int end = usn.indexOf("::");
                // "uuid:1234::urn…" has end 9 and gives "1234"; "uuid:1234" has no "::" and gives
                // "1234"; "uuid:" and "uuid:::x" leave nothing between and give null.
                return end > 5 ? usn.substring(5, end) : (end < 0 && usn.length() > 5 ? usn.substring(5) : null);
            }
        }
        return null;
    }
}
