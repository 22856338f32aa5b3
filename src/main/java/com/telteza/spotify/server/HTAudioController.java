/*
 * Receives decoded PCM from the Spotify player SDK through the AudioController callbacks and
 * buffers it in an AudioWebBuffer. Each delivery stores samples and schedules a drain on one
 * worker thread. That drain peeks up to 4096 samples, hands them to WorkerThreadMannager for HTTP
 * output, and removes only what was written. Position is tracked in bytes: durationB is derived
 * from durationT and the audio format, and currentB advances as samples go out. setDurationT must
 * therefore precede the first delivery. Pause and resume reach SpotifyAudioTrack only in ADUIO
 * mode.
 */
package com.telteza.spotify.server;

import android.util.Log;

import com.telteza.spotify.api.TestFileWirter;
import com.spotify.sdk.android.player.AudioController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class HTAudioController implements AudioController {
    /**
     * currentB counts bytes written so far, durationB is the total length in bytes, and durationT
     * is the total length in milliseconds.
     */
    private long currentB, durationT, durationB;
    private TestFileWirter writer;
    /**
     * Written in onAudioDataDelivered and drained by mAudioRunnable on the executor thread.
     */
    public final AudioWebBuffer mAudioBuffer = new AudioWebBuffer(81920);
    /**
     * A single thread, so drain passes run one at a time in submission order.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private OUTPUT_METHOD mMethod;
    private boolean hasHeadAdd = false;

    public void setCurrentPosition(int positionMs) {
        // Maps milliseconds to bytes proportionally; example: durationB 10,584,000, durationT
        // 60,000 and positionMs 30,000 give 5,292,000. Skipped while durationT is zero to avoid
        // dividing by zero.
        if (durationT > 0)
            currentB = (durationB * positionMs) / durationT;
    }

    public void setDurationT(long dur) {
        durationT = dur;
    }

    public long getDurationT() {
        return durationT;
    }

    public int getCurPositionPercent() {
        if (durationB == 0)
            return 0;
        float percent = ((float) currentB) / (float) durationB;
        SpotifyUtils.d("Current B: " + currentB + "durationB :" + durationB + "percent :" + percent);
        // Clamped to 100 once currentB passes durationB; example: currentB 2,646,000 of 10,584,000
        // gives 0.25, so 25.
        return (int) ((percent < 1 ? percent : 1) * 100);
    }

    public HTAudioController() {
        mMethod = OUTPUT_METHOD.ADUIO;
        writer = new TestFileWirter();
    }

    @Override
    public void start() {

        SpotifyUtils.d("Audio start...");
    }

    @Override
    public void stop() {

        // Later execute calls are rejected and the rejection is swallowed, so deliveries still
        // fill the buffer but nothing drains it.
        mExecutorService.shutdown();
        Log.d("SpotifyDebug", "End");
    }

    private int sampleRate, channel;

    @Override
    public int onAudioDataDelivered(short[] pcmData, int numSamples, int sampleRate, int channelCount) {
        Log.d("SpotifyDebug", ">>>get Data");
        // durationB is recomputed only on a format change; onAudioFlush zeroes both fields so the
        // next delivery always recomputes.
        if (this.sampleRate != sampleRate || channel != channelCount) {
            this.sampleRate = sampleRate;
            this.channel = channelCount;
            //计算byte长度
            durationB = (durationT * sampleRate * channelCount * 16) / (8 * 1000);//16 bit 
            Log.d("SpotifyDebug", ">>>get Data: duration is:" + durationT + "  durationB:" + durationB);
            // The HTTP writer and the buffer learn the new format before any samples in it are
            // stored.
            WorkerThreadMannager.getInstance().setAudioFormat(this.sampleRate, this.channel);
            mAudioBuffer.setPCMFormat(sampleRate, channelCount, durationB);
        }
        try {
            // Queues one drain pass per delivery.
            mExecutorService.execute(mAudioRunnable);
        } catch (RejectedExecutionException e) {
        }

        // The buffer's return value becomes this callback's result to the player.
        return mAudioBuffer.write(pcmData, numSamples);
    }

    @Override
    public void onAudioFlush() {
        SpotifyUtils.d("AudioFlushed");
        // Drops buffered samples, forces a format recompute on the next delivery, and releases the
        // singleton's audio track.
        mAudioBuffer.clear();
        sampleRate = 0;
        channel = 0;
        SpotifyAudioTrack.getInstance().flush();
    }

    @Override
    public void onAudioPaused() {

        SpotifyUtils.d("AudioPaused");
        if (mMethod == OUTPUT_METHOD.ADUIO) {
            SpotifyAudioTrack.getInstance().pause();
        }
    }

    @Override
    public void onAudioResumed() {
        SpotifyUtils.d("AudioResumed");
        if (mMethod == OUTPUT_METHOD.ADUIO) {
            SpotifyAudioTrack.getInstance().resume();
        }
    }

    private final Runnable mAudioRunnable = new Runnable() {

        // Reused across runs; the single-thread executor keeps two drains from using it at once.
        final short[] pendingSamples = new short[4096];

        @Override
        public void run() {
            int getDataLength = 0;
            getDataLength = mAudioBuffer.peek(pendingSamples);
            if (getDataLength > 0) {
                Log.d("SpotifyDebug", "getDataLength is" + getDataLength);
                // Only the count actually written is removed, so an unwritten tail stays at the
                // buffer's head for the next pass; currentB grows by two bytes per 16-bit sample.
                int dumped = WorkerThreadMannager.getInstance().writeSamplesToHttpOutput(pendingSamples, getDataLength, durationB);
                currentB += dumped * 2L;
                mAudioBuffer.remove(dumped);
            } else {
                SpotifyUtils.d("clear currentB");
            }
        }
    };

    public long convertDurationB2T(long durB) {
        // Scales bytes to milliseconds by the same ratio; this divides by durationB, so it needs a
        // first delivery to have set it.
        return durationT * durB / durationB;
    }

    public long convertDurationT2B(long durT) {
        // Divides by durationT, so setDurationT must have stored a non-zero value.
        return durationB * durT / durationT;
    }

    public void setOutputMethod(OUTPUT_METHOD method) {
        mMethod = method;
    }


    public enum OUTPUT_METHOD {
        /**
         * Selects whether pause and resume are forwarded to the local audio track (ADUIO) or not
         * (HTTP).
         */
        HTTP, ADUIO
    }
}
