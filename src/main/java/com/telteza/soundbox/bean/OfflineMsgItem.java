package com.telteza.soundbox.bean;

/**
 * One message kept by the server while the user was away (the "list" of OfflineMsgBean).
 * audiotype 0 is text, carried in path; any other value is voice, with path the audio and
 * duration its length. time is in epoch milliseconds.
 */
public class OfflineMsgItem {
    private int audiotype;
    private String path;
    private long duration;
    private long time;
    private boolean hasRead;
    private String headimg;

    public int getAudiotype() {
        return audiotype;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public String getHeadimg() {
        return headimg;
    }
}
