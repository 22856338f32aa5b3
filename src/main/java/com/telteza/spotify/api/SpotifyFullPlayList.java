/*
 * Gson target that mirrors a full playlist object; Tracks has no fields, so no part of the tracks
 * page is kept.
 */
package com.telteza.spotify.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SpotifyFullPlayList extends SpotifyData{
    boolean collaborative;
    String description;
    Map<String,String> external_urls;
    Followers followers;
    String href;
    String id;
    List<Image> images;
    String name;
    UserPublic owner;
    String snapshot_id;
    Tracks tracks;
    String type;
    String uri;
    /**
     * public is a Java keyword, so the JSON key is mapped to isPublic, which keeps it as a string.
     */
    @SerializedName("public")
    String isPublic;

    class Tracks{
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        return builder.toString();
    }
}
