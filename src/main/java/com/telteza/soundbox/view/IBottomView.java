/*
 * Callbacks for the bottom player bar: progress as position and duration, play state, current
 * song, and showing the play list at a position.
 */
package com.telteza.soundbox.view;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.player.PlayerStatus;

import java.util.List;

public interface IBottomView {
    void setBottomProgress(int playpostion,int duration);
    void setBottomPlayState(PlayerStatus playerStatus);
    void setBottomSongInfo(HTSongInfo songInfo);
    void showBottomPlayList(List<HTSongInfo> playList, int curPosition, int type, String endPageTag, int source);
}
