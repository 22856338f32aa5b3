/*
 * Base type for the app's players: it holds a shared song queue and declares playback, volume,
 * mode and status operations. Subclasses must implement the abstract methods. Every other method
 * has a default that does nothing or returns a "none" value (null, -1 or true), so a caller must
 * cope with those values for players that don't override them. LocalPlayer overrides the queue
 * methods to play from mSongList.
 */
package com.telteza.soundbox.player;

import android.os.Message;

import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.bean.BaseMsgItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer {
    public BaseMsgItem<Integer> mCurrentPlaySongIndex = new BaseMsgItem<>();
    public BaseMsgItem<Integer> mTotalSongs = new BaseMsgItem<>();
    /**
     * The play queue; LocalPlayer appends to it, indexes into it, removes from it and clears it.
     */
    public List<IHTMusicData> mSongList= new ArrayList<>();


    protected final int DEFAULT_MAX_SONG = 20;

    public abstract int getPlaytype();
    /**
     * The default always reports a valid device; subclasses may override this.
     */
    public boolean isDeviceVaild() {
	return true;
    };
    public abstract long getPlayDeviceid() ;
    public abstract int getVolume();

    public abstract void setVolume(int vol);

    public abstract int getPlayMode();

    public abstract void setPlayStatus(PlayerStatus inPlaysts);

    public abstract void  setPlayMode(int playmode);

    /**
     * The default is null; LocalPlayer returns a copy of mSongList instead.
     */
    public ArrayList<IHTMusicData> getPlayList() {return  null;};

    /**
     * The base version only logs inpos; the list is neither stored nor played.
     */
    public void addPlayListAndPlay(ArrayList<IHTMusicData> inSongList,int inpos) {
         FplayLog.d("BasePlayer Add Playlist11 :%d",inpos);
     }

    public void remPlayList(int inIndex){}

    public abstract void queryPlayList(int inStart);

    @Deprecated
    public abstract void queryPlayList();

    public void   queryDownloadList(){
    };

    public void queryLocalList() { };

    public void removeLocalList(HTSongInfo sonInfo) { };

    public void clearPlayList() { };

    public void playNext() { };

    public void playPre() { }

    public void playIndex(int index) {}

    public void playRandom() {}

    public void autoPlayNext(){}

    public abstract void playUrl(HTSongInfo inSonginfo, MusicResourceInfo inResInfo);

    public void downloadUrl(HTSongInfo inSonginfo, MusicResourceInfo tappedPlayItem) {}

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(int inMs);

    public abstract void getPosition();

    public abstract void getPlayInfo();

    /**
     * -1 is the default for "no current song".
     */
    public int getPlayIndex() { return -1 ; }

    public abstract IDeviceStatus getCurStatus();

    /**
     * In LocalPlayer, a non-null inMsg is sent as is; otherwise an empty message with code inWhat
     * is sent.
     */
    public abstract void sendHandlerMessage(Message inMsg, int inWhat) ;

    public abstract String getDName();

    public HTSongInfo getCurrentSong() { return null; };


    /**
     * The default never calls inListener, so a caller waiting on it gets no answer unless a
     * subclass overrides this.
     */
    public void    getPlayList(int inPos, int inMax, onPlaylistResultListener inListener){  };

}
