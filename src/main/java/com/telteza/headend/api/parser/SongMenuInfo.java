/*
 * Playlist record that satisfies IHTMusicData, built from individual values or from a JSON string
 * with a nested songs array parsed element by element into SongMenuSongInfo. The interface methods
 * report the playlist type and fixed values for subtitle, resource URL and source. It has no JSON
 * round trip: toSimpleJson returns null and parseSimpleJson does nothing.
 */
package com.telteza.headend.api.parser;

import com.telteza.headend.api.data.IHTMusicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongMenuInfo implements IHTMusicData{

    public int id;
    public String title;
    public long cnts;
    public String tag;
    public List<SongMenuSongInfo> songs;
    public String poster;
    public String publish;

    /**
     * The songs list reference is stored as given, so later changes by the caller show through
     * getSongs.
     */
    public SongMenuInfo(int id, String title, long cnts, String tag, List<SongMenuSongInfo> songs, String poster, String publish) {
        this.id = id;
        this.title = title;
        this.cnts = cnts;
        this.tag = tag;
        this.songs = songs;
        this.poster = poster;
        this.publish = publish;
    }

    /**
     * cnts is not read from JSON and stays 0. If the text is not valid JSON, the error is printed
     * and songs remains null, since it is assigned only after parsing succeeds.
     */
    public SongMenuInfo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            id = o.optInt("id");
            title = o.optString("title");
            tag = o.optString("tag");
            poster = o.optString("poster");
            publish = o.optString("publish");
            JSONArray songArray = o.optJSONArray("songs");
            // A missing or non-array "songs" key still leaves an empty list rather than null.
            songs = new ArrayList<>();
            for (int i=0; songArray != null && i < songArray.length(); i++) {
                // A non-object element yields null, which is passed to the SongMenuSongInfo
                // constructor as is.
                JSONObject song = songArray.optJSONObject(i);
                SongMenuSongInfo info = new SongMenuSongInfo(song);
                songs.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SongMenuInfo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCnts() {
        return cnts;
    }

    public void setCnts(long cnts) {
        this.cnts = cnts;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<SongMenuSongInfo> getSongs() {
        return songs;
    }

    public void setSongs(List<SongMenuSongInfo> songs) {
        this.songs = songs;
    }

    /**
     * Converts the numeric id for the interface; an unset id reads as "0".
     */
    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public int getSongType() {
        return MusicType.TYPE_MPLIST;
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
        return poster;
    }

    @Override
    public String getResUrl() {
        return "";
    }

    @Override
    public int getSource() {
        // -1 is not one of the MusicSource codes.
        return -1;
    }

    /**
     * Always null, so callers of the interface must handle a missing object for this type.
     */
    @Override
    public JSONObject toSimpleJson() {
        return null;
    }

    @Override
    public void parseSimpleJson(JSONObject object) {

    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    @Override
    public String toString() {
        return "SongMenuInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", cnts=" + cnts +
                ", tag='" + tag + '\'' +
                ", songs=" + songs +
                ", poster='" + poster + '\'' +
                ", publish='" + publish + '\'' +
                '}';
    }
}
