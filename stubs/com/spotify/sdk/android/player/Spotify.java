// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * Creates and destroys players.
 */
public class Spotify {

    /**
     * Builds a player for owner and hands it to observer.onInitialized before returning it.
     */
    public static SpotifyPlayer getPlayer(SpotifyPlayer.Builder builder, Object owner,
            SpotifyPlayer.InitializationObserver observer) {
        SpotifyPlayer player = new SpotifyPlayer(builder);
        if (observer != null) {
            observer.onInitialized(player);
        }
        return player;
    }

    /** Destroys the player; null is ignored. */
    public static void destroyPlayer(SpotifyPlayer player) {
        if (player != null) {
            player.destroy();
        }
    }
}
