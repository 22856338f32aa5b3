package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakingBookBean {
    public long                      album_id;
    public int                       total_page;
    public int                       total_count;
    public int                       current_page;
    public String                    album_title;
    public String                    album_intro;
    public int                       category_id;
    public String                    cover_url_small;
    public String                    cover_url_middle;
    public String                    cover_url_large;
    public List<XmlyTrackInfo> tracks;

    /**
     * album_id uses optLong, so a missing or non-numeric value leaves it at 0 and parsing goes on.
     * If source is not valid JSON, every field stays at its default and tracks stays null.
     */
    public TakingBookBean(String source) {
        try {
            JSONObject obj = new JSONObject(source);
            album_id = obj.optLong("album_id");
            total_page = obj.optInt("total_page");
            total_count = obj.optInt("total_count");
            current_page = obj.optInt("current_page");
            album_title = obj.optString("album_title");
            album_intro = obj.optString("album_intro");
            category_id = obj.optInt("category_id");
            cover_url_small = obj.optString("cover_url_small");
            cover_url_middle = obj.optString("cover_url_middle");
            cover_url_large = obj.optString("cover_url_large");
            tracks = new ArrayList<XmlyTrackInfo>();
            // Tracks are parsed from the raw source string, not from obj.
            MusicParser.parseXmlyTrackList(source, tracks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each track into a new HTSongInfo, in the same order. tracks must be set, which
     * needs the constructor to have parsed source as JSON.
     */
    public List<HTSongInfo> getMusicSongInfos() {
        List<HTSongInfo> list = new ArrayList<HTSongInfo>();
        for (int i = 0; i < tracks.size(); i++) {
            HTSongInfo info = new HTSongInfo();
            tracks.get(i).toMusicSongInfo(info);
            list.add(info);
        }
        return list;
    }
}
