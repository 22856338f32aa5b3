// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player built from a Config. This build carries no streaming engine: the player keeps its
 * callbacks and state, nothing ever plays, and every playback operation fails with
 * Error.ENGINE_UNAVAILABLE.
 */
public class SpotifyPlayer implements Player {

    public static class Builder {
        final Config config;
        AudioController audioController;

        public Builder(Config config) {
            this.config = config;
        }

        public Builder setAudioController(AudioController audioController) {
            this.audioController = audioController;
            return this;
        }
    }

    public interface InitializationObserver {

        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    private final Config mConfig;
    private final AudioController mAudioController;
    private final List<ConnectionStateCallback> mConnectionCallbacks = new CopyOnWriteArrayList<ConnectionStateCallback>();
    private final List<NotificationCallback> mNotificationCallbacks = new CopyOnWriteArrayList<NotificationCallback>();
    private Connectivity mConnectivity = Connectivity.OFFLINE;

    SpotifyPlayer(Builder builder) {
        mConfig = builder.config;
        mAudioController = builder.audioController;
    }

    public void setConnectivityStatus(Context context, Connectivity connectivity) {
        mConnectivity = connectivity;
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        mConnectionCallbacks.add(callback);
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        mConnectionCallbacks.remove(callback);
    }

    public void addNotificationCallback(NotificationCallback callback) {
        mNotificationCallbacks.add(callback);
    }

    public void removeNotificationCallback(NotificationCallback callback) {
        mNotificationCallbacks.remove(callback);
    }

    /** Nothing is playing, so the position is always 0. */
    public PlaybackState getPlaybackState() {
        return new PlaybackState(0);
    }

    /** Nothing is playing, so there is no current track. */
    public Metadata getMetadata() {
        return new Metadata(null);
    }

    /**
     * Fails: the callback (which may be null) gets onError and every notification callback gets
     * onPlaybackError.
     */
    public void playUri(OperationCallback callback, String uri, int index, int positionMs) {
        for (NotificationCallback notificationCallback : mNotificationCallbacks) {
            notificationCallback.onPlaybackError(Error.ENGINE_UNAVAILABLE);
        }
        fail(callback);
    }

    public void seekToPosition(OperationCallback callback, int positionMs) {
        fail(callback);
    }

    public void pause(OperationCallback callback) {
        fail(callback);
    }

    public void resume(OperationCallback callback) {
        fail(callback);
    }

    /** Drops all callbacks; later calls on this player still answer but reach no one. */
    public void destroy() {
        mConnectionCallbacks.clear();
        mNotificationCallbacks.clear();
    }

    private void fail(OperationCallback callback) {
        if (callback != null) {
            callback.onError(Error.ENGINE_UNAVAILABLE);
        }
    }
}
