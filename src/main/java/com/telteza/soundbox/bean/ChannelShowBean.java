/*
 * Holds a playback status snapshot that pause reads from a JSON object: play state, mute, volume,
 * mode, the current song with its position and duration, the channel, list totals, wifi and
 * battery.
 */
package com.telteza.soundbox.bean;

import org.json.JSONObject;

public class ChannelShowBean {
    public int action = 104;
    public String status;
    public boolean mute;
    public int volume;
    public String playmode;
    public String song;
    public String songid;
    public int position;
    public int duration;
    public int channel = -1;
    public int total;
    public int idx;
    public int wifi;
    public int battery;

    /**
     * Overwrites every field except action. A missing key gives "", 0 or false, so channel becomes
     * 0, not its initial -1.
     */
    public void pause(JSONObject jo) {
        status = jo.optString("status");
        mute = jo.optBoolean("mute");
        volume = jo.optInt("volume");
        playmode = jo.optString("playmode");
        song = jo.optString("song");
        songid = jo.optString("songid");
        position = jo.optInt("position");
        duration = jo.optInt("duration");
        channel = jo.optInt("channel");
        total = jo.optInt("total");
        idx = jo.optInt("idx");
        wifi = jo.optInt("wifi");
        battery = jo.optInt("battery");
    }

}
