/*
 * One play-history entry, read from and written back to a JSON object with the keys id, mid, smid,
 * time, type, img and title.
 */
package com.telteza.headend.api.data;

import org.json.JSONObject;

public class HTHistoryInfo {
    public int historyId;
    public long mediaId;
    public int superMediaId;
    public String tm;
    public int type;
    public String imgUrl;
    public String title;

    public HTHistoryInfo() {
    }

    /**
     * id, mid, smid, time and type are required in that order. The first missing one stops the
     * parse, leaves the later fields unchanged, and skips the title fallback below.
     */
    public void parse(String musicHitoryJson) {
        try {
            JSONObject musicJson = new JSONObject(musicHitoryJson);
            historyId = musicJson.getInt("id");
            mediaId = musicJson.getLong("mid");
            superMediaId = musicJson.getInt("smid");
            tm = musicJson.getString("time");
            type = musicJson.getInt("type");
            if (musicJson.has("img"))
                imgUrl = musicJson.getString("img");

            if (musicJson.has("title"))
                title = musicJson.getString("title");

            // A null or empty title becomes "No Title".
            if (title == null || title.length() == 0)
                title = "No Title";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same keys that parse reads. org.json drops a key put with a null value, so an
     * unset image or title is omitted; null is returned if building fails.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject music = new JSONObject();
            music.put("id", historyId);
            music.put("mid", mediaId);
            music.put("smid", superMediaId);
            music.put("time", tm);
            music.put("type", type);
            music.put("img", imgUrl);
            music.put("title", title);
            return music;
        } catch (Exception e) {
        }
        return null;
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
