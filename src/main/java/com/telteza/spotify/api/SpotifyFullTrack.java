package com.telteza.spotify.api;

/**
 * A track with its album; duration_ms is in milliseconds. Field names mirror the JSON keys.
 */
public class SpotifyFullTrack {
    SpotifySimpleAlbum album;
    int duration_ms;
    String name;
    String uri;

    public SpotifySimpleAlbum getAlbum() {
        return album;
    }

    public int getDuration_ms() {
        return duration_ms;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
