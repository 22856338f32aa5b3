/*
 * Playlist record filled either from raw JSON or from a search-result bean. JSON fills tag and
 * puttime, while the bean fills resource and type; each leaves the other's fields unchanged.
 */
package com.telteza.headend.api.parser;

import com.telteza.soundbox.bean.SearchSheetBean;

import org.json.JSONObject;

public class MusicSongListInfo {

    public String id;
    public String title;
    public String tag;
    public String poster;
    public String puttime;
    public int resource;
    public int type;

    public void parse(JSONObject o) {
        // The id is read as an int and turned into text; a missing key gives "0".
        id = String.valueOf(o.optInt("id"));
        title = o.optString("title");
        tag = o.optString("tag");
        poster = o.optString("poster");
        puttime = o.optString("puttime");
    }
    
    @Override
    public String toString() {
        return "MusicSongListInfo [id=" + id + ", title=" + title + ", tag="
                + tag + ", poster=" + poster + ", puttime=" + puttime + "]";
    }

    /**
     * tag and puttime are not set by this overload.
     */
    public void parse(SearchSheetBean.ResultBean resultBean) {
        title = resultBean.getSheetName();
        resource = resultBean.getResource();
        id = resultBean.getSheetId();
        poster = resultBean.getSheetImage();
        type = resultBean.getType();
    }
}
