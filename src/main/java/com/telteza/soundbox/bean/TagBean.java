/*
 * Parses a tag list response: total and ret come from the top object, and each "tags" entry
 * becomes a MusicTag in array order.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBean {
    public long                total;
    public int                 ret;
    public List<MusicTag> tags;

    /**
     * Invalid JSON is printed and leaves tags null; a missing "tags" array leaves it empty.
     */
    public TagBean(String source) {
        try {
            JSONObject obj = new JSONObject(source);
            total = obj.optLong("total");
            ret = obj.optInt("ret");
            tags = new ArrayList<MusicTag>();
            JSONArray array = obj.optJSONArray("tags");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                MusicTag tag = new MusicTag(o);
                tags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so each MusicTag belongs to a TagBean instance. isCheck and isShowText are
     * not read from JSON and start false.
     */
    public class MusicTag {
        public long    id;
        public int     order;
        public String  tag;
        public int     type;
        public boolean isCheck;
        public boolean isShowText;

        public MusicTag(JSONObject obj) {
            id = obj.optLong("id");
            order = obj.optInt("order");
            tag = obj.optString("tag");
            type = obj.optInt("type");

        }
    }
}
