// Stand-in for AndroidMP3Recorder (com.czt.mp3recorder, the variant with a volume listener),
// written from this app's calls: a small working recorder. It reads the microphone through
// android.media.AudioRecord (8 kHz mono 16-bit; silence where the host gives no sound) into the
// given file, which holds a WAV (PCM) recording rather than MP3, and reports each buffer's volume
// in dB to the listener.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    public interface OnVolumeLintener {
        void onVolume(double volume);
    }

    private static final int RATE = 8000;
    /** 20 ms of samples per read. */
    private static final int CHUNK = RATE / 50;

    private final File mRecordFile;
    private volatile boolean mRecording;
    private volatile OnVolumeLintener mOnVolumeLintener;
    private Thread mThread;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public synchronized void start() throws IOException {
        if (mRecording) {
            return;
        }
        final RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        mRecording = true;
        // the microphone hears from now on, however late the recording thread gets going
        final long since = System.currentTimeMillis();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(out, since);
            }
        }, "mp3recorder");
        mThread.start();
    }

    public synchronized void stop() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    public void setOnVolumeLintener(OnVolumeLintener lintener) {
        mOnVolumeLintener = lintener;
    }

    private void record(RandomAccessFile out, long start) {
        AudioRecord mic = null;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 2));
            if (mic.getState() == AudioRecord.STATE_INITIALIZED) {
                mic.startRecording();
            } else {
                mic.release();
                mic = null;
            }
        } catch (RuntimeException e) {
            mic = null;
        }
        short[] samples = new short[CHUNK];
        byte[] bytes = new byte[CHUNK * 2];
        int total = 0;
        try {
            while (mRecording) {
                int n = mic == null ? 0 : mic.read(samples, 0, CHUNK);
                if (n <= 0) {
                    // no sound from the host: silence for the time that passed
                    java.util.Arrays.fill(samples, (short) 0);
                    Thread.sleep(20);
                    long due = (System.currentTimeMillis() - start) * RATE / 1000 - total;
                    n = (int) Math.max(0, Math.min(CHUNK, due));
                } else {
                    // a host that hands over full buffers at once is held to the microphone's rate
                    Thread.sleep(Math.max(0, (total + n) * 1000L / RATE - (System.currentTimeMillis() - start)));
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    sum += samples[i] * (double) samples[i];
                }
                out.write(bytes, 0, n * 2);
                total += n;
                OnVolumeLintener l = mOnVolumeLintener;
                if (l != null && n > 0) {
                    double rms = Math.sqrt(sum / n);
                    l.onVolume(rms < 1 ? 0 : 20 * Math.log10(rms));
                }
            }
            out.seek(0);
            out.write(header(total * 2));
        } catch (IOException | InterruptedException e) {
            // the file stays as far as written
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to write
            }
            if (mic != null) {
                mic.stop();
                mic.release();
            }
        }
    }

    private static byte[] header(int dataBytes) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataBytes);
        return b.array();
    }
}
