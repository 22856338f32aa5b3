package com.telteza.spotify.api;

import java.util.List;

/**
 * One page of a playlist's tracks: {"items":[{"added_at", "added_by", "track"}, ...], ...}.
 */
public class SpotifyPlaylistTrackArray {
    List<PlaylistTracks> items;
}
