/*
 * Downloads a PCM clip over HTTP into one fixed file, hands it to PcmToWavUtil for conversion, and
 * reports the result through OnAudioStopListener. The same singleton also wraps an MP3Recorder
 * that writes to a path set beforehand. Playback and recording share the single listener field, so
 * setOnAudioStopListener should run before play() or stopRecord(). The recorder is built from that
 * path on the first startRecord call. The Player thread streams from its input into an AudioTrack
 * at reduced volume.
 */
package com.telteza.soundbox.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Environment;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTAudioTrack implements PcmToWavUtil.OnCallback {
    /**
     * Minimum AudioTrack buffer size in bytes for 8000 Hz, stereo, 16-bit, set in init(); Player
     * reads and writes chunks eight times this size.
     */
    int audioBufSize;
    private List<Player> list;
    private String path;
    private static final String TAG = "MessageFragment";

    private MediaPlayer player;
    private OnAudioStopListener listener;
    /**
     * Both paths name single fixed files, so each play() overwrites the previous PCM download and
     * its conversion output.
     */
    private static final String PCM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbpcm";
    private static final String WAV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbwav";
    private PcmToWavUtil pcmToWavUtil;
    private MP3Recorder recorder;

    private HTAudioTrack() {
        init();
    }

    public static HTAudioTrack getIntence() {
        return SingerHolder.audioTrack;
    }

    /**
     * pcm转码成功
     */
    @Override
    public void onBack(int position) {
        // PcmToWavUtil calls this after the downloaded PCM has been converted to WAV_PATH.
        // listener is null once the message screen has closed.
        LogUtils.e(HTAudioTrack.class," onBack :Pcm2Mp3Seccess转码成功 可以播放");
        if (listener != null) {
            listener.Pcm2Mp3Seccess();
        }

    }

    /**
     * Class initialisation runs once, so getIntence always returns the same instance, created on
     * its first call.
     */
    private static class SingerHolder {
        private static HTAudioTrack audioTrack = new HTAudioTrack();
    }

    /*
     * 回调接口
     */
    public interface OnAudioStopListener {
        //播放结束
        void onPlayStop(int position);

        /**
         * pcm转码成功
         */
        void Pcm2Mp3Seccess();

        void onRecordStop();
    }


    /*
     * 初始化音频缓冲区大小,初始化list集合
     */
    private void init() {

        audioBufSize = AudioTrack.getMinBufferSize(
                8000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        list = new ArrayList<Player>();

    }

    private boolean isPlay;


    /*
     * 播放音频
     */
    public void play(String url, final int position) {

        // A new client is built for each call, and request failures are dropped in the empty
        // onFailure, so the listener hears nothing in that case.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Non-2xx responses are closed and return without touching either file or the
                // listener.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // PCM_PATH is one fixed file, so overlapping play() calls take turns on the same
                // download.
                synchronized (HTAudioTrack.this) {
                File file = new File(PCM_PATH);
                // The old file is deleted so createNewFile can succeed; if creation still fails,
                // nothing is downloaded or converted.
                if (file.exists()) {
                    file.delete();
                }
                boolean isCreate = file.createNewFile();
                if (isCreate) {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    InputStream is = response.body().byteStream();
                    try {
                        int len = 0;
                        // Copies the body in 1024-byte chunks; the finally closes both streams
                        // even when a read or write throws, and such an exception then leaves
                        // onResponse before conversion starts.
                        byte[] rawdata = new byte[1024];
                        while ((len = is.read(rawdata)) != -1) {
                            outputStream.write(rawdata, 0, len);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        is.close();
                    }

                    // The converter is created once and registered with this instance so its
                    // completion reaches onBack; position is passed through to it unchanged.
                    if (pcmToWavUtil == null) {
                        pcmToWavUtil = new PcmToWavUtil();
                        pcmToWavUtil.setOnCallback(HTAudioTrack.this);
                    }
                    pcmToWavUtil.pcmToWav(PCM_PATH, WAV_PATH, position);

                }
                }
            }


        });


    }

    // 位于一个线程中
    class Player extends Thread {
        private AudioTrack audioTrack;
        /**
         * One chunk of audioBufSize * 8 bytes, reused on every pass and scaled in place by
         * lowerVolume.
         */
        byte[] buffer = new byte[audioBufSize * 8];
        /**
         * Must be set before start(); run() reads every chunk from it and closes it when playback
         * ends.
         */
        InputStream is;

        /**
         * Grows by the full chunk size on each read that does not hit end of stream, regardless of
         * how many bytes the read returned.
         */
        int readOffset = 0;
        int position = -1;

        private Player() {
            // The track's buffer matches the chunk size, so each write in run() hands over one
            // full buffer.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, audioBufSize * 8,
                    AudioTrack.MODE_STREAM);
        }

        @Override
        public void run() {
            isPlay = true;
            try {
                audioTrack.play();
                int offset = 0;
                // Each pass reads one chunk of audioBufSize*8 bytes, scales it with lowerVolume and
                // writes it to the track. End of stream or an interrupt ends the loop.
                while (!isInterrupted()) {

                    try {
                        if (is.read(buffer, 0, audioBufSize * 8) == -1)
                            break;
                        readOffset = readOffset + audioBufSize * 8;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    buffer = lowerVolume(buffer, offset, audioBufSize * 8);
                    audioTrack.write(buffer, offset, audioBufSize * 8);
                }
                // onPlayStop fires both at end of stream and after an interrupt, before the track
                // is stopped; position stays -1 unless it was set beforehand.
                if (listener != null) {
                    listener.onPlayStop(position);
                }
                // The track is stopped and flushed only when interrupted; at a normal end of
                // stream it is left as it is.
                if (isInterrupted()) {
                    audioTrack.stop();
                    audioTrack.flush();
                }
                is.close();
                is = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isPlay returns to false even when an exception ended playback.
            isPlay = false;
        }

    }

    /**
     * Arithmetic right shift by 2 on each byte in [off, off + len), dividing by four and rounding
     * down: 100 becomes 25, -7 becomes -2. The array is changed in place and returned.
     */
    private byte[] lowerVolume(byte[] data, int off, int len) {
        for (int i = 0; i < len; i++) {
            int j = data[i + off];
            data[i + off] = (byte) (j >> 2);
        }
        return data;

    }

    private boolean isRecording;

    public void setOutputFile(String path) {
        this.path = path;
    }

    public void startRecord() {

        // The recorder is built once, on the first call, for the current path; later setOutputFile
        // calls do not retarget it. If createNewFile fails, the error is printed and the recorder
        // is still built on that file.
        if (recorder == null) {
            final File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recorder = new MP3Recorder(file);
        }
        try {
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes effect only after startRecord has created the recorder; before that the listener is
     * ignored.
     */
    public void setOnVolumeLintener(MP3Recorder.OnVolumeLintener lintener) {
        if (recorder != null) {
            recorder.setOnVolumeLintener(lintener);
        }
    }

    /**
     * startRecord and setOnAudioStopListener must have run first, because recorder and listener
     * are used here without null checks.
     */
    public void stopRecord() {

        LogUtils.i(HTAudioTrack.class, "停止录音");
        isRecording = false;
        recorder.stop();
        listener.onRecordStop();
    }

    //注册音频播放结束监听器
    public void setOnAudioStopListener(OnAudioStopListener listener) {
        this.listener = listener;
    }

}
