/*
 * A single shared MediaPlayer plays an audio URL once (play) or in a loop (loopPlay), preparing it
 * on a new background thread each time. Each play, loopPlay or stop call increments
 * playGeneration, and each worker remembers the value it was created with. A worker compares that
 * value before touching the player, after prepare() and after start(), so only the newest request
 * ends up playing. playerLock lets only one worker use the player at a time, while stop only tries
 * the lock, so the calling thread never waits. isPlaying is cleared by the completion and error
 * listeners and by stop, and set only through setPlaying.
 */
package com.telteza.soundbox.utils;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class MusicPlayerUtils implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private boolean isPlaying = false;
    /**
     * This flag and isPauseRecording are only stored and returned; nothing here reads them.
     */
    private boolean isRecording = false;
    private boolean isPauseRecording = false;
    /**
     * Request counter: a worker whose captured value no longer matches has been superseded by a
     * newer play or stop.
     */
    private final AtomicInteger playGeneration = new AtomicInteger();
    /**
     * Keeps workers apart while they run reset, prepare and start on the one player.
     */
    private final ReentrantLock playerLock = new ReentrantLock();

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isPauseRecording() {
        return isPauseRecording;
    }

    public void setPauseRecording(boolean pauseRecording) {
        isPauseRecording = pauseRecording;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.e(MusicPlayerUtils.class, "录音播放完成");
        setPlaying(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, which clears the flag again.
        setPlaying(false);
        return false;
    }

    /**
     * Holder idiom: the instance and its MediaPlayer are created when getInstence first runs, and
     * class loading makes that creation happen once.
     */
    private static class SingleHolder {
        private static MusicPlayerUtils utils = new MusicPlayerUtils();
    }

    public static MusicPlayerUtils getInstence() {
        return SingleHolder.utils;
    }

    private MusicPlayerUtils() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Unlike play, the URL is passed through OkHttpUtils.route first. For example, two quick calls
     * get generations 1 and 2; worker 1 then either returns at once or resets after prepare, and
     * only worker 2 starts.
     */
    public void loopPlay(String audioUrl) {
        final int generation = playGeneration.incrementAndGet();

        new Thread(new Runnable() {
            @Override
            public void run() {
                playerLock.lock();
                try {
                    // A superseded worker leaves the player untouched.
                    if (generation != playGeneration.get()) {
                        return;
                    }
                    player.reset();
                    // Looping is set again on every call, after the reset.
                    player.setLooping(true);
                    player.setDataSource(OkHttpUtils.route(audioUrl));
                    player.prepare();
                    // A stop or a newer play during prepare() wins: this one does not start.
                    if (generation != playGeneration.get()) {
                        player.reset();
                        return;
                    }
                    player.start();
                    // stop() could not take the lock while this worker held it: undo the start.
                    if (generation != playGeneration.get()) {
                        player.stop();
                        player.reset();
                    }
                } catch (Exception e) {
                    // A bad URL or a failed prepare is only logged; isPlaying is not changed, and
                    // the lock is released in finally.
                    e.printStackTrace();
                    LogUtils.w(MusicPlayerUtils.class, "exception is  " + e.getMessage());
                } finally {
                    playerLock.unlock();
                }
            }
        }).start();
    }


    /**
     * prepare() blocks until the source is ready, so it runs on a new thread. The URL is used as
     * given.
     */
    public void play(final String stringUrl) {
        LogUtils.e(MusicPlayerUtils.class, "bofang ===" + player.toString());
        LogUtils.zk(MusicPlayerUtils.class, "mediaplayer play() stringUrl");
        final int generation = playGeneration.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                playerLock.lock();
                try {
                    if (generation != playGeneration.get()) {
                        return;
                    }
                    if (!stringUrl.startsWith("http://")) {
                    }
                    player.reset();
                    player.setDataSource(stringUrl);
                    player.prepare();
                    if (generation != playGeneration.get()) {
                        player.reset();
                        return;
                    }
                    player.start();
                    // stop() could not take the lock while this worker held it: undo the start.
                    if (generation != playGeneration.get()) {
                        player.stop();
                        player.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    playerLock.unlock();
                }
            }
        }).start();
    }

    public void stop() {
        LogUtils.zk(MusicPlayerUtils.class, "mediaplayer stop()");
        // Incremented before anything else, so a worker that is already past its first check sees
        // the mismatch at its next one.
        playGeneration.incrementAndGet();
        // Called on the main thread: never wait for a worker blocked in prepare(); that worker
        // sees the newer generation afterwards and resets instead of starting.
        if (playerLock.tryLock()) {
            try {
                player.stop();
                player.reset();
            } finally {
                playerLock.unlock();
            }
        }
        setPlaying(false);
    }
}
