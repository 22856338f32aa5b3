/*
 * Holds one song of a song menu, built from explicit values or from a JSON object. The JSON
 * constructor reads the flat keys and then turns each object in "res" into a SongMenuSongResInfo.
 */
package com.telteza.headend.api.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One song of a song menu: {"id", "name", "singer", "language", "res":[resource, ...]}.
 */
public class SongMenuSongInfo {
    private int sid;
    private List<SongMenuSongResInfo> res;
    private String name;
    private String singer;
    private String language;

    public SongMenuSongInfo(int sid, List<SongMenuSongResInfo> res, String name, String singer, String language) {
        this.sid = sid;
        this.res = res;
        this.name = name;
        this.singer = singer;
        this.language = language;
    }

    /**
     * Missing keys give 0, "" or an empty resource list.
     */
    public SongMenuSongInfo(JSONObject o) {
        // optInt also gives 0 when the value is not a number.
        sid = o.optInt("id");
        name = o.optString("name");
        singer = o.optString("singer");
        language = o.optString("language");
        // Never null after this constructor, even with no "res" key.
        res = new ArrayList<>();
        JSONArray resArray = o.optJSONArray("res");
        if (resArray != null) {
            for (int i = 0; i < resArray.length(); i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject resObj = resArray.optJSONObject(i);
                if (resObj != null) {
                    res.add(new SongMenuSongResInfo(resObj));
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the resource count; a null list from the first constructor prints 0.
        return "SongMenuSongInfo{" +
                "sid=" + sid +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", language='" + language + '\'' +
                ", res=" + (res == null ? 0 : res.size()) +
                '}';
    }
}
