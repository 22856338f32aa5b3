/*
 * Holds only a logging tag constant and no data or behavior.
 */
package com.telteza.soundbox.bean;

public class IheartTrackBean {
    private static final String TAG = "IheartTrackBean";
}
