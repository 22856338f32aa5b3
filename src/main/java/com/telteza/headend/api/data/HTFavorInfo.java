/*
 * Favorite entry exposed through IHTMusicData. parse fills it from a server JSON object, and
 * musicInfoToFavor fills it from any other music item; several interface methods return fixed
 * values.
 */
package com.telteza.headend.api.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HTFavorInfo implements IHTMusicData {

    public String favorId;
    public String mediaId;
    public int superMediaId;
    public String tm;
    public String imgUrl;
    public int resource;
    public String songUrl;
    public String title;
    public int type;
    /**
     * Keys are read in two passes, and the second pass overwrites the first. The final media id
     * comes from sourceId, the image from imgUrl, the title and type from title and type, and tm
     * from favoriteTime.
     */
    public void parse(JSONObject musicJson) {
        try {
            favorId = String.valueOf(musicJson.optInt("id"));
            mediaId = String.valueOf(musicJson.optInt("mid"));
            superMediaId = musicJson.optInt("smid");
            tm = musicJson.optString("time");
            type = musicJson.optInt("type");
            if (musicJson.has("img"))
                imgUrl = musicJson.optString("img");

            if (musicJson.has("title"))
                title = musicJson.getString("title");

            if (title == null || title.length() == 0)
                title = "No Title";

            // A missing favoriteTime reads as 0, so tm becomes the epoch start formatted in the
            // default time zone.
            long time = musicJson.optLong("favoriteTime");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tm = format.format(new Date(time));

            favorId = String.valueOf(musicJson.optInt("id"));

            imgUrl = musicJson.optString("imgUrl");
            resource = musicJson.optInt("resource");
            songUrl = musicJson.optString("songUrl");
            // Read as text, so an absent sourceId gives an empty string in place of the mid value
            // set earlier.
            mediaId = musicJson.optString("sourceId");
            title = musicJson.optString("title");
            type = musicJson.optInt("type");
            int userId = musicJson.optInt("userId");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getId() {
        return String.valueOf(favorId);
    }

    @Override
    public int getSongType() {
        return type;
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
        return imgUrl;
    }

    @Override
    public String getResUrl() {
        return null;
    }

    @Override
    public int getSource() {
        return resource;
    }

    @Override
    public JSONObject toSimpleJson() {
        return null;
    }

    @Override
    public void parseSimpleJson(JSONObject simpleJson) {

    }

    /**
     * The other item's id becomes the media id and the caller's id becomes the favorite id;
     * resource, song URL and time keep their old values.
     */
    public void musicInfoToFavor(IHTMusicData info, String id) {
        this.title = info.getTitle();
        this.type = info.getSongType();
        this.favorId = id;
        this.mediaId = info.getId();
        this.imgUrl = info.getPoster();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String toString() {
        return "HTFavorInfo{" +
                "favorId='" + favorId + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", superMediaId=" + superMediaId +
                ", tm='" + tm + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", resource=" + resource +
                ", songUrl='" + songUrl + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }
}
