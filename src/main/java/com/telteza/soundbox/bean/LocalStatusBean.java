/*
 * Implements IDeviceStatus as plain storage for playback on the phone. Every setter ignores its
 * callback flag and notifies no one. The play mode is fixed, and battery status is not kept.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.player.IDeviceStatus;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;

public class LocalStatusBean implements IDeviceStatus{
    // The phone's own play state: times in seconds, like a speaker's status.
    private PlayerStatus status = PlayerStatus.PLAYER_STAT_STOPPED;
    private int position;
    private int duration;
    private int playIndex;
    private int total;
    private HTSongInfo song;

    @Override
    public PlayerStatus getPlayStatus() {
        return status;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getDuratioin() {
        return duration;
    }

    /**
     * Always reports ALL_LOOP, whatever is playing.
     */
    @Override
    public PlayMode getPlayMode() {
        return PlayMode.ALL_LOOP;
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public int getSongTotal() {
        return total;
    }

    @Override
    public HTSongInfo getSongInfo() {
        return song;
    }

    @Override
    public void setPlayStatus(PlayerStatus status, boolean callback) {
        this.status = status;
    }

    @Override
    public void setPosition(int postion, boolean callback) {
        this.position = postion;
    }

    @Override
    public void setDuration(int duration, boolean callback) {
        this.duration = duration;
    }

    @Override
    public void setSongInfo(HTSongInfo song, boolean callback) {
        this.song = song;
    }

    @Override
    public void setPlayIndex(int playIndex, boolean callback) {
        this.playIndex = playIndex;
    }

    @Override
    public void setSongTotal(int total) {
        this.total = total;
    }


    /**
     * The value is discarded, and getPlayBatteryStatus always returns 0.
     */
    @Override
    public void setPlayBatteryStatus(int playBatteryStatus, boolean callback) {

    }

    @Override
    public int getPlayBatteryStatus() {
        return 0;
    }
}
