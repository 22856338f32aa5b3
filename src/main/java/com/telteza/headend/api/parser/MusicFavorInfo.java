/*
 * Holds one favourite entry read from JSON keys id, mid, smid, time, type and the optional img and
 * title.
 */
package com.telteza.headend.api.parser;

import org.json.JSONObject;

public class MusicFavorInfo {
    public int favorId;
    public int mediaId;
    public int superMediaId;
    public String tm;
    public int type ;
    public String imgUrl;
    public String title;

    @Override
    public String toString() {
        return "MusicFavorInfo{" +
                "favorId=" + favorId +
                ", mediaId=" + mediaId +
                ", superMediaId=" + superMediaId +
                ", tm='" + tm + '\'' +
                ", type=" + type +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
    

    /**
     * The keys are read in order, so a missing or mistyped key stops the parse silently. The
     * fields after it keep their previous values, and the "No Title" default is skipped. imgUrl
     * and title also keep their previous values when their keys are absent.
     */
    public void parse(JSONObject jsonObj) {
        try{
            favorId = jsonObj.getInt("id");
            mediaId = jsonObj.getInt("mid");
            superMediaId = jsonObj.getInt("smid");
            tm = jsonObj.getString("time");
            type = jsonObj.getInt("type");
            if(jsonObj.has("img")) {
                imgUrl = jsonObj.getString("img");
            }
            if(jsonObj.has("title")) {
                title = jsonObj.getString("title");
            }
            if(title == null || title.length() == 0)
                title = "No Title";
        }
        catch (Exception err){
        }
    }
}
