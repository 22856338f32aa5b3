/*
 * Read and write access to a player's current state: song, play status, queue index, battery,
 * duration, song total and position, plus a reader for the play mode. Every setter except
 * setSongTotal takes a fromRemote flag. LocalPlayer passes false on each call and stores the times
 * in seconds.
 */
package com.telteza.soundbox.player;

import com.telteza.headend.api.data.HTSongInfo;

public interface IDeviceStatus {
    void setSongInfo(HTSongInfo inSonginfo, boolean fromRemote);

    HTSongInfo getSongInfo();

    void setPlayStatus(PlayerStatus insts, boolean fromRemote);

    PlayerStatus getPlayStatus();

    void setPlayIndex(int inIndex, boolean fromRemote);

    int getPlayIndex();

    void setPlayBatteryStatus(int batteryStatus, boolean fromRemote);

    int getPlayBatteryStatus();

    /**
     * LocalPlayer passes seconds here: a 125400 ms track is stored as 125.
     */
    void setDuration(int millSec, boolean fromRemote);

    int getDuratioin();

    void setSongTotal(int total);

    int getSongTotal();

    void setPosition(int position, boolean fromRemote);

    int getPosition() ;

    PlayMode getPlayMode();

}
