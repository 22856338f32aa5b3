// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * Why a player operation failed.
 */
public enum Error {
    /** No network, or the service refused the player's token. */
    LOGIN_FAILED,
    /** The track could not be had from the service. */
    TRACK_UNAVAILABLE
}
