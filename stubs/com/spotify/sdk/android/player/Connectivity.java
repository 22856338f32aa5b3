// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

import android.net.ConnectivityManager;

/**
 * The kind of network the player streams over.
 */
public enum Connectivity {
    OFFLINE, MOBILE, WIRELESS, WIRED;

    /**
     * Maps a ConnectivityManager network type: mobile types give MOBILE, ethernet gives WIRED and
     * any other type gives WIRELESS.
     */
    public static Connectivity fromNetworkType(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return WIRED;
            default:
                return WIRELESS;
        }
    }
}
