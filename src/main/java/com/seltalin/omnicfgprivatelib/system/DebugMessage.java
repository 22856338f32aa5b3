package com.seltalin.omnicfgprivatelib.system;

import android.util.Log;

/**
 * Debug output of the Omni config library. A message is written to the Android log when its level
 * is at most the current level (1 by default), so level 1 messages show and higher ones do not.
 */
public class DebugMessage {

    private static final String TAG = "OmniCfg";

    private static DebugMessage instance = null;

    private int level = 1;

    private DebugMessage() {
    }

    public synchronized static DebugMessage getInstance() {
        if (instance == null) {
            instance = new DebugMessage();
        }
        return instance;
    }

    public void debug(String msg, int level) {
        if (level <= this.level) {
            Log.d(TAG, msg);
        }
    }
}
