/*
 * Data holder for an artist; field names mirror the JSON keys.
 */
package com.telteza.spotify.api;

import java.util.Map;

public class SpotifySimpleArtist {
    Map<String, String> external_urls;
    String href;
    String id;
    String name;
    String type;
    String uri;
}
