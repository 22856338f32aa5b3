/*
 * One playable resource of a playlist song, built from values or from JSON and then exposed
 * through getters and setters. Unlike MusicResourceInfo, filesize is a long, and missing JSON keys
 * give 0 or an empty string rather than defaults.
 */
package com.telteza.headend.api.parser;

import org.json.JSONObject;

public class SongMenuSongResInfo {
    private int duration;
    /**
     * A long holds sizes beyond the int range, which the int field in MusicResourceInfo cannot.
     */
    private long filesize;
    private String fmt;
    private int quality;
    private String lrc;
    private int bitrate;
    private String url;

    public SongMenuSongResInfo(int duration, long filesize, String fmt, int quality, String lrc, int bitrate, String url) {
        this.duration = duration;
        this.filesize = filesize;
        this.fmt = fmt;
        this.quality = quality;
        this.lrc = lrc;
        this.bitrate = bitrate;
        this.url = url;
    }

    /**
     * Every key is read with an opt call, so absent keys give 0 or an empty string, lrc included,
     * and nothing is thrown; a null argument throws NullPointerException.
     */
    public SongMenuSongResInfo(JSONObject o) {
        duration = o.optInt("duration");
        filesize = o.optLong("filesize");
        fmt = o.optString("fmt");
        quality = o.optInt("quality");
        lrc = o.optString("lrc");
        bitrate = o.optInt("bitrate");
        url = o.optString("url");
    }

    /**
     * Leaves all string fields null and numbers 0 until setters are called.
     */
    public SongMenuSongResInfo() {
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
