package com.telteza.soundbox.utils;

import android.util.Log;

/**
 * printf-style debug log with the caller's tag; the text is formatted only when args are given.
 */
public class CLog {

    public static void d(String tag, String fmt, Object... args) {
        if (args != null && args.length > 0) {
            fmt = String.format(fmt, args);
        }
        Log.d(tag, fmt);
    }
}
