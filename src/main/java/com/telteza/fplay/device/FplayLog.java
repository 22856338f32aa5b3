package com.telteza.fplay.device;

import android.util.Log;

/**
 * printf-style logging under the tag "Fplay"; the text is formatted only when args are given.
 */
public class FplayLog {
    private static final String TAG = "Fplay";

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }
}
