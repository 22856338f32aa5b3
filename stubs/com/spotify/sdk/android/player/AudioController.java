// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): written from this app's calls.

package com.spotify.sdk.android.player;

/**
 * Receives the decoded audio of a player instead of the default output.
 */
public interface AudioController {

    void start();

    void stop();

    /**
     * Gets numSamples interleaved 16-bit samples; returns how many of them were taken.
     */
    int onAudioDataDelivered(short[] pcmData, int numSamples, int sampleRate, int channelCount);

    void onAudioFlush();

    void onAudioPaused();

    void onAudioResumed();
}
