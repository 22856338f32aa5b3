package com.telteza.soundbox.utils;

import android.media.MediaPlayer;

/**
 * A single shared MediaPlayer. This class only ever clears isPlaying, on completion, error or
 * stop; setting it to true is left to callers.
 */
public class MusicPlayerUtils implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private boolean isPlaying = false;
    private boolean isRecording = false;
    private boolean isPauseRecording = false;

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
        setPlaying(false);
        // Returning false makes MediaPlayer call onCompletion as well, which clears the flag a
        // second time.
        return false;
    }

    /**
     * The holder creates the instance on the first getInstence call, and JVM class initialisation
     * keeps that single-threaded.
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

    public void loopPlay(String audioUrl) {

        // prepare() blocks, so it runs off the caller's thread. Each call starts a new thread, and
        // reset() drops whatever the shared player was doing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String stringUrl = audioUrl;

                    player.reset();
                    player.setLooping(true);
                    player.setDataSource(OkHttpUtils.route(stringUrl));
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.w(MusicPlayerUtils.class, "exception is  " + e.getMessage());
                }
            }
        }).start();
    }


    public void play(final String stringUrl) {
        LogUtils.e(MusicPlayerUtils.class, "bofang ===" + player.toString());
        LogUtils.zk(MusicPlayerUtils.class, "mediaplayer play() stringUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = stringUrl;
                    if (!url.startsWith("http://")) {
                    }
                    player.reset();
                    player.setDataSource(url);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stop() {
        LogUtils.zk(MusicPlayerUtils.class, "mediaplayer stop()");
        player.stop();
        player.reset();
        setPlaying(false);
    }
}
