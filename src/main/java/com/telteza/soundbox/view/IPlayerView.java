/*
 * Callback contract used to update a playback screen: transport state, play mode, volume,
 * favourite flag, progress and track details, plus navigation, the play list and a device menu. A
 * firmware update flow also reports through it, from need or no-need dialogs to a progress dialog
 * and a final result.
 */
package com.telteza.soundbox.view;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;

import java.util.List;

public interface IPlayerView {
    void showToast(String msg);
    void jumpPage(String pageName);
    void backToMainActivity();
    void setPlayState(PlayerStatus playState);
    void setPlayMode(PlayMode playMode);
    void setVolume();
    void setFavor(boolean ifFavor);
    void setPosition(int old, int now);
    void setDuration(int duration);
    void setSongInfo(IHTMusicData songInfo);
    void setDeviceName(String name);
    void setSongPoster(String url);
    void setSongSingerName(String uName);
    void back();
    void showPlayList(List<HTSongInfo> songs, int current, int pageIndex, String albumId, int albumType);
    void showDeviceMenu();
    void showNeedUpdateFirmWareDialog();
    void showNoNeedUpdateFirmWareDialog();
    void showUpdatingFirmwareProgressDialog();
    void onShowUpdateFirmwareResult(int result, int pos);
    void resetView();
}
