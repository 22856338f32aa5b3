// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.announcer.Announcer;

/**
 * One track (an episode of an album, or a radio recording).
 */
public class Track {
    private String trackTitle;
    private String radioName;
    private Announcer announcer = new Announcer();
    private String coverUrlMiddle;
    private String playUrl64M4a;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getRadioName() {
        return radioName;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }
}
