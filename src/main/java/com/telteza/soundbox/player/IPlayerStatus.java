/*
 * Same state members as IDeviceStatus minus the battery getter and setter; the two interfaces are
 * declared separately, with no inheritance between them.
 */
package com.telteza.soundbox.player;

import com.telteza.headend.api.data.HTSongInfo;

public interface IPlayerStatus {
    void setSongInfo(HTSongInfo inSonginfo, boolean fromRemote);

    HTSongInfo getSongInfo();

    void setPlayStatus(PlayerStatus insts, boolean fromRemote);

    PlayerStatus getPlayStatus();

    void setPlayIndex(int inIndex, boolean fromRemote);

    int getPlayIndex();

    void setDuration(int millSec, boolean fromRemote);

    int getDuratioin();

    void setSongTotal(int total);

    int getSongTotal();

    void setPosition(int position, boolean fromRemote);

    int getPosition() ;

    PlayMode getPlayMode();

}
