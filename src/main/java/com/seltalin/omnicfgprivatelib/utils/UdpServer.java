/*
 * Listens for UDP datagrams on a fixed port on a background thread and passes each payload,
 * decoded as text, and its sender address to a registered callback. reset is the entry point: it
 * stops any running loop, waits for that thread to end, installs the new callback, and starts a
 * new receive loop. The loop opens a socket with a short read timeout and recreates it after a
 * socket error or a run of consecutive timeouts, pausing briefly between attempts. stopUdpServer
 * clears the running flag and callback, closes the socket to unblock a pending receive, and
 * interrupts the thread to cut the pause short.
 */
package com.seltalin.omnicfgprivatelib.utils;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpServer {

    public interface IUdpServerCallback {
        void onReceiveBroadcastInfo(String data, InetAddress address);
    }

    /**
     * At the 200 ms read timeout, 15 consecutive timeouts mean about 3 seconds without a datagram
     * before the socket is rebuilt.
     */
    private static final int MAX_TIMEOUT_COUNT = 15;

    public static final int SERVER_PORT = 5354;

    /**
     * Counts consecutive timeouts only; it is reset when a socket is created and after every
     * received datagram.
     */
    private long timeoutCount;

    private static UdpServer instance = null;

    private IUdpServerCallback callback;

    private Thread thread;
    private volatile DatagramSocket socket;

    private volatile boolean running;

    private UdpServer() {
    }

    /**
     * The callback argument is not stored here; reset is where the callback is installed.
     */
    public synchronized static UdpServer getInstance(IUdpServerCallback callback) {
        if (instance == null) {
            instance = new UdpServer();
        }
        return instance;
    }

    public void reset(IUdpServerCallback callback) {
        stopUdpServer();
        Thread previous = thread;
        // Waiting on the old thread keeps it from holding the port while the new loop binds it;
        // the current-thread check prevents a self-join, which would block forever when reset is
        // called from inside the callback.
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.callback = callback;
        instance.startListening(callback);
    }

    private void startListening(IUdpServerCallback callback) {
        running = true;
        this.callback = callback;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        });
        thread.start();
    }

    // Recreates the socket after too many consecutive receive timeouts or a socket error
    private void receiveLoop() {
        try {
            // One buffer and packet are reused for every receive; a datagram longer than 4096
            // bytes is cut to the buffer size.
            final byte[] message = new byte[4096];
            final DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
            while (running) {
                try {
                    socket = new DatagramSocket(SERVER_PORT);
                    socket.setSoTimeout(200);
                    resetTimeoutCount();
                    while (running) {
                        try {
                            socket.receive(datagramPacket);
                            resetTimeoutCount();
                            // Decodes only the received length with the platform default charset.
                            String data = new String(message, 0, datagramPacket.getLength());
                            if (callback != null) {
                                DebugMessage.getInstance().debug("data = " + data, 1);
                                DebugMessage.getInstance().debug("address = " + datagramPacket.getAddress(), 1);
                                // The callback runs on the receiver thread, so the next receive
                                // waits until it returns.
                                callback.onReceiveBroadcastInfo(data, datagramPacket.getAddress());
                            }
                        } catch (SocketTimeoutException exception) {
                            timeoutCount++;
                            // Throws to leave the inner loop, so the outer catch logs the event
                            // and the socket is rebuilt.
                            if (timeoutCount == MAX_TIMEOUT_COUNT) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } catch (RuntimeException exception) {
                    DebugMessage.getInstance().debug("outer error: " + exception.toString(), 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                } catch (SocketException exception) {
                    DebugMessage.getInstance().debug("got socket exception", 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                } catch (IOException exception) {
                    DebugMessage.getInstance().debug("got IO exception", 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                }
                if (socket != null) {
                    // Closing before the next iteration frees the port for the new socket.
                    socket.close();
                    socket = null;
                }
                // The thread ends only when running is false at the outer check or when an
                // interrupt hits this sleep. The inner loop exits when running is false, after
                // MAX_TIMEOUT_COUNT timeouts or on an error.
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void stopUdpServer() {
        // Closing the socket makes a blocked receive fail at once, and the interrupt makes the
        // pause throw, so the thread ends without waiting out the timeouts.
        running = false;
        callback = null;
        DatagramSocket current = socket;
        if (current != null) {
            current.close();
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void resetTimeoutCount() {
        timeoutCount = 0;
    }
}
