/*
 * Holds a sound box's reported playback state, with most values wrapped in BaseMsgItem and two
 * counters kept as plain ints. parseInfo turns one JSON status string into calls to the setters,
 * always with iswait true. Each wrapped setter uses iswait to choose between the wrapper's
 * updateValue and setValue. The integer getters return a fixed fallback when the wrapper holds
 * null, while the status, mode and song getters return whatever is stored, null included.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.player.IDeviceStatus;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusBean implements IDeviceStatus {
    private BaseMsgItem<Integer> duration = new BaseMsgItem<Integer>(0);
    private BaseMsgItem<Integer> battery = new BaseMsgItem<Integer>(0);
    private BaseMsgItem<Integer> idx = new BaseMsgItem<Integer>(0);
    private BaseMsgItem<Integer> volume = new BaseMsgItem<Integer>();
    private BaseMsgItem<PlayMode> playmode = new BaseMsgItem<PlayMode>();
    private BaseMsgItem<Integer> position = new BaseMsgItem<Integer>();
    private BaseMsgItem<PlayerStatus> mState = new BaseMsgItem<PlayerStatus>();
    private BaseMsgItem<HTSongInfo> songInfo = new BaseMsgItem<HTSongInfo>();
    private int total;
    private int channel;
    /**
     * Keys read with getInt or getString are required: a missing or non-numeric one throws
     * JSONException partway through, and fields set earlier in the call keep their new values.
     * Keys read with optString or optInt fall back to an empty string or 0.
     */
    public void parseInfo(String info) throws JSONException{
        JSONObject jsonObject = new JSONObject(info);
        setDuration(jsonObject.getInt("duration"),true);
        setPosition(jsonObject.getInt("position"),true);
        setSongTotal(jsonObject.getInt("total"));
        // read only to require the key; the value is not stored
        jsonObject.getInt("channel");

        // A new HTSongInfo is built on each call, so setSongInfo receives a fresh object and the
        // previous one is not changed.
        HTSongInfo songInfo = new HTSongInfo();
        songInfo.name = jsonObject.getString("song");
        songInfo.singer = jsonObject.getString("singer");
        songInfo.id= jsonObject.optString("songid");
        songInfo.type = jsonObject.optInt("type");
        songInfo.resource = jsonObject.optInt("source");
        // An unrecognised status string is stored as stopped; see parseStatus.
        setPlayStatus(parseStatus(jsonObject.getString("status")),true);

        setPlayBatteryStatus(jsonObject.getInt("battery"),true);
        setSongInfo(songInfo,true);
        // The integer is used as an index into the PlayMode constants; see parsePlayMode.
        setPlayMode(parsePlayMode(jsonObject.getInt("playmode")),true);
        setPlayIndex(jsonObject.getInt("idx"),true);
        setVolume(jsonObject.getInt("volume"),true);
    }


    /**
     * Volume is seeded through updateValue because getVolume unboxes the stored value without a
     * null check.
     */
    public DeviceStatusBean() {
        volume.updateValue(0);
    }

    @Override
    public PlayerStatus getPlayStatus() {
        // No fallback here: this returns null while no status is held.
        return mState.getValue();
    }

    @Override
    public int getPosition() {
        // Position, duration and battery all fall back to 0 when the wrapper holds null.
        return position.getValue() != null ? position.getValue() : 0;
    }

    @Override
    public int getDuratioin() throws NullPointerException{
        return duration.getValue() != null ? duration.getValue() :0;
    }

    @Override
    public int getPlayBatteryStatus() {
        return battery.getValue() != null ? battery.getValue() : 0;
    }

    @Override
    public PlayMode getPlayMode() throws NullPointerException{
        return playmode.getValue();
    }


    @Override
    public int getPlayIndex() throws NullPointerException{
        // Falls back to -1 rather than 0 when no index is held, so a missing index can be told
        // apart from the first one.
        return idx.getValue() == null ? -1 : idx.getValue();
    }

    @Override
    public int getSongTotal() {
        return total;
    }

    @Override
    public HTSongInfo getSongInfo() {
        return songInfo.getValue();
    }

    @Override
    public void setPlayStatus(PlayerStatus status,boolean iswait) {
        // Every wrapped setter follows this pattern: true calls updateValue and false calls
        // setValue. parseInfo always passes true.
        if (iswait)
            mState.updateValue(status);
        else
            mState.setValue(status);
    }

    @Override
    public void setPosition(int position,boolean iswait) {
        if (iswait)
            this.position.updateValue(position);
        else
            this.position.setValue(position);
    }

    @Override
    public void setDuration(int duration,boolean iswait) {
        if (iswait)
            this.duration.updateValue(duration);
        else
            this.duration.setValue(duration);
    }

    @Override
    public void setPlayBatteryStatus(int battery,boolean iswait) {
        if (iswait)
            this.battery.updateValue(battery);
        else
            this.battery.setValue(battery);
    }

    @Override
    public void setSongInfo(HTSongInfo info,boolean iswait) {
        if (iswait)
            songInfo.updateValue(info);
        else
            songInfo.setValue(info);
    }

    @Override
    public void setPlayIndex(int index,boolean iswait) {
        if (iswait)
            this.idx.updateValue(index);
        else
            this.idx.setValue(index);
    }

    public void setPlayMode(PlayMode mode,boolean iswait) {
        if (iswait)
            playmode.updateValue(mode);
        else
            playmode.setValue(mode);
    }

    @Override
    public void setSongTotal(int total) {
        // Total is a plain int, so it has no iswait choice and starts at 0.
        this.total = total;
    }

    public void setVolume(int volume,boolean iswait) {
        if (iswait)
            this.volume.updateValue(volume);
        else
            this.volume.setValue(volume);
    }

    /**
     * Reads 0 until the first volume arrives.
     */
    public int getVolume() {
        return volume.getValue();
    }

    /**
     * Matching is exact and case-sensitive. "airplay", "dlna", null and any other string all give
     * PLAYER_STAT_STOPPED.
     */
    public PlayerStatus parseStatus(String status) {
        if ("playing".equals(status))
            return PlayerStatus.PLAYER_STAT_PLAYING;
        else if ("stop".equals(status))
            return PlayerStatus.PLAYER_STAT_STOPPED;
        else if ("paused".equals(status))
            return PlayerStatus.PLAYER_STAT_PAUSED;
        else if ("alarm".equals(status))
            return PlayerStatus.PLAYER_STAT_ALARM;
        else if ("standby".equals(status))
            return PlayerStatus.PLAYER_STAT_STANBY;
        else if ("airplay".equals(status) || "dlna".equals(status))// treated as stopped
            return PlayerStatus.PLAYER_STAT_STOPPED;
        return PlayerStatus.PLAYER_STAT_STOPPED;
    }

    /**
     * Returns the same value as getPlayMode.
     */
    public PlayMode getPlaymode(){
        return playmode.getValue();
    }

    public PlayMode parsePlayMode(int mode){
        // An integer at or past the number of constants gives UNKOWN. For example, with five
        // constants, 5 or 7 gives UNKOWN, while 2 gives the third constant.
        if(mode >= PlayMode.values().length) return PlayMode.UNKOWN;
        return PlayMode.values()[mode];
    }
}
