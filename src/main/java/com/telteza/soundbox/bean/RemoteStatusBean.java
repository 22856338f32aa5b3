/*
 * Implements IPlayerStatus by keeping each playback value (state, position, duration, index, play
 * mode, song info, volume) in its own BaseMsgItem, while the song total and channel are plain
 * ints. Each setter takes an iswait flag that chooses whether the value goes to the item's
 * updateValue or its setValue, and each getter reads back getValue, unboxing Integer values to
 * int. parseStatus and parsePlayMode produce the enum values that setPlayStatus and setPlayMode
 * accept.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.player.IPlayerStatus;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;

public class RemoteStatusBean implements IPlayerStatus{
    /**
     * Each item is created up front, so getters and setters can call into it without a null check
     * on the item itself.
     */
    private BaseMsgItem<Integer> duration = new BaseMsgItem<Integer>();
    private BaseMsgItem<Integer> idx = new BaseMsgItem<Integer>();
    private BaseMsgItem<Integer> volume = new BaseMsgItem<Integer>();
    private BaseMsgItem<PlayMode> playmode = new BaseMsgItem<PlayMode>();
    private BaseMsgItem<Integer> position = new BaseMsgItem<Integer>();
    private BaseMsgItem<PlayerStatus> mState=new BaseMsgItem<PlayerStatus>();
    private BaseMsgItem<HTSongInfo> songInfo = new BaseMsgItem<HTSongInfo>();

    @Override
    public PlayerStatus getPlayStatus() {
        return mState.getValue();
    }

    @Override
    public int getPosition() {
        return position.getValue();
    }


    /**
     * Plain int outside the BaseMsgItem scheme; it is set only by setSongTotal and has no iswait
     * choice.
     */
    private int total;

    @Override
    public int getDuratioin() {
        return duration.getValue();
    }

    @Override
    public PlayMode getPlayMode() {
        return playmode.getValue();
    }

    @Override
    public int getPlayIndex() {
        return idx.getValue();
    }

    @Override
    public int getSongTotal() {
        return total;
    }

    @Override
    public HTSongInfo getSongInfo() {
        return songInfo.getValue();
    }

    private int channel;
    /**
     * The same two-branch pattern repeats in every setter that takes iswait. True routes the value
     * through updateValue and false through setValue, so callers must pick the flag to match which
     * BaseMsgItem path they need.
     */
    @Override
    public void setPlayStatus(PlayerStatus status, boolean iswait) {
        if(iswait){
            mState.updateValue(status);
        }else{
            this.mState.setValue(status);
        }
    }

    @Override
    public void setPosition(int position, boolean iswait) {
        if(iswait){
            this.position.updateValue(position);
        }else{
            this.position.setValue(position);
        }
    }

    @Override
    public void setDuration(int duration, boolean iswait) {
        if(iswait){
            this.duration.updateValue(duration);
        }else{
            this.duration.setValue(duration);
        }
    }

    @Override
    public void setSongInfo(HTSongInfo info, boolean iswait) {
        if(iswait){
            songInfo.updateValue(info);
        }else{
            songInfo.setValue(info);
        }
    }

    @Override
    public void setPlayIndex(int index, boolean iswait) {
        if(iswait){
            idx.updateValue(index);
        }else{
            idx.setValue(index);
        }
    }

    public void setPlayMode(PlayMode mode, boolean iswait) {
        if(iswait){
            playmode.updateValue(mode);
        }else{
            playmode.setValue(mode);
        }
    }

    /**
     * Assigns directly with no wait flag, unlike the other setters, because total is a bare int
     * rather than a BaseMsgItem.
     */
    @Override
    public void setSongTotal(int total) {
        this.total=total;
    }

    public void setVolume(int vol,boolean iswait){
        if(iswait){
            volume.updateValue(vol);
        }else{
            volume.setValue(vol);
        }
    }


    public int getVolume() {
        return volume.getValue();
    }

    /**
     * Starts from PLAYER_STAT_STOPPED, so "stop", null and any unmatched text such as "pause" all
     * yield stopped. Only the exact lowercase strings "playing" and "paused" change the result,
     * and calling equals on the literal keeps a null argument from throwing.
     */
    public PlayerStatus parseStatus(String status) {
        PlayerStatus stat=PlayerStatus.PLAYER_STAT_STOPPED;
        if ("playing".equals(status)) {
            stat= PlayerStatus.PLAYER_STAT_PLAYING;
        } else if ("stop".equals(status)) {
            stat= PlayerStatus.PLAYER_STAT_STOPPED;
        } else if ("paused".equals(status)) {
            stat= PlayerStatus.PLAYER_STAT_PAUSED;
        }
        return stat;
    }


    /**
     * Returns the same value as getPlayMode, since both read the playmode item.
     */
    public PlayMode getPlaymode() {
        return playmode.getValue();
    }

    /**
     * Maps an integer to the PlayMode constant at that ordinal. For example, 0 gives the first
     * declared constant, and any value equal to or above the number of constants gives UNKOWN.
     */
    public PlayMode parsePlayMode(int mode) {
        return mode>=PlayMode.values().length?PlayMode.UNKOWN:PlayMode.values()[mode];
    }
}
