/*
 * Builds a song list from a JSON object string, copying its scalar fields and turning each entry
 * of its "songs" array into an HTSongInfo in array order.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListBean {
    public long id;
    public String title, desc, poster, publish;
    public List<HTSongInfo> songs;

    /**
     * Invalid JSON is caught and printed, which leaves every field at its default and songs null.
     * A missing "songs" key gives an empty list instead, and absent scalar keys give 0 or "".
     */
    public SongListBean(String music) {
        try {
            JSONObject obj = new JSONObject(music);
            id = obj.optLong("id");
            title = obj.optString("title");
            desc = obj.optString("desc");
            poster = obj.optString("poster");
            publish = obj.optString("publish");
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
