package com.telteza.soundbox.ui;

import android.app.Activity;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushes songs from the phone to a speaker's play list.
 */
public class MusicManager {

    private static final int DEFAULT_SONG_MAX = 20;
    private static MusicManager mInstance;
    private FplayDevice mCurrentDevice;

    public static synchronized MusicManager getInstance() {
        if (mInstance == null) {
            mInstance = new MusicManager();
        }
        return mInstance;
    }

    /**
     * The speaker later pushes go to; null falls back to the user's chosen device (motify did).
     */
    public void setCurrentDevice(FplayDevice device) {
        mCurrentDevice = device;
    }

    /**
     * With playAll and a non-empty songListJson ("songs" array as MusicParser writes it) the
     * speaker's play list is replaced by the list (a window of at most the device's song max
     * around index) and index is played; otherwise song alone is played, or the list when there
     * is no song. channel is -1 at every call site: the speaker's current play list.
     */
    public void putSong(Activity ctx, HTSongInfo song, int channel, String songListJson, int index, Boolean playAll) {
        FplayDevice dev = mCurrentDevice;
        if (dev == null) {
            dev = FplayDeviceMng.getInstance().getDeviceByDid(IHTPreferencesUser.getInstance().getMotifyDid());
        }
        if (dev == null) {
            if (ctx != null) {
                ToastSNS.show(ctx, "当前无可用设备!");
            }
            return;
        }
        List<HTSongInfo> list = songListJson == null ? null : MusicParser.jsonStringToSongList(songListJson);
        boolean hasList = list != null && !list.isEmpty();
        if (hasList && (Boolean.TRUE.equals(playAll) || song == null)) {
            int max = dev.getSongmax() > 0 ? dev.getSongmax() : DEFAULT_SONG_MAX;
            index = Math.max(0, Math.min(index, list.size() - 1));
            int start = 0;
            if (list.size() > max) {
                start = Math.max(0, Math.min(index - max / 2, list.size() - max));
                list = list.subList(start, start + max);
            }
            dev.cmdRemPlaylist("-1,");
            dev.cmdAddPlaylist(new ArrayList<IHTMusicData>(list));
            dev.cmdPlayByIndex(index - start);
        } else if (song != null) {
            dev.cmdPlayMusic(song);
        }
    }
}
