// Stand-in for the hello-jni sound player (com.example.hellojni, a native library) that plays a
// message as sound for network setup, written from this app's calls. Plain: it plays nothing.
package com.example.hellojni;

import android.content.Context;

public class HelloJni {

    private final Context mContext;
    private final String mTag;
    private boolean mPrepared;

    public HelloJni(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    public void prepare() {
        mPrepared = true;
    }

    /** Plays msg as sound for durationMs milliseconds. */
    public void startSoundNetConfig(String msg, int durationMs) {
    }

    public void releasePlayer() {
        mPrepared = false;
    }
}
