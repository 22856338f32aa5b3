/*
 * Holds one playlist entry from a JSON response. Gson's SerializedName maps the reserved key
 * public onto isPublic. Accessors expose the URI, id, name and images, plus the owner's id.
 * getImageUrl picks the first image's URL or falls back to an empty string.
 */
package com.telteza.spotify.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SpotifySimplePlaylist {
    boolean collaborative;
    Map<String, String> external_urls;
    String href;
    String id;
    List<Image> images;
    @SerializedName("public")
    String isPublic;
    String name;
    UserPublic owner;
    String snapshot_id;
    Tracks tracks;
    String type;
    String uri;

    public String getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        // Requires the response to have carried an owner object; a null owner throws
        // NullPointerException here.
        return owner.id;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        return builder.toString();
    }

    class Tracks {
        String href;
        String total;
    }

    public String getImageUrl() {
        // A null or empty images list yields ""; otherwise the first image's URL is returned,
        // whatever its size.
        return images != null && images.size() > 0 ? images.get(0).getUrl() : "";
    }
}
