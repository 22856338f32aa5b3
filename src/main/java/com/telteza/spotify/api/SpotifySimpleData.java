package com.telteza.spotify.api;

/**
 * One row of a Spotify list as the screens show it, filled by SpotifyData.toSimpleList. type is
 * the kind of the row ("tracks", "artists", ...), or null when the source does not set it.
 */
public class SpotifySimpleData {
    public String title;
    public String subtitle;
    public String image;
    public String uri;
    public String userId;
    public String type;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUri() {
        return uri;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }
}
