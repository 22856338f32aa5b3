/*
 * Parses a singer's song search page from JSON text into counters, the singer name and a list of
 * HTSongInfo. Each element of the songs array is handed to HTSongInfo.parse, so the song fields
 * depend on that method.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSingerDetailBean {
    /**
     * total : 25701
     * singer : 刘德华
     * pn : 1
     * ps : 1
     * songs : [{"score100":63,"songid":"4963","url":"http://www.xmcdn.com/group23/M00/32/CB/wKgJI1fUuJKjeqhkAARZ8ada97Y515.mp3","lyric":"http://www.ximalaya.com/jsp/29913/4963/lyrics.txt","havehighbits":true,"coverSmall":"http://fdfs.xmcdn.com/group3/M09/1D/97/wKgDWFUYYxKwjSLdAABj3Il2Red676_web_large.jpg","title":"爱一点","artist":"刘德华","album":"White Ash (Remastered)","bitrate":96,"duration":250,"downloadurl":"http://www.ximalaya.com/tracks/4963/anonymousDownload","score":5,"coverMiddle":"http://fdfs.xmcdn.com/group3/M09/1D/97/wKgDWFUYYxKwjSLdAABj3Il2Red676_web_large.jpg","aalbum":"box","coverLargePlay":"http://fdfs.xmcdn.com/group3/M09/1D/97/wKgDWFUYYxKwjSLdAABj3Il2Red676_bar_android_b.png","coverSmallPlay":"http://fdfs.xmcdn.com/group3/M09/1D/97/wKgDWFUYYxKwjSLdAABj3Il2Red676_bar_android_s.png","coverLarge":"http://fdfs.xmcdn.com/group3/M09/1D/97/wKgDWFUYYxKwjSLdAABj3Il2Red676_web_large.jpg","traLink":"/sound/5496840","played":6507,"createdAt":1383948545,"requestId":"391c3de162fc459b29ec4f6128f538c09573"}]
     */
    public long total;
    public String singer;
    public int pn;
    public int ps;

    public List<HTSongInfo> songs;


    /**
     * Missing numeric keys give 0, and a missing singer gives the library's empty-text default.
     */
    public SearchSingerDetailBean(String json) {
        try {
            JSONObject joe = new JSONObject(json);
            this.total = joe.optLong("total");
            this.singer = joe.optString("singer");
            this.pn = joe.optInt("pn");
            this.ps = joe.optInt("ps");
            JSONArray ja = joe.optJSONArray("songs");
            // Assigned only after the root parsed successfully, so invalid JSON leaves songs null,
            // while a missing songs array leaves it empty.
            songs = new ArrayList<>();
            for (int i = 0; ja != null && i < ja.length(); i++) {
               JSONObject jo= ja.optJSONObject(i);
                // A fresh HTSongInfo per element keeps the entries independent; elements are added
                // in array order.
                HTSongInfo info = new HTSongInfo();
                info.parse(jo);
                songs.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
