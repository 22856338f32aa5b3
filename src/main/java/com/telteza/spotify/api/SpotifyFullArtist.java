package com.telteza.spotify.api;

import java.util.List;

/**
 * An artist with images; field names mirror the JSON keys.
 */
public class SpotifyFullArtist {
    List<Image> images;
    String name;
    String uri;

    /**
     * Returns the first image, or "" when there is none.
     */
    public String getImagUrl() {
        return images != null && images.size() > 0 ? images.get(0).getUrl() : "";
    }
}
