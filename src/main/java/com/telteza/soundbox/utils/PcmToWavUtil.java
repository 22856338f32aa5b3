/*
 * Copies a PCM file byte for byte behind a 44-byte WAV header built from fixed format constants,
 * then reports the caller's position through the optional callback. The header's sizes come from
 * the PCM file's length, read before copying starts.
 */
package com.telteza.soundbox.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps raw PCM (8000 Hz, 16-bit, stereo, as HTAudioTrack plays it) in a WAV header.
 */
public class PcmToWavUtil {

    /**
     * Receives the position given to pcmToWav, so one callback can tell several conversions apart.
     */
    public interface OnCallback {
        void onBack(int position);
    }

    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 2;
    private static final int BITS = 16;

    private OnCallback mCallback;

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    /**
     * Writes wavPath from pcmPath, then calls onBack(position) on this thread. Nothing is called
     * back when the files cannot be read or written.
     */
    public void pcmToWav(String pcmPath, String wavPath, int position) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // File.length gives 0 for a missing file; the open below then throws, so no header is
            // written.
            long dataLen = new java.io.File(pcmPath).length();
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            out.write(header(dataLen));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // Close failures are swallowed, so the callback still runs once the copy itself has
            // succeeded.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        if (mCallback != null) {
            mCallback.onBack(position);
        }
    }

    private static byte[] header(long dataLen) {
        // 8000 * 2 * 16 / 8 = 32000 bytes per second; block align below is 2 * 16 / 8 = 4 bytes
        // per stereo frame.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after this field: the 36 remaining header bytes plus the
        // data.
        putInt(h, 4, (int) (dataLen + 36));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);                       // fmt chunk size
        putShort(h, 20, 1);                      // PCM
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, CHANNELS * BITS / 8);    // block align
        putShort(h, 34, BITS);
        put(h, 36, "data");
        putInt(h, 40, (int) dataLen);
        return h;
    }

    /**
     * Writes exactly four characters as single bytes, so s needs at least four characters.
     */
    private static void put(byte[] h, int off, String s) {
        for (int i = 0; i < 4; i++) {
            h[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, low byte first: 32000 (0x7D00) becomes 00 7D 00 00.
     */
    private static void putInt(byte[] h, int off, int v) {
        for (int i = 0; i < 4; i++) {
            h[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] h, int off, int v) {
        h[off] = (byte) v;
        h[off + 1] = (byte) (v >> 8);
    }
}
