package com.telteza.spotify.server;

/**
 * Fixed-size ring buffer of 16-bit PCM samples between the player (write) and the HTTP drain
 * (peek, then remove what was handed out). All methods are synchronized, so the two sides may run
 * on different threads.
 */
public class AudioWebBuffer {
    private final short[] mBuffer;
    private int mReadPos;
    private int mSize;
    private int mSampleRate;
    private int mChannels;
    private long mTotalBytes;

    public AudioWebBuffer(int capacity) {
        mBuffer = new short[capacity];
    }

    /**
     * Records the format of the samples that follow; totalBytes is the length of the whole track
     * in PCM bytes.
     */
    public synchronized void setPCMFormat(int sampleRate, int channels, long totalBytes) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mTotalBytes = totalBytes;
    }

    /**
     * Appends up to n samples, as many as there is room for; returns how many were taken.
     */
    public synchronized int write(short[] pcm, int n) {
        int count = Math.min(Math.min(n, pcm.length), mBuffer.length - mSize);
        int writePos = (mReadPos + mSize) % mBuffer.length;
        for (int done = 0; done < count; ) {
            int chunk = Math.min(count - done, mBuffer.length - writePos);
            System.arraycopy(pcm, done, mBuffer, writePos, chunk);
            done += chunk;
            writePos = (writePos + chunk) % mBuffer.length;
        }
        mSize += count;
        return count;
    }

    /**
     * Copies the oldest samples into dst without removing them; returns how many were copied.
     */
    public synchronized int peek(short[] dst) {
        int count = Math.min(dst.length, mSize);
        int readPos = mReadPos;
        for (int done = 0; done < count; ) {
            int chunk = Math.min(count - done, mBuffer.length - readPos);
            System.arraycopy(mBuffer, readPos, dst, done, chunk);
            done += chunk;
            readPos = (readPos + chunk) % mBuffer.length;
        }
        return count;
    }

    /**
     * Drops the n oldest samples (all of them when fewer are buffered).
     */
    public synchronized void remove(int n) {
        int count = Math.max(0, Math.min(n, mSize));
        mReadPos = (mReadPos + count) % mBuffer.length;
        mSize -= count;
    }

    public synchronized void clear() {
        mReadPos = 0;
        mSize = 0;
    }
}
