/*
 * Builds one list of HTSongInfo either from a JSON array string or from a list of MusicSong,
 * keeping the source order.
 */
package com.telteza.soundbox.bean;

import com.baidu.iot.sdk.model.MusicSong;
import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SongsBean {
    public List<HTSongInfo> list;

    /**
     * The list is created before parsing, so invalid JSON or a top-level object leaves it empty
     * rather than null.
     */
    public SongsBean(String res) {
        try {
            list = new ArrayList<HTSongInfo>();
            JSONArray array = new JSONArray(res);
            for (int i = 0; i < array.length(); i++) {
                HTSongInfo info = new HTSongInfo();
                info.parse(array.optJSONObject(i));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * items must not be null; each MusicSong is converted by HTSongInfo.parse.
     */
    public SongsBean(List<MusicSong> items) {
        list = new ArrayList<HTSongInfo>();
        for (int i = 0; i < items.size(); i++) {
            HTSongInfo info = new HTSongInfo();
            info.parse(items.get(i));
            list.add(info);
        }
    }
}
