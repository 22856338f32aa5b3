package com.telteza.soundbox.bean;

/**
 * Copy of a new MessageItem posted on the EventBus to the message and tool screens. It is a
 * separate type (not a MessageItem subclass) so the main screen, which takes in MessageItem
 * events, does not receive it again.
 */
public class MessageItemNew {
    private int type;
    private String message;
    private String path;
    private long duration;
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

    public String getMessage() {
        return message;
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

    public String getTimeString() {
        return timeString;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public boolean isOffline() {
        return offline;
    }

    public String getHeadimg() {
        return headimg;
    }

    public long getUid() {
        return uid;
    }

    public int getDid() {
        return did;
    }

    /**
     * Copies every field of the message.
     */
    public void parse(MessageItem item) {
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
}
