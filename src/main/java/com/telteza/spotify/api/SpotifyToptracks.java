/*
 * Wraps the tracks array of a top-tracks JSON response as full track objects.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyToptracks {
    List<SpotifyFullTrack> tracks;
}
