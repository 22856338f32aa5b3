/*
 * Data holder for one track parsed from JSON, exposing its URI, name, duration in milliseconds and
 * first artist's name.
 */
package com.telteza.spotify.api;

import java.util.List;
import java.util.Map;

public class SpotifySimpleTrack {
    List<SpotifySimpleArtist> artists;
    List<String> available_markets;
    int disc_number;
    int duration_ms;
    boolean explicit;
    Map<String, String> external_urls;
    String href;
    String id;
    boolean is_palyable;
    TrackLink linked_from;
    String name;
    String preview_url;
    String track_number;
    String type;
    String uri;

    public String getArtistName() {
        // A null artists list yields an empty string; otherwise the list is expected to be
        // non-empty and only the first artist is used.
        return artists != null ? artists.get(0).name : "";
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public int getDuration_ms() {
        return duration_ms;
    }
}
