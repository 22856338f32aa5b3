/*
 * Declares the player operations a screen can call: playback control over a playlist, play mode
 * and state, seeking, favourites, a UDP listener for updates, and device commands such as wake,
 * nap, timer cancel, firmware query and update, reset and unbinding.
 */
package com.telteza.soundbox.model;

import android.os.Bundle;

import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.representer.PlayerRepresenter;

import java.util.ArrayList;

public interface IPlayerModel {

    void releasPlayer();

    /**
     * Receiving updates over UDP needs the port and a listener, and
     * onDestoryUpdateMsgThreadForRecvUDP is the matching teardown.
     */
    void onInitUpdateMsgThreadForRecvUDP(int udpPort , PlayerRepresenter.onCallBackFromUDPListenter listener);

    void onDestoryUpdateMsgThreadForRecvUDP();

    boolean isFavor(HTSongInfo songInfo);

    long getDeviceId();

    HTSongInfo getCurSong();

    void initPlayerModel(Bundle savedInstanceState, PlayerService.MusicPlayBinder remoteService);

    void bindPlayerService();

    void reFreshFavorList();

    void addPlayListAndPlay(ArrayList<IHTMusicData> list, int idx);

    void changePlayMode();

    void changePlayState();

    void playNext();

    void playPre();

    PlayMode getPlayMode();

    PlayerStatus getPlayState();

    void seekMedia(int position);



    /**
     * Playlist entries come back in pages, chosen by offset and size, through the listener rather
     * than as a return value.
     */
    void getPlayList(int offset, int size, onPlaylistResultListener listener);

    void playSongByIdx(int dix);

    void removeSongByidx(int idx);

    int getCurIndex();

    /**
     * These asynchronous device and favourite operations report through
     * PlayerModel.onRequestResultListener rather than returning values.
     */
    void changeFavor(PlayerModel.onRequestResultListener listener);

    void cmdWakeUp();

    void cmdTakeNap();

    void cmdCancleTimer();

    void getHardwareLastUrl(PlayerModel.onRequestResultListener listener);

    void sendFirmwareUrl2Dev();

    void getCurFirmwareInfo(PlayerModel.onRequestResultListener listener);

    void updateDeviceFirmware(PlayerModel.onRequestResultListener listener);

    void resetDevice(PlayerModel.onRequestResultListener listener);

    void unBindDevice(PlayerModel.onRequestResultListener listener);
}
