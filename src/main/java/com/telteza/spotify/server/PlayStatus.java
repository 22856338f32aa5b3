/*
 * Enumerates playback, clock, sleep and seek states as plain constants.
 */
package com.telteza.spotify.server;

public enum PlayStatus {
    PLAYING,
    PAUSED,
    STOP,
    RESUME,
    CLOCK, SLEEP, SEEKING, SEEK_SUCCESS, SEEK_FAILED
}
