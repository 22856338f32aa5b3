/*
 * One saved-track entry: when it was added and the full track.
 */
package com.telteza.spotify.api;

public class SpotifySaveTrack {
    String added_at;
    SpotifyFullTrack track;

    public SpotifyFullTrack getTrack() {
        return track;
    }
}
