package com.telteza.soundbox.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Current Wi-Fi facts, read through the application's WifiManager.
 */
public class WifiConnUtils {

    private static WifiConnUtils mInstance;
    private final Context mContext;

    private WifiConnUtils(Context context) {
        mContext = context;
    }

    /**
     * The application context comes from the running process (ActivityThread), so no caller has
     * to pass one.
     */
    public static synchronized WifiConnUtils getInstance() {
        if (mInstance == null) {
            Context app = null;
            try {
                app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (app == null) {
                return new WifiConnUtils(null);
            }
            mInstance = new WifiConnUtils(app);
        }
        return mInstance;
    }

    /**
     * The connected network's name without quotes, or null when there is none or it is hidden.
     */
    public String getSSID() {
        if (mContext == null) {
            return null;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid.isEmpty() || "<unknown ssid>".equals(ssid) || "0x".equals(ssid) ? null : ssid;
    }

    /**
     * Little-endian int address (as WifiInfo gives it) to dotted text: 0x0100A8C0 -> 192.168.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }
}
