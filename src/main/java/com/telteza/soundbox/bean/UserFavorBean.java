/*
 * Parses a JSON reply holding ret, cnt and a "lists" array into UserFavorItem objects. Missing
 * scalar keys become 0 or an empty string through the opt getters. Malformed JSON is caught and
 * printed, which leaves the fields at their defaults.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFavorBean {
    public int ret;
    public int cnt;
    public List<UserFavorItem> lists;

    public UserFavorBean(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ret = o.optInt("ret");
            // cnt is read as sent and is not checked against the number of parsed items.
            cnt = o.optInt("cnt");

            lists = new ArrayList<UserFavorItem>();
            // The "lists" key must be present: optJSONArray gives null when it is missing, and
            // only JSONException is caught here.
            JSONArray a = o.optJSONArray("lists");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o2 = a.optJSONObject(i);
                UserFavorItem item = new UserFavorItem(o2);
                lists.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class; each field comes from the same-named key and falls back to 0 or ""
     * when that key is absent.
     */
    public class UserFavorItem {
        public long id;
        public int mid;
        public int smid;
        public String time;
        public int type;
        public String title;
        public String img;

        public UserFavorItem(JSONObject o) {
            id = o.optLong("id");
            mid = o.optInt("mid");
            smid = o.optInt("smid");
            time = o.optString("time");
            type = o.optInt("type");
            title = o.optString("title");
            img = o.optString("img");
        }
    }
}
