/*
 * One chat message. Setters build it, and parse copies an EventBus MessageItemNew into it field
 * for field. compareTo orders messages by time, so sorting a list puts the oldest first. toString
 * leaves out timeString and headimg.
 */
package com.telteza.soundbox.bean;

/**
 * One chat message with the speaker, shown by the message screen and kept in MessageBean.
 * type 1 is text (message), type 2 is voice (path to the audio, duration). Items order by time.
 */
public class MessageItem implements Comparable<MessageItem> {
    private int type;
    private String message;
    private String path;
    private long duration;
    /**
     * time is the only field compareTo looks at, so two messages with equal time compare as equal
     * whatever their content.
     */
    private long time;
    private String timeString;
    private boolean hasRead;
    private boolean offline;
    private String headimg;
    private long uid;
    private int did;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    /**
     * Copies every field of the event copy.
     */
    public void parse(MessageItemNew item) {
        // Every field is overwritten, hasRead included, so copying an event replaces any read
        // state this item had before.
        type = item.getType();
        message = item.getMessage();
        path = item.getPath();
        duration = item.getDuration();
        time = item.getTime();
        timeString = item.getTimeString();
        hasRead = item.isHasRead();
        offline = item.isOffline();
        headimg = item.getHeadimg();
        uid = item.getUid();
        did = item.getDid();
    }

    /**
     * Oldest first.
     */
    @Override
    public int compareTo(MessageItem another) {
        // The code compares instead of subtracting, because time minus another.time could overflow
        // a long and flip the sign. For example, times 5 and 9 give -1 and 9 and 5 give 1. Equal
        // times give 0, so Collections.sort, which is stable, keeps such items in their existing
        // order.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }

    @Override
    public String toString() {
        // timeString and headimg are not included, so they never appear in log output built from
        // this string.
        return "MessageItem{" +
                "type=" + type +
                ", message='" + message + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", time=" + time +
                ", hasRead=" + hasRead +
                ", offline=" + offline +
                ", uid=" + uid +
                ", did=" + did +
                '}';
    }
}
