// Stand-in for the hello-jni sound player (com.example.hellojni, a native library) that plays a
// message as sound for network setup, written from this app's calls. Plain: it plays nothing; it
// keeps what it was asked to play and for how long (the latest player is HelloJni.last()).
package com.example.hellojni;

import android.content.Context;

public class HelloJni {

    private static volatile HelloJni sLast;

    private final Context mContext;
    private final String mTag;
    private boolean mPrepared;
    private volatile String mMessage;
    private volatile int mDurationMs;

    public HelloJni(Context context, String tag) {
        mContext = context;
        mTag = tag;
        sLast = this;
    }

    public void prepare() {
        mPrepared = true;
    }

    /** Plays msg as sound for durationMs milliseconds. */
    public void startSoundNetConfig(String msg, int durationMs) {
        mMessage = msg;
        mDurationMs = durationMs;
    }

    public void releasePlayer() {
        mPrepared = false;
        mMessage = null;
    }

    public static HelloJni last() {
        return sLast;
    }

    /** What it is playing, or null. */
    public String getMessage() {
        return mPrepared ? mMessage : null;
    }

    public int getDurationMs() {
        return mDurationMs;
    }
}
