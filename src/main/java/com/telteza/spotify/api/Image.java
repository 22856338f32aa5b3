package com.telteza.spotify.api;

/**
 * An image of a Spotify object: {"height", "url", "width"}; sizes are in pixels.
 */
public class Image {
    int height;
    String url;
    int width;

    public String getUrl() {
        return url;
    }
}
