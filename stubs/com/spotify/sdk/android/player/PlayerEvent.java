// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * A change of playback reported to Player.NotificationCallback.
 */
public enum PlayerEvent {
    PLAYING, PAUSED, TRACK_ENDED
}
