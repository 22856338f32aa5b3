/*
 * Parses a two-level JSON reply: the top level holds ret, cnt and a "lists" array of song menus.
 * Each menu in turn carries a "musics" array of tracks, parsed by UserSongMenuItem. Missing scalar
 * keys fall back to 0 or "" through the opt getters, and malformed JSON is caught and printed, not
 * rethrown.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSongMenuBean {
    public int ret;
    public int cnt;
    public List<UserSongMenuInfo> lists;

    public UserSongMenuBean(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ret = o.optInt("ret");
            cnt = o.optInt("cnt");
            // "lists" is required: optJSONArray returns null for a missing key, and only
            // JSONException is handled.
            JSONArray a = o.optJSONArray("lists");
            lists = new ArrayList<UserSongMenuInfo>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o2 = a.optJSONObject(i);
                UserSongMenuInfo info = new UserSongMenuInfo(o2);
                lists.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nested inner class, so building it needs an enclosing UserSongMenuBean, which the parsing
     * loop above supplies.
     */
    public class UserSongMenuInfo {
        public int id;
        public String name;
        public String imgurl;
        public String desc;
        public String tag;
        public String time;
        public String author;
        public List<UserSongMenuItem> musics;

        public UserSongMenuInfo(JSONObject o) {
            id = o.optInt("id");
            name = o.optString("name");
            imgurl = o.optString("imgurl");
            desc = o.optString("desc");
            tag = o.optString("tag");
            time = o.optString("time");
            author = o.optString("author");
            musics = new ArrayList<UserSongMenuItem>();
            // Every menu object must carry a "musics" array, for the same null-on-missing reason
            // as "lists" at the top level.
            JSONArray a = o.optJSONArray("musics");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o2 = a.optJSONObject(i);
                UserSongMenuItem item = new UserSongMenuItem(o2);
                musics.add(item);
            }
        }

        /**
         * Inner class of UserSongMenuInfo, so each track needs a menu instance to create it.
         */
        public class UserSongMenuItem {
            public int id;
            public String name;
            public String imgurl;
            public String singer;

            public UserSongMenuItem(JSONObject o) {
                id = o.optInt("id");
                name = o.optString("name");
                imgurl = o.optString("imgurl");
                singer = o.optString("singer");
            }
        }
    }
}
