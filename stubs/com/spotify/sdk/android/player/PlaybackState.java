// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * Where playback is.
 */
public class PlaybackState {
    public final long positionMs;

    PlaybackState(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public String toString() {
        return "PlaybackState{positionMs=" + positionMs + "}";
    }
}
