package com.telteza.spotify.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telteza.soundbox.utils.WifiConnUtils;
import com.telteza.spotify.api.SpotifyShare;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local HTTP server the speaker fetches Spotify tracks from. The port is bound in the constructor,
 * so releaseServer always frees it; run() publishes the phone's Wi-Fi address and the port through
 * SpotifyShare and hands every accepted connection to WorkerThreadMannager.
 */
public class SpotifyHttpServer extends Thread {
    private final Context mContext;
    private volatile ServerSocket mServerSocket;
    private volatile boolean mReleased;

    public SpotifyHttpServer(Context context, int port) {
        super("SpotifyHttpServer");
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WorkerThreadMannager.getInstance().init();
        try {
            mServerSocket = new ServerSocket();
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            SpotifyUtils.d("Server bind failed on " + port + ": " + e.getMessage());
            closeServerSocket();
        }
    }

    /**
     * Request URIs are reported to listener by the workers, through WorkerThreadMannager.
     */
    public void setOnSpotifyRequest(onSpotifyRequest listener) {
        WorkerThreadMannager.getInstance().setOnSpotifyUriReceviced(listener);
    }

    @Override
    public void run() {
        ServerSocket server = mServerSocket;
        if (server == null) {
            return;
        }
        String ip = wifiAddress();
        if (ip != null) {
            SpotifyShare.getInstance().updateServerAddr(ip);
        }
        SpotifyShare.getInstance().updateServerPort(server.getLocalPort());
        SpotifyUtils.d("Server listening on " + ip + ":" + server.getLocalPort());
        while (!mReleased) {
            try {
                Socket client = server.accept();
                WorkerThreadMannager.getInstance().addClient(client);
            } catch (IOException e) {
                if (!mReleased) {
                    SpotifyUtils.d("Accept failed: " + e.getMessage());
                }
                if (server.isClosed()) {
                    break;
                }
            }
        }
    }

    /**
     * Stops accepting, frees the port and closes every client.
     */
    public void releaseServer() {
        mReleased = true;
        closeServerSocket();
        WorkerThreadMannager.getInstance().safeCloseOtherClient(null, true);
    }

    private void closeServerSocket() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                SpotifyUtils.d(e.getMessage());
            }
            mServerSocket = null;
        }
    }

    /**
     * The phone's Wi-Fi address in the form SpotifyMeidaService compares against, or null when
     * Wi-Fi has none.
     */
    private String wifiAddress() {
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        return WifiConnUtils.intToIp(info.getIpAddress());
    }
}
