/*
 * Data holder for a linked track reference: links, href, id, type and URI.
 */
package com.telteza.spotify.api;

import java.util.Map;

public class TrackLink {
    Map<String, String> external_urls;
    String href;
    String id;
    String type;
    String uri;
}
