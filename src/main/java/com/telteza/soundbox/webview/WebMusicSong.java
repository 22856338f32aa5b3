/*
 * Holds one song parsed from a site's list reply and converts it to an HTSongInfo for the headend
 * API. parseBaiduMusic reads the reply's "songlist" JSON array and inserts its songs into a
 * caller's list at a page offset.
 */
package com.telteza.soundbox.webview;

import android.util.Log;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMusicSong {
    private static final String TAG = "WebMusicSong";
    String id;
    String songName;
    String singer;
    String url;
    String imgurl;
    String type;
    /**
     * Copies only name, singer and id; url, imgurl and type are not carried over.
     */
    public HTSongInfo toHTSongInfo()
    {
        HTSongInfo info = new HTSongInfo();
        info.name = songName;
        info.singer = singer;
        try {
            info.id = id;
        }catch (Exception e)
        {
            info.id = "123456";
        }
        return info;
    }

    /**
     * Inserts at the offset rather than appending, so pages land in order. With 20 songs held and
     * offset 20, the new songs take positions 20 to 39; with offset 0 they go in front of the
     * existing ones. An offset past the end returns false and adds nothing.
     */
    static boolean parseBaiduMusic(int offset, String data, List<WebMusicSong> target) {
        if(target == null)
            throw new NullPointerException("list is null");

        if(offset>target.size())
            return false;
        int index = offset;
        // A malformed reply, or a song lacking song_id or title, stops parsing at that point.
        // Songs already inserted stay, and true is still returned.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray songs = jsonObject.getJSONArray("songlist");
            for(int i =0;i<songs.length();i++)
            {
                WebMusicSong song = new WebMusicSong();
                JSONObject songObject = songs.getJSONObject(i);
                song.id = songObject.getString("song_id");
                song.songName = songObject.getString("title");
                // author is optional and becomes an empty string when absent.
                song.singer = songObject.optString("author");
                target.add(index++,song);
                Log.d(TAG,"addSong");
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public static void parseXiamuResource(String data)
    {

    }
}
