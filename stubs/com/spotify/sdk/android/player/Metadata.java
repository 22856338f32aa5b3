// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * What is playing: the current track, or null when nothing is.
 */
public class Metadata {

    public static class Track {
        public final long durationMs;

        Track(long durationMs) {
            this.durationMs = durationMs;
        }
    }

    public final Track currentTrack;

    Metadata(Track currentTrack) {
        this.currentTrack = currentTrack;
    }

    @Override
    public String toString() {
        return "Metadata{currentTrack=" + (currentTrack == null ? "none" : currentTrack.durationMs + " ms") + "}";
    }
}
