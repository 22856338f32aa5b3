/*
 * Queues picture downloads on a fixed pool; each is fetched through OkHttpUtils' routed request
 * and decoded with BitmapFactory. A key-plus-url pair already in flight is not queued twice.
 * Results land in two maps under the object's lock so get can serve them later, and the listener
 * is read at delivery time. delayExec sets a shared start time that each task checks when it
 * begins, and release shuts the pool so later adds return at once.
 */
package com.telteza.soundbox.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads and decodes pictures on a small pool. Each decoded bitmap is kept under its key and
 * handed to the listener on a pool thread; failures are dropped silently.
 */
public class PictureDownload {

    public interface OnPictureDownloadListener {
        void onPictureDownload(Integer key, Bitmap bmp);
    }

    private final ExecutorService mPool;
    /**
     * Volatile because callers set these while pool threads read them.
     */
    private volatile OnPictureDownloadListener mListener;
    private volatile long mStartAt = 0;
    private final Map<Integer, String> mUrls = new HashMap<>();
    private final Map<Integer, Bitmap> mBitmaps = new HashMap<>();
    /**
     * Entries are key and url joined by a newline; each stays only while its download runs.
     */
    private final Set<String> mPending = new HashSet<>();

    public PictureDownload(int threads) {
        // A zero or negative thread count still gets one thread.
        mPool = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public void setOnPictureDownloadListener(OnPictureDownloadListener l) {
        mListener = l;
    }

    /**
     * Holds downloads back until ms milliseconds from now.
     */
    public void delayExec(int ms) {
        mStartAt = SystemClock.uptimeMillis() + ms;
    }

    /**
     * The bitmap already downloaded for key from url, or null.
     */
    public synchronized Bitmap get(int key, String url) {
        Bitmap bmp = mBitmaps.get(key);
        // The stored url must match, so a key reused for another picture yields null until its own
        // download finishes.
        if (bmp != null && !bmp.isRecycled() && url != null && url.equals(mUrls.get(key))) {
            return bmp;
        }
        return null;
    }

    public void add(final int key, final String url) {
        if (url == null || url.isEmpty() || mPool.isShutdown()) {
            return;
        }
        synchronized (this) {
            // Set.add returns false for a pair already queued, so the second add is dropped.
            if (!mPending.add(key + "\n" + url)) {
                return;
            }
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // Read when the task starts, so a delayExec made after add still holds back
                    // tasks not yet begun.
                    long wait = mStartAt - SystemClock.uptimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                    Request request = OkHttpUtils.newRequest(url).build();
                    Response response = OkHttpUtils.getClient().newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            bmp = BitmapFactory.decodeStream(response.body().byteStream());
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (PictureDownload.this) {
                    // Removed on failure too, so a later add of the same pair tries again.
                    mPending.remove(key + "\n" + url);
                    if (bmp != null) {
                        mUrls.put(key, url);
                        mBitmaps.put(key, bmp);
                    }
                }
                OnPictureDownloadListener l = mListener;
                // A released pool reports isShutdown, so no callback goes out after release.
                if (bmp != null && l != null && !mPool.isShutdown()) {
                    l.onPictureDownload(key, bmp);
                }
            }
        });
    }

    /**
     * Stops the pool and forgets the listener and the kept bitmaps.
     */
    public synchronized void release() {
        mListener = null;
        mPool.shutdownNow();
        mUrls.clear();
        mBitmaps.clear();
        mPending.clear();
    }
}
