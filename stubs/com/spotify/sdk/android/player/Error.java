// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * Why a player operation failed.
 */
public enum Error {
    /** This build carries no streaming engine. */
    ENGINE_UNAVAILABLE
}
