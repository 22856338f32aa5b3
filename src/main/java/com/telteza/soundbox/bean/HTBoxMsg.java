/*
 * Keeps the last known state of one speaker, identified by did, and turns user actions into
 * commands for it. updateMsg takes JSON pushed by the speaker: action 104 replaces the playback,
 * volume, battery and wifi fields, and action 705 replaces the sound channel. Both set needRefresh
 * so the caller can tell whether the screen needs redrawing. Commands go through an FplayDevice
 * that getFplayDevice looks up by did and caches in mDevice. Volume, play state and position are
 * written locally before the command is sent, using the BoxInfo skip counts. Group membership is
 * tracked in gid and also sent to the headend as a "relation:" value.
 */
package com.telteza.soundbox.bean;

import android.content.Context;

import com.telteza.fplay.device.BoxMannger;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIUserDeviceModify;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HTBoxMsg {

    /**
     * Filled lazily by getFplayDevice and emptied by clearFplayDevice; getNearSip reads it without
     * looking it up, so it gives null until some other call has resolved the device.
     */
    private FplayDevice mDevice;
    private Context mContext;
    /**
     * Status messages set this to true or false; a sound-channel message can only set it to true,
     * and any other action leaves the previous value in place.
     */
    public boolean needRefresh;
    public boolean isOnline;
    public boolean isRemote;
    public BoxInfo isPlaying;
    public boolean isFriend;
    public long did;
    /**
     * -1 until isMarster reads it from the device connection or startGroup sets it; removeGroup
     * sets it to 0, and isGroup is true only when it is above 0.
     */
    public long gid = -1;
    public long sport;
    /**
     * Raw value from the last status message; read it through getBattary, which clamps it.
     */
    public int battary;
    public BoxInfo volume;
    public int wifiSignal;
    /**
     * Decimal text of a positive numeric songid, otherwise the raw songid string.
     */
    public String curSongId;
    public int curSongType;
    public int source;
    public int index = -1;
    /**
     * 0, 1 or 2 as mapped in updateSoundChanle; changeSoundChannel steps through the same range.
     */
    public int soundChannel;
    public int playChannel;
    public BoxInfo position;
    public int duration;
    /**
     * idx and total are the playlist index and size from the last status message; they choose the
     * cover image and the index that playPre and playNext log.
     */
    public int idx;
    public int total;
    public String sip="";
    public String status="";
    public String curSong = "";
    public String curSinger = "";
    public String curImagUrl = "";
    public String deviceName = "";
    public String devSsid = "";
    /**
     * Must match the pattern used by getBindTime; text that does not parse makes getBindTime
     * return 0.
     */
    public String bindTime = "2010-10-10 00:00:00";

    /**
     * The three BoxInfo holders are created here so getters and updates never meet a null holder.
     */
    public HTBoxMsg(Context c) {
        this.mContext = c;
        isPlaying = new BoxInfo();
        position = new BoxInfo();
        volume = new BoxInfo();
    }

    /**
     * Any value outside 0..100 reports as 100, so a reading of -1 or 255 shows as a full battery.
     */
    public int getBattary() {
        return battary >= 0 && battary <= 100? battary : 100;
    }

    public int getVolume() {
        return volume.getiValue()>= 0 && volume.getiValue() <= 100? volume.getiValue() : 100;
    }

    public int getWifiSignal() {
        return wifiSignal >= 0 && wifiSignal <= 100? wifiSignal : 100;
    }

    /**
     * Integer percent that rounds down: position 90 with duration 240 gives 9000 / 240 = 37; a
     * duration of 0 or less gives 0 and avoids dividing by zero.
     */
    public int getPercentPosiion() {//实际时间在总时间的百分比
        return duration>0? position.getiValue()*100/duration:0;
    }

    public int getPosition() {
        return position.getiValue() < 0?0:position.getiValue();
    }

    public int getDuration() {
        return duration<0?0:duration;
    }

    @Override
    public String toString() {
        return "HTBoxMsg{" +
                "mDevice=" + mDevice +
                ", mContext=" + mContext +
                ", needRefresh=" + needRefresh +
                ", isOnline=" + isOnline +
                ", isRemote=" + isRemote +
                ", isPlaying=" + isPlaying +
                ", isFriend=" + isFriend +
                ", did=" + did +
                ", gid=" + gid +
                ", sport=" + sport +
                ", battary=" + battary +
                ", volume=" + volume +
                ", wifiSignal=" + wifiSignal +
                ", curSongId='" + curSongId + '\'' +
                ", curSongType=" + curSongType +
                ", source=" + source +
                ", index=" + index +
                ", soundChannel=" + soundChannel +
                ", playChannel=" + playChannel +
                ", position=" + position +
                ", duration=" + duration +
                ", idx=" + idx +
                ", total=" + total +
                ", sip='" + sip + '\'' +
                ", status='" + status + '\'' +
                ", curSong='" + curSong + '\'' +
                ", curSinger='" + curSinger + '\'' +
                ", curImagUrl='" + curImagUrl + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", devSsid='" + devSsid + '\'' +
                ", bindTime='" + bindTime + '\'' +
                '}';
    }

    /**
     * Malformed JSON or a missing required key is printed and swallowed, and the method still
     * returns whatever needRefresh already held.
     */
    public boolean updateMsg(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);
            int action = obj.getInt("action");
            if (action == 104) {//time to update status
                updateStatusMsg(obj);
            } else if ( action == 705) {
                updateSoundChanle(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needRefresh;
    }

    /**
     * Matching ignores case, so "lr" gives 1. An empty or unknown value maps to -1 and is ignored,
     * and a value equal to the current channel leaves needRefresh untouched.
     */
    private void updateSoundChanle(JSONObject obj) throws JSONException {
        //0R:1LR:2L
        String soundSource = obj.optString("soundchannel");
        LogUtils.d(BoxMannger.class, "get soundchanel"+soundSource);
        int soundChannel = -1;
        if ("L".equalsIgnoreCase(soundSource)) {
            soundChannel = 2;
        } else if("LR".equalsIgnoreCase(soundSource)) {
            soundChannel = 1;
        } else if ("R".equalsIgnoreCase(soundSource)) {
            soundChannel = 0;
        }

        if (soundChannel >= 0 && soundChannel != this.soundChannel) {
            this.soundChannel = soundChannel;
            needRefresh = true;
        }
    }

    /**
     * position, duration, channel, total and idx are read with getInt and throw if absent. Every
     * read comes before the first field is written, so a bad message leaves the old state whole.
     */
    private void updateStatusMsg(JSONObject obj) throws JSONException {
        String singer = obj.optString("singer");
        String song = obj.optString("song");
        int volume = obj.optInt("volume");
        String status = obj.optString("status");
        int wifi = obj.optInt("wifi");
        int battery = obj.optInt("battery");
        int position = obj.getInt("position");
        int duration = obj.getInt("duration");
        int channel = obj.getInt("channel");
        int total = obj.getInt("total");
        long songid = obj.optLong("songid", -1);
        // If songid is not numeric, optLong falls back to -1 and this raw text is kept instead;
        // "123" becomes "123" and "abc" stays "abc".
        String songidStr = obj.optString("songid");
        int type = obj.optInt("type");
        int source = obj.optInt("source");
        int idx = obj.getInt("idx");
        String ssid = obj.optString("ssid");

        // Only the exact status "playing" counts; any other status, including an empty one, means
        // not playing.
        boolean isPlaying  = false;
        if ("playing".equals(status)) {
            isPlaying = true;
        }

        // Null here means the cover image is left alone unless a playlist lookup replaces it
        // below.
        String img = null;
        if ("airplay".equals(status) || "dlna".equals(status)) {//第三方播放源，歌手和图片都设置为空
            song = mContext.getString(R.string.third_party_song);
            singer = "";
            img = "";
        }else {
            // A JSON null reaches optString as the text "null" and is replaced here; a missing key
            // gives "" and is kept.
            if (singer == null || singer.equals("null")) {
                singer = mContext.getResources().getString(R.string.none_song_info);
            }
            if (song == null || song.equals("null")) {
                song = mContext.getResources().getString(R.string.none_song);
            }
        }

        // Only singer, song, volume, wifi, battery, position, duration and play state decide
        // needRefresh. status, idx, total, channel, song id, type, source and ssid are stored
        // below but never cause a refresh by themselves.
        if (singer.equals(curSinger) && song.equals(curSong) && volume == this.volume.getiValue() && wifi == wifiSignal && battery == battary && position == this.position.getiValue() && duration == this.duration && isPlaying == this.isPlaying.isbValue()) {
            needRefresh = false;
            LogUtils.d(HTBoxMsg.class, deviceName+":Skip update");

        } else {
            needRefresh = true;
            LogUtils.d(HTBoxMsg.class, deviceName+":update Msg");

        }
        // All fields are overwritten whether or not a refresh was flagged.
        this.curSinger = singer;
        this.status = status;
        this.curSong = song;
        this.volume.setiValue(volume);
        this.battary = battery;
        this.duration = duration;
        this.position.setiValue(position);
        this.idx = idx;
        this.total = total;
        this.wifiSignal = wifi;
        this.playChannel = channel;
        this.curSongId = songid > 0? songid+""+"" : songidStr;
        this.curSongType = type;
        this.source = source;
        this.isPlaying.setbValue(isPlaying);
        this.devSsid = ssid;
        // Third-party sources clear the image. Otherwise the image at idx is fetched from the
        // device only if the device is found and checkSongList accepts idx and total; if not, the
        // previous image stays.
        if (img != null) {
            this.curImagUrl = img;
        } else if(getFplayDevice() != null && mDevice.checkSongList(idx, total)) {
            this.curImagUrl = mDevice.getImageUrl(idx);
        }
    }


    /**
     * Refreshes gid from the device connection when one is available, otherwise uses the cached
     * value. The speaker is master only when it leads its own group: did 5 with gid 5 gives true,
     * while gid 0 or -1 gives false.
     */
    public boolean isMarster() {
        if (getFplayDevice() != null && mDevice.getFnconnection() != null) {
            gid = mDevice.getFnconnection().getGid();//音响本身分组ID查询
            LogUtils.d(BoxMannger.class, "get Gid is:"+gid);
        }
        LogUtils.d(BoxMannger.class, "Gid is:"+gid+"Did is:"+did);
        return gid>0&&did == gid;
    }

    /**
     * The group command is sent and gid recorded only when the device is found. The headend
     * relation update is sent in every case, and its result is only logged.
     */
    public void startGroup (String sip, int port, long gid, String group,long adrid) {
        if (getFplayDevice() != null) {
            mDevice.cmdGroup(sip, port, gid, group, adrid);
            this.gid = gid;
        }
        IHTAPIUserDeviceModify motify = new IHTAPIUserDeviceModify(mContext, did, "relation:"+gid);
        motify.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase ihtApiBase) {
                LogUtils.d(BoxMannger.class, "group status:"+ihtApiBase.isSuccess());
            }
        });
        motify.startSearch();
    }

    /**
     * The headend relation is set to 0 first. The device remove command must run before gid is
     * reset, because it is given the current gid.
     */
    public void removeGroup() {
        IHTAPIUserDeviceModify motify = new IHTAPIUserDeviceModify(mContext, did, "relation:"+0);
        motify.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase ihtApiBase) {
                LogUtils.d(BoxMannger.class, "remove status:"+ihtApiBase.isSuccess());
            }
        });
        motify.startSearch();

        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, "remove Device:" + did + " gid:" + gid);
            mDevice.cmdRemoveGroup(gid);
        }
        gid = 0;
    }

    /**
     * A successful lookup is cached, but a null result is not, so later calls try again. Callers
     * test this result and then use mDevice directly, which depends on this assignment.
     */
    public FplayDevice getFplayDevice() {
        return mDevice == null? mDevice = FplayDeviceMng.getInstance().getDeviceByDid(did):mDevice;
    }

    public String getNearSip() {
        return mDevice != null && mDevice.getFnconnection() != null?mDevice.getFnconnection().getServerIp(): null;
    }

    /**
     * The clamped index is only logged; the device command moves to the previous track by itself.
     * With idx 0 the log shows 0.
     */
    public void playPre() {
        int index = idx-1;
        index = Math.max(0, index);
        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, did + ": >>pre:" + index);
            mDevice.cmdPlayPrev();
        }
    }

    /**
     * The logged index is capped at total, so idx 5 with total 5 logs 5.
     */
    public void playNext() {
        int index = idx+1;
        index = Math.min(total, index);
        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, did + ": >>idx:" + index);
            mDevice.cmdPlayNext();
        }
    }

    /**
     * The skip count is zeroed before the local value is written and set again after it. pause,
     * setVolume and seekPosition follow the same order for their holders.
     */
    public void resume() {
        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, did + ": >>resume");
            isPlaying.setSkipRefresh(0);
            isPlaying.setbValue(true);
            isPlaying.setSkipRefresh(4);
            mDevice.cmdPlayMedia();
        }
    }

    public void pause() {
        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, did + ": >>pauserMedia");
            isPlaying.setSkipRefresh(0);
            isPlaying.setbValue(false);
            isPlaying.setSkipRefresh(3);
            mDevice.cmdPauseMedia();
        }
    }

    public void setVolume(int volume) {
        if (getFplayDevice() != null) {
            LogUtils.d(BoxMannger.class, did + ": >>volume:" + volume);
            this.volume.setSkipRefresh(0);
            this.volume.setiValue(volume);
            this.volume.setSkipRefresh(2);
            mDevice.cmdSetVolume(volume);
        }
    }

    /**
     * The local channel advances before the command is sent, wrapping 2 to 0, and needRefresh is
     * not set.
     */
    public void changeSoundChannel() {
        if (getFplayDevice() != null) {
            if (++soundChannel>2) {
                soundChannel = 0;
            }
            LogUtils.d(HTBoxMsg.class, "sound Channel is :"+soundChannel);
            mDevice.cmdChangeSoundChannel(soundChannel);
        }
    }
    /**
     * percent is turned into the same units as duration: 25 percent of 240 gives 60. With no known
     * duration, a toast is shown and nothing is sent.
     */
    public void seekPosition(int  percent) {
        if (getFplayDevice() != null) {
            if (duration > 0) {
                int seek = percent*duration/100;
                position.setSkipRefresh(0);
                position.setiValue(seek);
                position.setSkipRefresh(4);
                mDevice.cmdSeekMedia(seek);
                isPlaying.setSkipRefresh(5);
                LogUtils.d(HTBoxMsg.class, "seek Meida :" + seek);
            } else {
                ToastSNS.show(mContext, mContext.getString(R.string.duration_get_failed));
                LogUtils.d(HTBoxMsg.class, "duration is null");
            }
        }
    }

    /**
     * Both -1 (unknown) and 0 (removed) count as not in a group.
     */
    public boolean isGroup() {
        return gid > 0;
    }
    public boolean isFriend() {
        return isFriend;
    }

    /**
     * Parsed in the device's default time zone to epoch milliseconds; text that does not parse is
     * printed and gives 0.
     */
    public long getBindTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result = 0;
        try {
            result = sdf.parse(bindTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The next getFplayDevice call looks the device up again by did.
     */
    public void clearFplayDevice() {
        mDevice = null;
    }
}
