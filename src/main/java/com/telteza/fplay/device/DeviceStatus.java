/*
 * Holds the latest play state of one device, filled by one of two setters, and prints it for
 * logging.
 */
package com.telteza.fplay.device;

/**
 * Last play state reported by a device, kept for the device list dump.
 */
public class DeviceStatus {
    private int state;
    private String status;
    private boolean isLocked;
    private int volume;
    private int mute;
    private String songContext;
    private int songIndex;
    private int songTotal;
    /**
     * Set only by the short setter, so it stays 0 until a progress update arrives.
     */
    private int curTime;
    private int totalSeconds;

    /**
     * Full update; leaves curTime as it was.
     */
    public void setFDevicesStatus(int state, String status, boolean isLocked, int volume, int mute,
                                  String songContext, int songIndex, int songTotal, int totalSeconds) {
        this.state = state;
        this.status = status;
        this.isLocked = isLocked;
        this.volume = volume;
        this.mute = mute;
        this.songContext = songContext;
        this.songIndex = songIndex;
        this.songTotal = songTotal;
        this.totalSeconds = totalSeconds;
    }

    /**
     * Progress update; every other field keeps its last value.
     */
    public void setFDevicesStatus(int state, int curTime, int totalSeconds) {
        this.state = state;
        this.curTime = curTime;
        this.totalSeconds = totalSeconds;
    }

    @Override
    public String toString() {
        // Index and time print as pairs, e.g. songIndex 3 of songTotal 10 gives "index=3/10".
        return "DeviceStatus [state=" + state + ", status=" + status + ", isLocked=" + isLocked
                + ", volume=" + volume + ", mute=" + mute + ", song=" + songContext
                + ", index=" + songIndex + "/" + songTotal + ", time=" + curTime + "/" + totalSeconds + "]";
    }
}
