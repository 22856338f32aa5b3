package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.player.IDeviceStatus;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;

/**
 * Every getter returns null or 0 and every setter ignores its input, so callers must handle null
 * status, mode and song.
 */
public class LocalStatusBean implements IDeviceStatus{
    @Override
    public PlayerStatus getPlayStatus() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getDuratioin() {
        return 0;
    }

    @Override
    public PlayMode getPlayMode() {
        return null;
    }

    @Override
    public int getPlayIndex() {
        return 0;
    }

    @Override
    public int getSongTotal() {
        return 0;
    }

    @Override
    public HTSongInfo getSongInfo() {
        return null;
    }

    @Override
    public void setPlayStatus(PlayerStatus status, boolean callback) {

    }

    @Override
    public void setPosition(int postion, boolean callback) {

    }

    @Override
    public void setDuration(int duration, boolean callback) {

    }

    @Override
    public void setSongInfo(HTSongInfo song, boolean callback) {

    }

    @Override
    public void setPlayIndex(int playIndex, boolean callback) {

    }

    @Override
    public void setSongTotal(int total) {

    }


    @Override
    public void setPlayBatteryStatus(int playBatteryStatus, boolean callback) {

    }

    @Override
    public int getPlayBatteryStatus() {
        return 0;
    }
}
