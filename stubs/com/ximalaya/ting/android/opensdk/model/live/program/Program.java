// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.program;

import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;

import java.util.ArrayList;
import java.util.List;

/**
 * One program of a radio's schedule.
 */
public class Program {
    private String programName;
    private String backPicUrl;
    private String rate64AacUrl;
    private List<LiveAnnouncer> announcerList = new ArrayList<LiveAnnouncer>();

    public String getProgramName() {
        return programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public List<LiveAnnouncer> getAnnouncerList() {
        return announcerList;
    }
}
