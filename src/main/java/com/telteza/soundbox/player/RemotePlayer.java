/*
 * Drives playback on a remote device chosen by id, sending each player command to that FplayDevice
 * and keeping a local DeviceStatusBean copy of the device's state. Messages from the device enter
 * through onFplayDeviceMsg and are either parsed into that status or reduced to a port. They are
 * then posted to the Handler given to the constructor, through sendHandlerMessage. The device
 * reference may be null. If the constructor's lookup fails, OnFplayDeviceUpdate attaches the
 * device with the matching id later, and a removal notice detaches it. Device commands check for
 * null and, in most cases, log instead of sending.
 */
package com.telteza.soundbox.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.fplay.device.OnFplayDeviceMng;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.bean.DeviceStatusBean;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程播放器
 *
 */
public class RemotePlayer extends BasePlayer implements OnFplayDevice, OnFplayDeviceMng {
    private final static String FTAG = "RemotePlay ";
    private final static String TAG = "PlayService";

    /**
     * Id given to the constructor. It is matched against device update notices and reported by
     * getPlayDeviceid while no device is attached.
     */
    private long mDeviceId = -1;
    /**
     * Target for all outgoing messages. Once release sets it to null, sendHandlerMessage drops
     * everything.
     */
    private Handler mMsgHandler = null;
    /**
     * Null while no device with mDeviceId is known. It is set by the constructor or by an add
     * notice, and cleared by a removal notice.
     */
    FplayDevice device = null;
    /**
     * Local status copy returned by getCurStatus. Action-104 bodies fill it, and setPlayStatus,
     * setPlayMode, playNext and playPre also change it without waiting for the device.
     */
    DeviceStatusBean mPlayerStatus = new DeviceStatusBean();

    public RemotePlayer(Handler msgHandler, long did) {
        super();
        mMsgHandler = msgHandler;
        mDeviceId = did;
        // The manager listener is registered even when the lookup below fails. In that case
        // OnFplayDeviceUpdate is the only place where device gets set.
        FplayDeviceMng.getInstance().registerListener(this);
        device = FplayDeviceMng.getInstance().GetDeviceByID(did);
        if (device != null) {
            // Device messages reach onFplayDeviceMsg only through this registration. release and a
            // removal notice undo it.
            device.registerMsgListener(this);
            Log.d(TAG, "register onFplayDevieMsg ");
        }
    }

    @Override
    public boolean isDeviceVaild() {
        if (device == null)
            return false;
        else
            return true;
    }

    @Override
    public void onFplayDeviceMsg(String body, long fromdid) {
        // Any parse error, a missing "action" or an exception from forwarding is logged and dropped.
        // Actions other than 104 and 602 are ignored.
        try {
            JSONObject jsonObj = new JSONObject(body);
            int action = jsonObj.getInt("action");
            switch (action) {
                case 104: {
                    // The raw body string, not the parsed object, is forwarded, so parseInfo reads
                    // the JSON again.
                    handlerMsg2Playerservice(body, 104);
                }
                break;
                case 602: {
                    LogUtils.i(RemotePlayer.class, "602-->" + body);
                    // optInt yields 0 when "port" is missing or not numeric, so "0" is forwarded
                    // then. For example, {"action":602,"port":5000} forwards "5000".
                    int port = jsonObj.optInt("port");
                    handlerMsg2Playerservice(port + "", 602);
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, FTAG + "onFplayDeviceMsg failed: " + body, e);
        }
    }

    /**
     * Runs inside onFplayDeviceMsg's try block, so any exception thrown here is caught and logged there.
     */
    private void handlerMsg2Playerservice(String msg, int action) throws JSONException {
        switch (action) {
            case 104:
                // For 104 the whole JSON body is parsed into the local status, and only an empty
                // MESSAGE_PLAY_SONG_INFO message is sent, with no payload.
                mPlayerStatus.parseInfo(msg);
                sendHandlerMessage(null, PlayerService.MESSAGE_PLAY_SONG_INFO);
                break;
            case 602:
                // The message's own what (MESSAGE_DEV_UDP_PORT) is the one delivered. sendHandlerMessage ignores
                // its what argument whenever msg is non-null.
                Message hmsg = mMsgHandler.obtainMessage();
                hmsg.obj = msg;
                hmsg.what = PlayerService.MESSAGE_DEV_UDP_PORT;
                LogUtils.i(RemotePlayer.class, "602 imgUrl is " + msg);
                sendHandlerMessage(hmsg, PlayerService.MESSAGE_DEV_UDP_PORT);
                break;
            default:
                break;
        }

    }


    @Override
    public int getPlaytype() {
        return PlayerType.MUSIC_PLAY_TYPE_REMOTE;
    }

    @Override
    public long getPlayDeviceid() {
        if (device != null)
            return device.getDid();
        return mDeviceId;
    }

    @Override
    public void setPlayStatus(PlayerStatus status) {
        mPlayerStatus.setPlayStatus(status, false);
    }

    @Override
    public ArrayList<IHTMusicData> getPlayList() {
        if (device != null) {
            List<HTSongInfo> info = device.getPlayList();
            if (info != null) {
                mSongList.clear();
                mSongList.addAll(info);
            }
        }
        return (ArrayList<IHTMusicData>) mSongList;
    }


    @Override
    public void playUrl(HTSongInfo inSoninfo, MusicResourceInfo inResourceinfo) {
        if (device != null) {
            int index = 0;
            for (IHTMusicData si : mSongList) {
                // A song matches by id unless the id is "0". Otherwise it matches by title
                // together with a case-insensitive resource url. With no match, index ends at
                // mSongList.size(), for example 3 for a three-song list, and nothing is sent to
                // the device.
                if ((!inSoninfo.id.equals("0") && inSoninfo.id.equals(si.getId())) ||
                        (si.getTitle().equals(inSoninfo.name) && si.getResUrl() != null
                                && si.getResUrl().equalsIgnoreCase(inSoninfo.getDefaultReses().url))) {
                    break;
                }
                index++;
            }

            // The found position is sent as the device-side index, so the cache order must match
            // the device's list.
            if (index < mSongList.size()) {
                device.cmdPlayByIndex(index);
            } else {
                Log.e(TAG, FTAG + "playUrl: song not found in play list.");
            }
        }
    }

    @Override
    public void release() {
        // The manager listener registered in the constructor is left in place. Only the device
        // message listener and the handler are dropped.
        if (device != null) {
            device.removeMsgListener(this);
        }
        mMsgHandler = null;
    }

    @Override
    public void pause() {
        if (device != null) {
            device.cmdPauseMedia();
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public void resume() {
        if (device != null) {
            device.cmdPlayMedia();
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public void stop() {
        if (device != null) {
            device.cmdStopMedia();
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public void getPlayList(int offset, int max, onPlaylistResultListener listener) {
        if (device != null) {
            device.requestPlaylist(offset, max, listener);
        }
    }

    @Override
    public String getDName() {
        if (device != null)
            return device.getName();
        return null;
    }

    @Override
    public int getPlayIndex() throws NullPointerException {
        return mPlayerStatus != null ? mPlayerStatus.getPlayIndex() : 0;
    }

    @Override
    @Deprecated
    public void getPlayInfo() {

    }

    @Override
    @Deprecated
    public void getPosition() {

    }

    @Override
    public void seekTo(int pos) {
        if (device != null) {
            device.cmdSeekMedia(pos);
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public void setVolume(int inVol) {
        if (device != null) {
            device.cmdSetVolume(inVol);
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public int getVolume() {
        return mPlayerStatus.getVolume();
    }

    @Override
    public void setPlayMode(int type) {
        // The local mode is updated first and even with no device, so getPlayMode reports the new
        // mode either way.
        mPlayerStatus.setPlayMode(mPlayerStatus.parsePlayMode(type), false);
        if (device != null) {
            device.cmdSetPlayMode(type);
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
    }

    @Override
    public int getPlayMode() {
        // Returns the enum ordinal, with ALL_LOOP's ordinal standing in when no mode is known yet.
        return mPlayerStatus.getPlayMode() != null ? mPlayerStatus.getPlayMode().ordinal() : PlayMode.ALL_LOOP.ordinal();
    }

    @Override
    public void playNext() {
        if (device != null) {
            // Predicts the next index locally, with wraparound, before the command is sent. For
            // example, index 4 with 5 songs becomes 0. With a total of 0, index 0 becomes 1, which
            // is not below 0, so it resets to 0.
            int idx = mPlayerStatus.getPlayIndex();
            idx++;
            if (idx >= mPlayerStatus.getSongTotal())
                idx = 0;
            mPlayerStatus.setPlayIndex(idx, false);
            device.cmdPlayNext();
        }
    }

    @Override
    public void playPre() {
        if (device != null) {
            // Index 0 with 5 songs wraps to 4. With a total of 0, the result is -1.
            int idx = mPlayerStatus.getPlayIndex();
            idx--;
            if (idx < 0)
                idx = mPlayerStatus.getSongTotal() - 1;
            mPlayerStatus.setPlayIndex(idx, false);
            device.cmdPlayPrev();
        }
    }

    @Override
    public void playIndex(int index) {
        // Unlike most commands, this logs nothing when no device is attached.
        if (device != null) {
            device.cmdPlayByIndex(index);
        }
    }

    @Override
    public IDeviceStatus getCurStatus() {
        // Returns the live status object, so callers see its later updates.
        return mPlayerStatus;
    }


    /**
     * 查询播放列表
     */
    @Override
    public void queryPlayList() {
        if (device != null) {
            device.cmdQueryPlayList();
        } else {
            Log.d(TAG, FTAG + "error :queryPlayList----> failed!!! ");
        }
    }

    @Override
    public void queryPlayList(int offset) {
        if (device != null) {
            device.cmdQueryPlayList(offset);
        } else {
            Log.d(TAG, FTAG + "errors :queryPlayList----> failed!!! ");
        }
    }

    @Override
    public void downloadUrl(HTSongInfo inSoninfo, MusicResourceInfo inResourceinfo) {
        // The device download request is optional, but the base class handling runs in every case.
        if (device != null) {
            device.cmdDownloadMedia(inSoninfo, inResourceinfo);
        }

        super.downloadUrl(inSoninfo, inResourceinfo);
    }

    @Override
    public void clearPlayList() {
        // The local cache is emptied even when no device is attached. The argument uses the same
        // comma-terminated form that remPlayList builds from an index, for example 3 becomes "3,".
        mSongList.clear();
        if (device != null) {
            device.cmdRemPlaylist("-1,");
        }
    }

    @Override
    public HTSongInfo getCurrentSong() {
        // The song object is returned at once, and the callback fills it in later. Fields read
        // right after the call may therefore still hold old values, and each call appends one more
        // resource through addReses.
        if (mPlayerStatus != null) {
            HTSongInfo songInfo = mPlayerStatus.getSongInfo();
            if (songInfo != null) {
                // fill in name, singer, poster and resource of the current song asynchronously
                ImageUtils.getImg(songInfo.id, songInfo.getSongType(), songInfo.getSource(),
                        new ImageUtils.OnCallback() {
                            @Override
                            public void onRespons(String songName, String singerName, String posterUrl, String bestQualityUrl) {
                                songInfo.name = songName;
                                songInfo.singer = singerName;
                                songInfo.posters = posterUrl;
                                MusicResourceInfo resourceInfo = new MusicResourceInfo();
                                resourceInfo.parse(bestQualityUrl);
                                songInfo.addReses(resourceInfo);
                                LogUtils.d(RemotePlayer.class, "ImageUtils songInfo " + songInfo);
                            }

                            @Override
                            public void onFailure(String errorString) {
                                LogUtils.e(RemotePlayer.class, "error " + errorString);
                            }
                        });
                return songInfo;
            }
        }
        return null;
    }

    /**
     * 添加播放列表并播放
     *
     * @param playList 要播放的列表
     * @param index    要播放的位置
     */
    @Override
    public void addPlayListAndPlay(ArrayList<IHTMusicData> playList, int index) {
        if (playList != null && playList.size() > 0) {
            // index must lie within playList, since get is called before any range check.
            LogUtils.i(RemotePlayer.class, "onclick item   is " + playList.get(index).toString());
            if (device != null) {
                int songmax = 0;
                int total = 0;
                // The device's limit is used only when it is positive. Otherwise 20 songs are sent
                // at most.
                if (device.getSongmax() > 0) songmax = device.getSongmax();
                else songmax = 20;//默认
                // For larger lists, a window of at most songmax songs is sent, starting half a
                // window before index. Example: 50 songs, songmax 20, index 30 gives start 20, end
                // 40 and ind 10. Index 45 gives start 35 and end min(55, 50) = 50, so only 15
                // songs are sent, with ind 10.
                if (playList.size() > songmax) {
                    total = playList.size();
                    int start;
                    start = Math.max(0, index - songmax / 2);
                    int end;
                    end = Math.min(start + songmax, total);
                    int ind = index - start;
                    LogUtils.i(RemotePlayer.class, "songmax:" + songmax + "total:" + total + "start:" + start + "end:" + end + "index:" + ind);
                    device.cmdAddPlaylist(playList.subList(start, end));
                    // The play position is relative to the sent window, not to the full list.
                    device.cmdPlayByIndex(ind);
                } else {
                    LogUtils.i(RemotePlayer.class, "playlist :" + playList.size() + "position:" + index);
                    device.cmdAddPlaylist(playList);
                    device.cmdPlayByIndex(index);
                }
            } else {
                LogUtils.i(RemotePlayer.class, "Device is null");
            }
        } else {
            LogUtils.i(RemotePlayer.class, "Playlist is null");
        }
    }

    @Override
    public void remPlayList(int index) {
        if (device != null) {
            // A single index is sent as a comma-terminated list.
            device.cmdRemPlaylist(index + ",");
        }
    }

    @Override
    public void queryDownloadList() {
        if (device != null) {
            device.cmdQueryDownloadList();
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
        // The base class handling runs whether or not a device is attached.
        super.queryDownloadList();
    }

    @Override
    public void removeLocalList(HTSongInfo inSoninfo) {
        if (device != null) {
            device.cmdRemLocallist(inSoninfo);
        } else {
            Log.e(TAG, "RemotePlay no remote device selected.");
        }
        // The base class removal runs whether or not a device is attached.
        super.removeLocalList(inSoninfo);
    }


    @Override
    public void OnFplayDeviceUpdate(long did, ConnectionType contype,
                                    boolean bAdd, FplayDevice device) {
        Log.d(TAG, "RemotePlay Fplay service update device handle " + contype);
        // Removal is handled only when the reported device is null and the id matches this player.
        // Listeners then get MESSAGE_PLAY_SONG_LIST_CHANGED and MESSAGE_PLAY_SONG_INFO with arg1 -1 and arg2 0, and later commands log "no
        // remote device".
        if (!bAdd) {
            // device here is the parameter, not the field. The field is reached through
            // this.device below.
            if (device == null && did == this.mDeviceId) {
                int index = -1;
                int rindex = 0;
                mSongList.clear();

                if (mMsgHandler != null) {
                    Message msg = new Message();
                    msg.what = PlayerService.MESSAGE_PLAY_SONG_LIST_CHANGED;
                    msg.arg1 = index;
                    msg.arg2 = rindex;
                    // The 0 passed as what is ignored because msg is non-null. The message's own
                    // what is delivered.
                    sendHandlerMessage(msg, 0);

                    Message msg1 = new Message();
                    msg1.what = PlayerService.MESSAGE_PLAY_SONG_INFO;
                    LogUtils.d(MusicPlayerActivity.class, "是我发的 593");
                    msg1.arg1 = index;
                    msg1.arg2 = rindex;
                    msg1.obj = "";
                    sendHandlerMessage(msg1, 0);
                }

                if (this.device != null) {
                    this.device.removeMsgListener(this);
                    this.device = null;
                }
            }
        } else if (this.mDeviceId == did) {
            // An already attached device is kept, so repeated add notices do not register the
            // listener twice.
            if (this.device == null) {
                this.device = device;
                this.device.registerMsgListener(this);
            }
        }
    }

    /**
     * 发送msg给主界面handler
     *
     * @param msg
     */
    @Override
    public void sendHandlerMessage(Message msg, int what) {
        // A non-null msg is sent as it is. Otherwise an empty message carrying what is sent.
        // msg.obj must be a String or null, because the log line casts it.
        if (mMsgHandler != null) {
            if (msg != null) {
                LogUtils.i(RemotePlayer.class, "send hadler msg " + (String) msg.obj + "what " + msg.what);
                mMsgHandler.sendMessage(msg);
            } else {
                mMsgHandler.sendEmptyMessage(what);
            }
        }
    }

}
