package com.telteza.spotify.api;

import java.util.List;

/**
 * Album summary as found in album pages and inside tracks; field names mirror the JSON keys.
 */
public class SpotifySimpleAlbum {
    String id;
    List<Image> images;
    String name;
    String uri;

    public String getId() {
        return id;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns the first image, or "" when there is none.
     */
    public String getImageUrl() {
        return images != null && images.size() > 0 ? images.get(0).getUrl() : "";
    }
}
