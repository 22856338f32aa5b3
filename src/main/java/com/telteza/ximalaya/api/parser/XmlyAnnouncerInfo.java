/*
 * Stores announcer attributes (id, nickname, avatar_url, is_verified by default) as strings in an
 * ordered map fixed at construction. copyValues and parseJsonString fill only the existing keys,
 * and toJsonObj and toJsonString emit them in order. XmlyAlbumInfo uses toJsonObj and
 * parseJsonString for its nested "announcer" entry.
 */
package com.telteza.ximalaya.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class XmlyAnnouncerInfo {
    /**
     * Insertion order fixes the key order in the JSON output. Each key starts as an empty string.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    public XmlyAnnouncerInfo(String... fieldKeys) {        
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyAnnouncerInfo() {        
        this("id", "nickname", "avatar_url", "is_verified");
    }

    /**
     * Accepts keys outside the initial set, which are then included in JSON output and parsing.
     */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    protected String get(String key) {
        return fields.get(key);
    }

    public boolean containKey(String key) {
        return fields.containsKey(key);
    }

    public String getID() {
        return get("id");
    }

    public String getName() {
        return get("nickname");
    }

    public String getAvatarUrl() {
        return get("avatar_url");
    }

    
    
    /**
     * optString turns missing keys into empty strings, overwriting earlier values, unlike
     * parseJsonString.
     */
    public void copyValues(JSONObject jsonObject) {
        for (String field : fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
    }

    /**
     * Returns the object itself, for embedding in a parent JSON such as the album's "announcer"
     * entry.
     */
    public JSONObject toJsonObj() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
        } catch (Exception e) {

        }
        return jsonObj;
    }
    
    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
        } catch (Exception e) {

        }
        return jsonObj.toString();
    }

    /**
     * Only keys already in the map are read. Keys absent from the JSON keep their values, and
     * unparseable text leaves every field unchanged.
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
        } catch (Exception e) {

        }
    }
}
