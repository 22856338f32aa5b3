// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

import com.telteza.soundbox.utils.OkHttpUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * A player built from a Config. To play "spotify:track:<id>" it asks the Web API for the track
 * (GET /v1/tracks/<id> with the Config's token, through the app's routing setting), fetches the
 * WAV file the track names (preview_url), and hands its 16-bit PCM frames to the AudioController
 * at the rate it takes them, from a thread of its own, then goes on ticking (empty deliveries) until
 * the next track; pause, resume and seek act on that stream.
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

    private static final int CHUNK = 4096;

    private final Config mConfig;
    private final AudioController mAudioController;
    private final List<ConnectionStateCallback> mConnectionCallbacks = new CopyOnWriteArrayList<ConnectionStateCallback>();
    private final List<NotificationCallback> mNotificationCallbacks = new CopyOnWriteArrayList<NotificationCallback>();
    private Connectivity mConnectivity = Connectivity.OFFLINE;

    /** The track being streamed: its samples, format and the next sample to deliver. */
    private volatile short[] mSamples;
    private volatile int mRate, mChannels, mNext;
    private volatile long mDurationMs;
    private volatile boolean mPaused;
    private volatile Thread mStreamer;

    SpotifyPlayer(Builder builder) {
        mConfig = builder.config;
        mAudioController = builder.audioController;
    }

    /** Signs in when online: the connection callbacks hear onLoggedIn and the callback onSuccess. */
    public void setConnectivityStatus(OperationCallback callback, Connectivity connectivity) {
        mConnectivity = connectivity;
        boolean online = connectivity != Connectivity.OFFLINE && mConfig.accessToken != null;
        for (ConnectionStateCallback c : mConnectionCallbacks) {
            if (online) {
                c.onLoggedIn();
            } else {
                c.onLoginFailed(0);
            }
        }
        if (callback != null) {
            if (online) {
                callback.onSuccess();
            } else {
                callback.onError(Error.LOGIN_FAILED);
            }
        }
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

    public PlaybackState getPlaybackState() {
        int frames = mChannels > 0 ? mNext / mChannels : 0;
        return new PlaybackState(mRate > 0 ? frames * 1000L / mRate : 0);
    }

    /** The current track, or none before a track is loaded. */
    public Metadata getMetadata() {
        return new Metadata(mSamples == null ? null : new Metadata.Track(mDurationMs));
    }

    /** Loads the track and streams it from positionMs on, in the background. */
    public void playUri(final OperationCallback callback, final String uri, int index, final int positionMs) {
        stopStreaming();
        final Thread streamer = new Thread("SpotifyPlayer-stream") {
            @Override
            public void run() {
                try {
                    load(uri);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(Error.TRACK_UNAVAILABLE);
                    }
                    for (NotificationCallback c : mNotificationCallbacks) {
                        c.onPlaybackError(Error.TRACK_UNAVAILABLE);
                    }
                    return;
                }
                seek(positionMs);
                mPaused = false;
                if (callback != null) {
                    callback.onSuccess();
                }
                event(PlayerEvent.PLAYING);
                stream(this);
            }
        };
        streamer.setDaemon(true);
        mStreamer = streamer;
        streamer.start();
    }

    public void seekToPosition(OperationCallback callback, int positionMs) {
        if (mSamples == null) {
            if (callback != null) {
                callback.onError(Error.TRACK_UNAVAILABLE);
            }
            return;
        }
        seek(positionMs);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void pause(OperationCallback callback) {
        mPaused = true;
        if (mAudioController != null) {
            mAudioController.onAudioPaused();
        }
        event(PlayerEvent.PAUSED);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void resume(OperationCallback callback) {
        mPaused = false;
        if (mAudioController != null) {
            mAudioController.onAudioResumed();
        }
        event(PlayerEvent.PLAYING);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Stops streaming and drops all callbacks; later calls on this player still answer but reach no one. */
    public void destroy() {
        stopStreaming();
        mConnectionCallbacks.clear();
        mNotificationCallbacks.clear();
    }

    private void stopStreaming() {
        Thread t = mStreamer;
        mStreamer = null;
        if (t != null) {
            t.interrupt();
            if (mAudioController != null) {
                mAudioController.onAudioFlush();
            }
        }
    }

    private void seek(int positionMs) {
        long frame = (long) positionMs * mRate / 1000;
        mNext = (int) Math.min(mSamples.length, Math.max(0, frame * mChannels));
    }

    /** Hands the samples on while this thread is the streamer, waiting while paused or while the controller is full. */
    private void stream(Thread self) {
        while (mStreamer == self && mNext < mSamples.length) {
            if (mPaused) {
                pauseBriefly();
                continue;
            }
            int n = Math.min(CHUNK, mSamples.length - mNext);
            short[] chunk = new short[n];
            System.arraycopy(mSamples, mNext, chunk, 0, n);
            int taken = mAudioController == null ? n : mAudioController.onAudioDataDelivered(chunk, n, mRate, mChannels);
            mNext += Math.max(0, taken);
            if (taken < n) {
                pauseBriefly();
            }
        }
        if (mStreamer == self) {
            event(PlayerEvent.TRACK_ENDED);
        }
        // the engine's audio clock keeps ticking with no samples until the next track, so the
        // controller can go on handing on what it holds
        while (mStreamer == self && !Thread.currentThread().isInterrupted()) {
            if (!mPaused && mAudioController != null) {
                mAudioController.onAudioDataDelivered(new short[0], 0, mRate, mChannels);
            }
            pauseBriefly();
        }
    }

    private static void pauseBriefly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void event(PlayerEvent e) {
        for (NotificationCallback c : mNotificationCallbacks) {
            c.onPlaybackEvent(e);
        }
    }

    /** The track's entry from the Web API, then its WAV file, decoded. */
    private void load(String uri) throws Exception {
        String id = uri.substring(uri.lastIndexOf(':') + 1);
        JSONObject track = new JSONObject(get("https://api.spotify.com/v1/tracks/" + id, true));
        String audio = track.getString("preview_url");
        byte[] wav;
        try (Response r = OkHttpUtils.getClient().newCall(OkHttpUtils.newRequest(audio).build()).execute()) {
            if (!r.isSuccessful()) {
                throw new IOException("audio: HTTP " + r.code());
            }
            wav = r.body().bytes();
        }
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file");
        }
        int at = 12, channels = 0, rate = 0, bits = 0;
        while (at + 8 <= wav.length) {
            int tag = b.getInt(at), size = b.getInt(at + 4);
            if (tag == 0x20746d66) { // "fmt "
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
            } else if (tag == 0x61746164) { // "data"
                if (bits != 16 || channels <= 0 || rate <= 0) {
                    throw new IOException("not 16-bit PCM");
                }
                int n = Math.min(size, wav.length - at - 8) / 2;
                short[] samples = new short[n];
                b.position(at + 8);
                b.asShortBuffer().get(samples);
                mRate = rate;
                mChannels = channels;
                mDurationMs = n / channels * 1000L / rate;
                mNext = 0;
                mSamples = samples;
                return;
            }
            at += 8 + size + (size & 1);
        }
        throw new IOException("WAV file without data");
    }

    private String get(String url, boolean authorised) throws IOException {
        okhttp3.Request.Builder request = OkHttpUtils.newRequest(url);
        if (authorised) {
            request.header("Authorization", "Bearer " + mConfig.accessToken);
        }
        try (Response r = OkHttpUtils.getClient().newCall(request.build()).execute()) {
            if (!r.isSuccessful()) {
                throw new IOException(url + ": HTTP " + r.code());
            }
            return r.body().string();
        }
    }
}
