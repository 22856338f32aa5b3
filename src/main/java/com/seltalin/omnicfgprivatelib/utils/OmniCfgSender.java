package com.seltalin.omnicfgprivatelib.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.interfaces.IWifiSenderCallback;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Runs an Omni config: oneKeyConfiguration prepares the packet for SmrtCfgSender, startThread
 * starts sending it and listening for device answers on UdpServer.SERVER_PORT. Each device that
 * answers is reported once per run through onConfigDeviceSuccess and onUpdateProbeInfo, on the
 * activity's UI thread. Losing Wi-Fi while sending stops the run and reports
 * onConfigAllDevicesFailed. The mDNS (JmDNS) part of the original design is not used: initJmDNS
 * and changeJmDnsLocalHost do nothing.
 */
public class OmniCfgSender implements UdpServer.IUdpServerCallback {

    private final Activity activity;
    private final IWifiSenderCallback callback;
    private final WifiManager wifiManager;
    private final ArrayList<OmniCfgReceiver> devices = new ArrayList<>();
    private WifiManager.MulticastLock multicastLock;
    private BroadcastReceiver networkReceiver;

    // Network the current run was started on; -1 when no run is active, so answers are dropped
    private volatile int networkId = -1;
    private boolean sending;
    private boolean listening;

    public OmniCfgSender(Activity activity, IWifiSenderCallback callback) {
        this.activity = activity;
        this.callback = callback;
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (sending && info != null && !info.isConnected()) {
                    stopProbing(false);
                    OmniCfgSender.this.callback.onConfigAllDevicesFailed("Wi-Fi disconnected");
                }
            }
        };
        activity.registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        initJmDNS();
    }

    public void initJmDNS() {
        // No mDNS service is used; devices answer on UdpServer.SERVER_PORT instead.
    }

    public void changeJmDnsLocalHost() {
        // No mDNS service is used, so there is no host to move to the new network.
    }

    /**
     * Starts a new run with these credentials; the packet is sent from the next round on.
     */
    public void oneKeyConfiguration(String ssid, String pwd) {
        networkId = wifiManager.getConnectionInfo().getNetworkId();
        synchronized (devices) {
            devices.clear();
        }
        SmrtCfgSender.getInstance().init(wifiManager, ssid, pwd);
    }

    /**
     * Starts sending and listening. Calling it again while both run does nothing.
     */
    public void startThread() {
        if (multicastLock == null) {
            multicastLock = wifiManager.createMulticastLock("OmniCfgSender");
            multicastLock.setReferenceCounted(false);
        }
        multicastLock.acquire();
        if (!listening) {
            UdpServer.getInstance(this).reset(this);
            listening = true;
        }
        SmrtCfgSender.getInstance().startSender();
        sending = true;
    }

    public void stopThread() {
        stopSending();
        stopListening();
    }

    /**
     * Stops sending. isDiscover true means a device was found and its answers may still come, so
     * listening goes on; false stops listening too.
     */
    public void stopProbing(boolean isDiscover) {
        stopSending();
        if (!isDiscover) {
            stopListening();
        }
    }

    /**
     * Ends the run: answers arriving from now on are dropped and the found devices are forgotten.
     */
    public void clearNetworkId() {
        networkId = -1;
        synchronized (devices) {
            devices.clear();
        }
    }

    public void unRegister(Activity activity) {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void stopSending() {
        // instance is read directly, so stopping never creates a sender
        if (SmrtCfgSender.instance != null) {
            SmrtCfgSender.instance.stopSender();
        }
        sending = false;
    }

    private void stopListening() {
        if (listening) {
            UdpServer.getInstance(this).stopUdpServer();
            listening = false;
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    // Called on the UdpServer thread
    @Override
    public void onReceiveBroadcastInfo(String data, InetAddress address) {
        if (networkId == -1 || address == null) {
            return;
        }
        final OmniCfgReceiver receiver = new OmniCfgReceiver(address.getHostAddress(), data);
        final ArrayList<OmniCfgReceiver> list;
        synchronized (devices) {
            for (OmniCfgReceiver device : devices) {
                if (device.getAddress().equals(receiver.getAddress())) {
                    return;
                }
            }
            devices.add(receiver);
            list = new ArrayList<>(devices);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onConfigDeviceSuccess(receiver);
                callback.onUpdateProbeInfo(list);
            }
        });
    }
}
