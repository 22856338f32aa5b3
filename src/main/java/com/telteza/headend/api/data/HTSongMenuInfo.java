/*
 * Describes a song list or menu entry for display, with placeholder defaults for its metadata
 * fields. It is filled either from the service's API JSON through parseApiString or from the
 * compact form that toSimpleJson writes and parseSimpleJson reads back. That simple JSON round
 * trip carries only id, type, title, subtitle, poster, musicsource and tag; total, time, author,
 * album and isDefault travel only through getters and setters.
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HTSongMenuInfo implements IHTMusicData {

    String id = "null";
    int type;
    String title = "无";
    int total = 0;
    boolean isDefault;
    String subtitle = "无";
    String poster = "无";
    String resurl = "无";
    /**
     * Source code reported by getSource; 102 stands unless setMusicSource, setSource or
     * parseSimpleJson overwrites it.
     */
    int musicSource = 102;
    String time = "无";
    String author = "无";
    String tag = "无";
    /**
     * album alone has no default and stays null until setAlbum is called.
     */
    String album;

    @Override
    public String toString() {
        return "HTSongMenuInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", poster='" + poster + '\'' +
                ", resurl='" + resurl + '\'' +
                ", musicSource=" + musicSource +
                ", time='" + time + '\'' +
                ", author='" + author + '\'' +
                ", tag='" + tag + '\'' +
                ", album='" + album + '\'' +
                '}';
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getResurl() {
        return resurl;
    }

    public int getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(int musicSource) {
        this.musicSource = musicSource;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setId(long id) {
        this.id = String.valueOf(id);

    }

    public void setId(String id){
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null string leaves the type unchanged; a non-numeric one throws NumberFormatException.
     */
    public void setType(String type) {
        if (type != null)
            this.type = Integer.valueOf(type);

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getSongType() {
        return this.type;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubTitle() {
        return this.subtitle;
    }

    @Override
    public String getPoster() {
        return this.poster;
    }

    @Override
    public String getResUrl() {
        return this.resurl;
    }

    @Override
    public JSONObject toSimpleJson() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", this.id);
            // type is written as a string, and parseSimpleJson's optInt converts it back to a
            // number.
            jsonObject.put("type", "" + this.type);
            // putOpt drops null values, so a field set to null is absent from the output.
            jsonObject.putOpt("title", this.title);
            jsonObject.putOpt("subtitle", this.subtitle);
            jsonObject.putOpt("poster", this.poster);
            jsonObject.putOpt("musicsource", this.musicSource);
            jsonObject.putOpt("tag", this.tag);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Every key is overwritten even when missing: absent strings become "" and absent numbers 0,
     * replacing the placeholder defaults and the 102 source.
     */
    @Override
    public void parseSimpleJson(JSONObject simpleJson) {
        LogUtils.d(HTSongMenuInfo.class,"parseSimpleJson  JSONObject ");
        this.id = simpleJson.optString("id");
        this.type = simpleJson.optInt("type");
        this.title = simpleJson.optString("title");
        this.subtitle = simpleJson.optString("subtitle");
        this.poster = simpleJson.optString("poster");
        this.musicSource = simpleJson.optInt("musicsource");
        this.tag = simpleJson.optString("tag");

    }

    public void setSource(int recommend_source) {
        musicSource = recommend_source;

    }

    @Override
    public int getSource() {
        return musicSource;
    }

    /**
     * Maps name to title, imgUrl to poster and des to subtitle. id is required and must be
     * numeric, since getLong throws JSONException otherwise; tag keeps its current value when
     * absent, and a null argument changes nothing.
     */
    public void parseApiString(String jsonValue) throws JSONException {

        LogUtils.d(HTSongMenuInfo.class,"parseApiString  s " +jsonValue);
        if (jsonValue != null) {

            JSONObject json = new JSONObject(jsonValue);
            this.id = String.valueOf(json.getLong("id"));
            this.title = json.optString("name");
            this.isDefault = json.optBoolean("isDefault");
            this.total = json.optInt("total");
            this.poster = json.optString("imgUrl");
            this.subtitle = json.optString("des");
            this.time = json.optString("time");
            this.author = json.optString("author");
            this.tag = json.optString("tag", this.tag);
        }

    }

    public void setTag(String tag){
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
