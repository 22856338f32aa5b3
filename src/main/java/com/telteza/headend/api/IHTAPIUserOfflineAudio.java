/*
 * Turns raw JSON into a list of offline-audio entries with Gson and keeps the list for
 * getUserOfflineAudios. It extends IHTData and receives its text through parseDataFromWeb instead
 * of issuing a request itself.
 */
package com.telteza.headend.api;

import android.util.Log;

import com.google.gson.Gson;
import com.telteza.headend.api.data.HTUserOfflineAudioBean;
import com.telteza.headend.api.data.IHTData;

import java.util.ArrayList;
import java.util.List;

public class IHTAPIUserOfflineAudio extends IHTData {
    private final static String TAG = "IHTAPIUserOfflineAudio";
    private List<HTUserOfflineAudioBean.ListBean> mOfflineAudioList = new ArrayList<>();

    @Override
    public boolean parseDataFromWeb(String rawdata) {
        super.parseDataFromWeb(rawdata);
        Log.d(TAG, "parseDataFromWeb: rawdata is " + rawdata);
        Gson gson = new Gson();
        HTUserOfflineAudioBean audioBean = gson.fromJson(rawdata, HTUserOfflineAudioBean.class);
        List<HTUserOfflineAudioBean.ListBean> listBeen = audioBean.getList();
        // Each parse replaces the list rather than appending to it.
        mOfflineAudioList.clear();
        mOfflineAudioList.addAll(listBeen);
        // Returns false whatever was parsed.
        return false;
    }

    @Override
    public void savaData() {

    }

    public List<HTUserOfflineAudioBean.ListBean> getUserOfflineAudios () {
        // Returns the live internal list, so callers see it change on the next parse.
        return mOfflineAudioList;
    }
}
