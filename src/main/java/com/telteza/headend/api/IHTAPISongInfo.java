/*
 * Fetches one or more songs by id through the default GET. A JSON array reply adds one HTSongInfo
 * per element, and a single object adds one entry. Parse errors are swallowed, and mRet is never
 * set.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.app.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IHTAPISongInfo extends IHTAPIBase {

    private List<HTSongInfo> mSongInfo = new ArrayList<HTSongInfo>();

    public IHTAPISongInfo(Context context, String songId) {
        super(context, ApiUtils.getApiSongInfo(songId), null);
    }

    public IHTAPISongInfo(Context context, String[] songId) {
        super(context, ApiUtils.getApiSongInfo(songId), null);
    }

    @Override
    protected void parse(String text) {
        try {
            // Decided by the first character only. A body with leading whitespace goes to the
            // object branch.
            if (text.startsWith("[")) {
                JSONArray arr = new JSONArray(text);
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject item = arr.getJSONObject(i);
                    HTSongInfo info = new HTSongInfo();
                    info.parse(item);
                    // Items are appended one by one, so an error mid-array keeps those already
                    // added.
                    mSongInfo.add(info);
                }

            } else {
                JSONObject jsonObj = new JSONObject(text);
                HTSongInfo info = new HTSongInfo();
                info.parse(jsonObj);
                mSongInfo.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * First parsed song, or null when the reply had none or failed to parse.
     */
    public HTSongInfo getSongInfo() {
        return mSongInfo.size() > 0 ? mSongInfo.get(0) : null;
    }

    public List<HTSongInfo> getSongInfos() {
        return mSongInfo;
    }
}
