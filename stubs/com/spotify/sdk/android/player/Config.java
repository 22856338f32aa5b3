// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

import android.content.Context;

/**
 * What a player needs to sign in: the user's access token and the app's client id.
 */
public class Config {

    public enum DeviceType {
        SMARTPHONE
    }

    final Context context;
    final String accessToken;
    final String clientId;
    final DeviceType deviceType;

    public Config(Context context, String accessToken, String clientId, DeviceType deviceType) {
        this.context = context;
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.deviceType = deviceType;
    }
}
