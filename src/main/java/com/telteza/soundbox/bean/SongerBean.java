/*
 * Builds a singer's song page from a JSON object string: total, singer, pn and ps come from keys
 * of the same names, and each "songs" entry becomes an HTSongInfo.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongerBean {
    public int total;
    public String singer;
    public int pn;
    public int ps;
    public List<HTSongInfo> songs;

    /**
     * On invalid JSON the exception is printed and songs stays null; with no "songs" array the
     * list is empty.
     */
    public SongerBean(String music) {
        try {
            JSONObject obj = new JSONObject(music);
            total = obj.optInt("total");
            singer = obj.optString("singer");
            pn = obj.optInt("pn");
            ps = obj.optInt("ps");
            songs = new ArrayList<HTSongInfo>();
            JSONArray array = obj.optJSONArray("songs");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject s = array.optJSONObject(i);
                HTSongInfo song = new HTSongInfo();
                song.parse(s);
                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
