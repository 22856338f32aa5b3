/*
 * Sends a song list either to a networked playback device or to the app's own player. playSong
 * reads the stored device id and falls back to playOnPhone when FplayDeviceMng has no device for
 * it. If the clicked song is already the device's current song, it only opens the player screen.
 * Otherwise it trims the list to a window around the click and hands it, as JSON, to
 * MusicManager.putSong. showPlayDialog either shows a device-picker window or posts msgPlay with
 * the id to the given handler. releaseRes clears the activity, the handler and the window, so
 * neither entry point may be called after it.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerType;
import com.telteza.soundbox.ui.DisplayDevice;
import com.telteza.soundbox.ui.MusicManager;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushes songs to the device whose id (motifyDid) is read from preferences, or plays them on the
 * phone when there is none, using the Activity for toasts and for opening MusicPlayerActivity,
 * and posts msgPlay to the given handler.
 */
public class MusicPlayUtils {

    /**
     * Null after releaseRes; showPlayDialog and playSong both use it to show toasts.
     */
    private Activity mContext;
    /**
     * Set through setShowDevList; while true, showPlayDialog shows the picker instead of checking
     * the device itself.
     */
    private boolean forceShowDev = false;

    private Handler mHandler;
    /**
     * The message code used for posted play messages, handed to the picker window, and removed
     * again in releaseRes.
     */
    private int msgPlay;

    public MusicPlayUtils(Activity context, Handler handler, int msgPlay) {
        this.mContext = context;
        this.mHandler = handler;
        this.msgPlay = msgPlay;
    }

    public void showPlayDialog() {
        // motifyDid is reloaded here, in isDeviceValid and in playSong (after a pick in the device
        // list).
        motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        LogUtils.d(MusicPlayUtils.class, "showPlayDialog 手机和播放列表 " + motifyDid);
        // With the device list asked for, the pick (a speaker or the phone) is stored as motifyDid
        // and the window posts msgPlay.
        if (forceShowDev && mContext != null) {
            // The window is built once and reused, but its device list is replaced with a fresh
            // copy on every show.
            if (playWindow == null) {
                playWindow = new LocalSongPlayWindow(mContext);
                playWindow.setHandler(mHandler, msgPlay);
            }
            playWindow.setDisplayDevice(new ArrayList<DisplayDevice>(DisplayDevice.getDisplayDevices()));
            // Anchored to the view R.id.main, so the activity's layout must contain that id.
            playWindow.showAtLocation((View) mContext.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return;
        }
        // Without the picker, a message is posted only if the stored id resolves to a known
        // device; otherwise a toast is shown and nothing is sent.
        if (mContext != null) {
            FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
            if (device == null) {
                ToastSNS.show(mContext, "当前无可用设备!");
                return;
            }
        }
        Message msg = new Message();
        msg.what = msgPlay;
        // arg1 is an int, so only the low 32 bits of the long id are carried.
        msg.arg1 = (int) motifyDid;
        mHandler.sendMessage(msg);
    }

    public void setShowDevList(boolean isEnable) {
        forceShowDev = isEnable;
    }

    /**
     * Cache of the last id read from preferences; each public entry point reloads it before use.
     */
    private long motifyDid;

    /**
     * position indexes songList. mIsPlayAll is unboxed at the branch below, so it must not be
     * null.
     */
    public void playSong(final List<HTSongInfo> songList, int position, Boolean mIsPlayAll) {

        int mIndex = 0;
        motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice fdevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
        if (fdevice == null) {
            playOnPhone(songList, position);
            return;
        }
        if (songList == null) {
            ToastSNS.show(mContext, mContext.getResources().getString(R.string.no_music));
            return;
        }
        // Both ids must differ from "-1" and be equal. For example, clicking song "7" while the
        // device reports "7" skips the push; "-1" on either side always pushes.
        String onClickSongid = songList.get(position).getId();
        String lastPlaySongId = fdevice.mStatus.getSongInfo().getId();

        if (!onClickSongid.equals("-1") && !lastPlaySongId.equals("-1") && onClickSongid.equals(lastPlaySongId)) {
            LogUtils.d(MusicPlayerUtils.class, "不推送歌曲直接进入播放界面");
            Intent intent = new Intent();
            long did = IHTPreferencesUser.getInstance().getMotifyDid();
            int type = PlayerType.MUSIC_PLAY_TYPE_LOCAL;
            // A stored id above zero opens the player in remote mode, otherwise in local mode.
            if (did > 0) {
                type = PlayerType.MUSIC_PLAY_TYPE_REMOTE;
            }
            intent.putExtra("DEVICE_ID", did);
            intent.putExtra("PLAY_TYPE", type);
            intent.setClass(mContext, MusicPlayerActivity.class);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);

        } else {
            // A device's own limit replaces the shared static SONGLIST_SIZE and stays in effect
            // for later calls and instances until another device reports one.
            final int songmax = fdevice.getSongmax();
            if (songmax != -1) {
                SONGLIST_SIZE = songmax;
            }
            if (songList == null) {
                ToastSNS.show(mContext, mContext.getResources().getString(R.string.no_music));
            } else {

                List<HTSongInfo> tmpList = new ArrayList<>();
                tmpList.addAll(songList);
                LogUtils.d(MusicPlayUtils.class, " songlist " + songList.size() + " position " + position + " item is  " + songList.get(position).toString());

                // Keep at most SONGLIST_SIZE songs, centred on the clicked position
                if (tmpList.size() >= SONGLIST_SIZE) {

                    // Worked example with size 20, so half is 10. For a 50-song list and position
                    // 30, songs from index 40 on are removed, then the first 20, leaving indexes
                    // 20–39, and position becomes 10, which is still the clicked song. At position
                    // 5, only the first 20 songs are kept and position is unchanged. For 45 songs
                    // and position 40, 15 songs remain and position becomes 10.
                    if (position <= (SONGLIST_SIZE / 2)) {
                        tmpList.subList(SONGLIST_SIZE, tmpList.size()).clear();
                    } else {
                        tmpList.subList(Math.min((SONGLIST_SIZE / 2) + position, tmpList.size()), tmpList.size()).clear();
                        tmpList.subList(0, Math.max(position - (SONGLIST_SIZE / 2), 0)).clear();
                        position = SONGLIST_SIZE / 2;
                    }
                    LogUtils.d(MusicPlayUtils.class, " songlist2 " + tmpList.size() + " position " + position + " item is  " + tmpList.get(position).toString());
                }

                // Count of songs the device already holds; it is used only to enforce the limit
                // for a single-song push.
                int hasGetSongNum = 0;
                String listStr = null;
                HTSongInfo song_info = null;
                mIndex = position;

                if (fdevice != null) {
                    hasGetSongNum = fdevice.getSongList().size();
                }
                // Play-all sends the whole window with no single song, so song_info stays null.
                if (mIsPlayAll) {
                    listStr = MusicParser.songList_toJsonString(tmpList, MusicParser
                            .DEFAULT_INTENT_MAX_SONG_NUM);
                } else {
                    // A single click still sends the list, plus the clicked song. If the device's
                    // count plus this one reaches DEFAULT_INTENT_MAX_SONG_NUM, a toast is shown
                    // and null list and song are passed on.
                    mIsPlayAll = true;
                    listStr = MusicParser.songList_toJsonString(tmpList, MusicParser
                            .DEFAULT_INTENT_MAX_SONG_NUM);
                    song_info = tmpList.get(position);
                    Log.i("zk","playSong: 单击推送 "+song_info);
                    hasGetSongNum++;
                    if (hasGetSongNum >= MusicParser.DEFAULT_INTENT_MAX_SONG_NUM) {
                        ToastSNS.show(mContext, mContext.getString(R.string.song_list_reach_max));
                        listStr = null;
                        song_info = null;
                    }
                }
                LogUtils.i(MusicPlayUtils.class, "listStr is " + listStr);
                ToastSNS.show(mContext, "推送成功!");
                // The device is resolved again by id and made current before putSong. mIndex is
                // the click's index within the trimmed list.
                MusicManager.getInstance().setCurrentDevice(FplayDeviceMng.getInstance().getDeviceByDid(motifyDid));
                MusicManager.getInstance().putSong(mContext, song_info, -1, listStr,
                        mIndex, mIsPlayAll);
            }
        }
    }

    /**
     * Shared by all instances; 20 until a device reports its own maximum.
     */
    private static int SONGLIST_SIZE = 20;

    /**
     * No speaker chosen, or the phone picked: the list plays from position in the app's own
     * player, the bound PlayerService's local one.
     */
    private void playOnPhone(List<HTSongInfo> songList, int position) {
        // A player binder is only available when the activity is an HTBaseActivity; otherwise, or
        // with a null list, the no-device toast is shown.
        PlayerService.MusicPlayBinder binder = mContext instanceof HTBaseActivity ? ((HTBaseActivity) mContext).mBinder : null;
        if (binder == null || songList == null) {
            ToastSNS.show(mContext, "当前无可用设备!");
            return;
        }
        binder.setDevice(PlayerType.MUSIC_PLAY_TYPE_LOCAL, motifyDid);
        // The old playlist is cleared before the new one is added, so the list is replaced, not
        // appended to.
        binder.clearPlayList();
        binder.addPlayListAndPlay(new ArrayList<IHTMusicData>(songList), position);
    }

    private List<HTSongInfo> clippingSonglist(List<HTSongInfo> songList, int position, int songlist_size) {
        List<HTSongInfo> lists = new ArrayList<HTSongInfo>();
        if (position <= (songlist_size / 2)) {
            lists = songList.subList(0, songlist_size - 1);
        } else if (position <= songlist_size) {
            try {
                lists = songList.subList(position - (songlist_size / 2), songlist_size / 2 + position - 1);
            } catch (IndexOutOfBoundsException e) {
                lists = songList.subList(position - (songlist_size / 2), songList.size() - 1);
            }
        }
        return lists;
    }

    /**
     * Also refreshes motifyDid as a side effect, so a following call sees the same id.
     */
    public boolean isDeviceValid() {
        motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        return FplayDeviceMng.getInstance().getDeviceByDid(motifyDid) != null;
    }


    public void releaseRes() {
        mContext = null;
        if (mHandler != null) {
            // Pending play messages are removed before the handler is dropped, so none of them is
            // delivered after release.
            mHandler.removeMessages(msgPlay);
            mHandler = null;
        }
        playWindow = null;
    }

    private LocalSongPlayWindow playWindow;
}
