// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * One live radio station and the program it is airing.
 */
public class Radio {
    private long dataId;
    private String radioName;
    private String radioDesc;
    private String programName;
    private long programId;
    private long scheduleID;
    private long activityId;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private String rate64AacUrl;

    public long getDataId() {
        return dataId;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public String getProgramName() {
        return programName;
    }

    public long getProgramId() {
        return programId;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }
}
