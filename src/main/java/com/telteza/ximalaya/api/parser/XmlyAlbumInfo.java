/*
 * Stores album attributes as strings in an ordered map whose keys are fixed at construction, plus
 * a nested XmlyAnnouncerInfo. copyValues and parseJsonString only fill keys already in the map, so
 * the constructor's key list decides what is read. toJsonString and toJsonObj write every key in
 * insertion order, then overwrite "announcer" with the nested object's JSON. The typed getters and
 * setters are thin wrappers over set and get with fixed key names.
 */
package com.telteza.ximalaya.api.parser;

import com.telteza.soundbox.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class XmlyAlbumInfo {
    /**
     * LinkedHashMap keeps constructor order, so JSON output lists keys in that order. Each key
     * starts as an empty string.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * Only the no-argument constructor creates mAnnouncerInfo. With this constructor it stays
     * null, so the announcer step in the JSON methods throws and is silently caught, leaving the
     * nested announcer out.
     */
    public XmlyAlbumInfo(String... fieldKeys) {
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyAlbumInfo() {
        // "announcer" is also a plain string key. The JSON writers replace it with the nested
        // object, so the string entry never reaches their output.
        this("id", "kind", "album_title", "album_tags", "album_intro", "cover_url_small",
                "cover_url_middle", "cover_url_large", "play_count", "favorite_count", "include_track_count",
                "updated_at","created_at", "announcer", "nick_name");
        mAnnouncerInfo = new XmlyAnnouncerInfo();
    }

    /**
     * Accepts any key, including new ones. A new key is then written by the JSON methods and read
     * by parseJsonString like a constructor key.
     */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Returns null for a key that is not in the map, and an empty string for a known key that was
     * never filled.
     */
    protected String get(String key) {
        return fields.get(key);
    }

    public boolean containKey(String key) {
        return fields.containsKey(key);
    }

    public void setID(String id) {
        set("id", id);
    }

    public String getID() {
        return get("id");
    }

    public void setName(String name) {
        set("album_title", name);
    }

    public String getName() {
        return get("album_title");
    }

    public void setSingerName(String name) {
        LogUtils.z(XmlyAlbumInfo.class, "set singer name" + name);
        set("nick_name", name);
    }

    public String getSingerName() {
        return get("nick_name");
    }

    public void setSmallCoverUrl(String cover_url) {
        set("cover_url_small", cover_url);
    }

    public String getSmallCoverUrl() {
        return get("cover_url_small");
    }
    
    public String getMiddleCoverUrl() {
    	return get("cover_url_middle");
    }
    
    public String getlargeCoverUrl() {
    	return get("cover_url_large");
    }

    public void setAlbumIntro(String intro) {
        set("album_intro", intro);
    }

    public String getAlbumIntro() {
        return get("album_intro");
    }

    public String getPlayCount() {
        return get("play_count");
    }

    public String getFavoriteCount() {
        return get("favorite_count");
    }

    public String getTrackCount() {
        return get("include_track_count");
    }

    public String getUpdateTime() {
        return get("updated_at");
    }

    public String getCreateTime() {
        return get("created_at");
    }
    
    private XmlyAnnouncerInfo mAnnouncerInfo = null;
    
    /**
     * optString yields an empty string for a missing key, so absent fields are cleared here, while
     * parseJsonString keeps their old values. Reassigning existing keys during the keySet loop
     * does not change the map's structure, so iteration is not disrupted.
     */
    public void copyValues(JSONObject jsonObject) {
        for (String field : fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
    }

    public XmlyAnnouncerInfo getAnnouncerInfo() {
        return mAnnouncerInfo;
    }

    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
            // Replaces the "announcer" string written by the loop above.
            jsonObj.put("announcer", mAnnouncerInfo.toJsonObj());
        } catch (Exception e) {
           
        }

        return jsonObj.toString();
    }

    public JSONObject toJsonObj() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
            jsonObj.put("announcer", mAnnouncerInfo.toJsonObj());
        } catch (Exception e) {
           
        }

        return jsonObj;
    }
    
    /**
     * Keys absent from the JSON keep their previous values. If "announcer" is missing or not an
     * object, getJSONObject throws after the plain fields were already updated, and the nested
     * info stays unchanged.
     */
    public void parseJsonString(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                String jsonValue = null;
                try {
                    jsonValue = jsonObj.getString(key);
                } catch (Exception e) {
                    jsonValue = null;
                }
                if (jsonValue != null) {
                    fields.put(key, jsonValue);
                }
            }
            
            JSONObject announcerObj = jsonObj.getJSONObject("announcer");
            mAnnouncerInfo.parseJsonString(announcerObj.toString());
            
        } catch (Exception e) {
           
        }
    }

}
