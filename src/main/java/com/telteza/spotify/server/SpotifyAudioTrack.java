/*
 * Wraps one Android AudioTrack that plays 16-bit PCM in streaming mode, reached through a lazily
 * created singleton. init builds the track for a sample rate and channel count and rebuilds it
 * when the format changes. A forced call only releases it. mPlayingMutex guards creation, release
 * and writes, so a write cannot overlap a release in init or flush; pause and resume skip the
 * lock. Writes succeed only while the track is playing, so after flush nothing plays until init
 * runs again.
 */
package com.telteza.spotify.server;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SpotifyAudioTrack {
    private int mSampleRate;
    private int mChannels;
    private final Object mPlayingMutex = new Object();
    private static SpotifyAudioTrack track;
    private AudioTrack mAudioTrack;

    public static SpotifyAudioTrack getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (track == null)
            track = new SpotifyAudioTrack();
        return track;
    }

    public void init(int sampleRate, int channels, boolean forceDestory) {
        // Example: an existing 44,100 Hz stereo track and a call for 48,000 Hz stereo releases the
        // old track, and the next block builds a new one.
        if (mAudioTrack != null && (forceDestory || mSampleRate != sampleRate || mChannels != channels)) {
            synchronized (mPlayingMutex) {
                mSampleRate = sampleRate;
                mChannels = channels;
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        // With forceDestory true the track is only released and no new one is created.
        if (!forceDestory && mAudioTrack == null) {
            mSampleRate = sampleRate;
            mChannels = channels;
            createAudioTrack(sampleRate, channels);
        }
    }

    public void pause() {
        if (mAudioTrack != null)
            mAudioTrack.pause();
    }

    public void resume() {
        if (mAudioTrack != null)
            mAudioTrack.play();
    }

    public void flush() {
        if (mAudioTrack != null) {
            synchronized (mPlayingMutex) {
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    public int writeSampleToAudioOutput(short[] samples, int length) {
        synchronized (mPlayingMutex) {
            // Samples are dropped and 0 is returned while the track is missing, paused or stopped.
            // A negative error code from write also becomes 0; otherwise the count of shorts
            // written is returned.
            if (isAudioTrackPlaying()) {
                int wroteBytes = mAudioTrack.write(samples, 0, length);
                if (wroteBytes > 0)
                    return wroteBytes;
            }
        }
        return 0;
    }

    private void createAudioTrack(int sampleRate, int channels) {
        int minBufferSize;
        final int channelConfig;
        // Only mono and stereo are supported; any other channel count throws before a track is
        // created.
        switch (channels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 0:
                throw new IllegalStateException("Input source has 0 channels");
            default:
                throw new IllegalArgumentException("Unsupported input source has " + channels + " channels");
        }
        // Uses twice the platform minimum buffer size for 16-bit PCM in this channel layout, so
        // the stream holds more audio than the smallest allowed buffer.
        minBufferSize = 2 * AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        float maxVolume = AudioTrack.getMaxVolume();
        synchronized (mPlayingMutex) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                    AudioTrack.MODE_STREAM);
            // A track that failed to initialize is released and left null, so later writes return
            // 0 instead of touching it.
            if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.setStereoVolume(maxVolume, maxVolume);
                mAudioTrack.play();
            } else {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    private boolean isAudioTrackPlaying() {
        return mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }
}
