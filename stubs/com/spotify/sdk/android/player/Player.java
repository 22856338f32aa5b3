// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * A player and its callbacks.
 */
public interface Player {

    /** Playback events and playback errors. */
    interface NotificationCallback {

        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    /** Outcome of one player operation. */
    interface OperationCallback {

        void onSuccess();

        void onError(Error error);
    }
}
