package com.telteza.spotify.api;

import java.util.List;

/**
 * One page of an album's tracks: {"items":[track, ...], ...}.
 */
public class SpotifySTrackArray {
    List<SpotifySimpleTrack> items;
}
