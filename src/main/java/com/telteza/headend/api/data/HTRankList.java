/*
 * Holds a ranking list parsed from JSON: a title, a header image and its songs as HTSongInfo
 * entries. parseFromWeb fills these, and the IHTMusicData methods expose the title and image while
 * returning fixed values for the rest.
 */
package com.telteza.headend.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTRankList implements IHTMusicData {

    /**
     * parseFromWeb appends to this list without clearing it, so a second parse adds its songs
     * after those of the first.
     */
    List<HTSongInfo> songList = new ArrayList<HTSongInfo>();

    public HTRankList() {
    }

    public List<HTSongInfo> getSongList() {
        return songList;
    }

    String head_img;
    String title;

    public void parseFromWeb(String jsonWebData) throws JSONException {
        if (jsonWebData != null) {
            JSONObject jsonFile = new JSONObject(jsonWebData);
            head_img = jsonFile.optString("head_img");
            title = jsonFile.optString("title");
            JSONArray songs = jsonFile.optJSONArray("songs");
            if (songs != null) {
                for (int i = 0; i < songs.length(); i++) {
                    HTSongInfo songInfo = new HTSongInfo();
                    // Throws if an entry is not an object; songs added before it stay in the list.
                    JSONObject item = songs.getJSONObject(i);
                    songInfo.name = item.optString("name");
                    songInfo.posters = item.optString("head_image_url");
                    // A missing or non-numeric id reads as 0 and becomes "0"; a numeric 12345
                    // becomes "12345".
                    songInfo.id = String.valueOf(item.optLong("id"));
                    songList.add(songInfo);
                }
            }
        }


    }

    /**
     * This and the methods below return fixed values, not ones taken from the parsed JSON.
     */
    @Override
    public String getId() {
        return "0";
    }

    @Override
    public int getSongType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return "无";
    }

    @Override
    public String getPoster() {
        return head_img;
    }

    @Override
    public String getResUrl() {
        return null;
    }

    @Override
    public int getSource() {
        return -1;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public JSONObject toSimpleJson() {
        return null;
    }

    @Override
    public void parseSimpleJson(JSONObject jsonObject) {

    }
}
