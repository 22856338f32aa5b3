package com.telteza.soundbox.utils;

import android.util.Log;

/**
 * Logs an exception that escaped a worker thread; the thread ends and the app goes on.
 */
public class ErrHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("ErrHandler", "Uncaught exception in thread " + t.getName(), e);
    }
}
