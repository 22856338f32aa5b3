// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * A change of playback reported to Player.NotificationCallback. This stand-in plays nothing, so it
 * reports none.
 */
public enum PlayerEvent {
}
