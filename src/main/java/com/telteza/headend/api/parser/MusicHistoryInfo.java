/*
 * Holds one playback history entry with the same keys as a favourite, but mediaId is a long.
 * toJsonObject writes it back under the keys that parse reads.
 */
package com.telteza.headend.api.parser;

import org.json.JSONObject;

public class MusicHistoryInfo {
    public int historyId;
    public long mediaId;
    public int superMediaId;
    public String tm;
    public int type ;
    public String imgUrl;
    public String title;

    /**
     * A missing or mistyped required key stops the parse silently, so later fields keep their old
     * values and title may stay null. When the step is reached, an absent or empty title becomes
     * "No Title".
     */
    public void parse(JSONObject jsonObj) {
        try{
            historyId = jsonObj.getInt("id");
            mediaId = jsonObj.getLong("mid");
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
    /**
     * Uses the keys that parse reads, so its output can be parsed again. A null imgUrl or title is
     * left out by org.json put. Returns null if building the JSON throws.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id",historyId);
            jsonObject.put("mid",mediaId);
            jsonObject.put("smid",superMediaId);
            jsonObject.put("time",tm);
            jsonObject.put("type",type);
            jsonObject.put("img",imgUrl);
            jsonObject.put("title",title);
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "MusicHistoryInfo{" +
                "historyId=" + historyId +
                ", mediaId=" + mediaId +
                ", superMediaId=" + superMediaId +
                ", tm='" + tm + '\'' +
                ", type=" + type +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
