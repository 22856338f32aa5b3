/*
 * Generic string record whose key set is fixed by the constructor arguments. Values come from a
 * JSONObject or a JSON string and go back out as JSON, always in the order the keys were declared.
 */
package com.telteza.headend.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class MusicSongMenuInfo {

    /**
     * LinkedHashMap keeps insertion order, so output and copy order follow the constructor
     * arguments; a repeated key keeps its first position.
     */
    private HashMap<String,String> fields = new LinkedHashMap<String,String> ();
    
    public MusicSongMenuInfo(String... fieldKeys) {
        for (String fieldKey: fieldKeys) {
            fields.put(fieldKey, "");
        }
    }
    
    /**
     * Default keys for a playlist entry, each starting as an empty string.
     */
    public MusicSongMenuInfo() {
        this("id", "title", "poster", "pubtime", "desc", "tag");
    }
    
    /**
     * May also add a key that was not declared; copyValues and parseJsonString then iterate over
     * it too.
     */
    public void set(String key,String value) {
        fields.put(key, value);
    }
    
    /**
     * Returns null for an undeclared key and an empty string for a declared but unfilled one.
     */
    protected String get(String key) {
        return fields.get(key);
    }
    
    public boolean containKey(String key) {
        return fields.containsKey(key);
    }

    public String getID() { return get("id"); }

    public String getTitle() { return get("title"); }
    
    public String getPoster() { return get("poster"); }
    
    public String getPubtime() { return get("pubtime"); }
    
    public String getDesc() { return get("desc"); }

    public String getTag() { return get("tag"); }
    
    /**
     * Every declared key is overwritten; a key missing from the JSON becomes an empty string.
     */
    public void copyValues(JSONObject jsonObject) {
        for (final String field: fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
    }
    
    /**
     * Builds the same object as toJsonObj, then serializes it.
     */
    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key: keys) {
                jsonObj.put(key, fields.get(key));
            }
        } catch(Exception e) {
        }
        return jsonObj.toString();
    }
    
    public JSONObject toJsonObj() {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> keys = fields.keySet();
            for (String key: keys) {
                jsonObj.put(key, fields.get(key));
            }
        } catch(Exception e) {
        }
        return jsonObj;
    }
    
    /**
     * Unlike copyValues, a key that is missing or whose getString throws keeps its current value.
     * Input that is not valid JSON leaves every field unchanged.
     */
    public void parseJsonString(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            Set<String> keys = fields.keySet();
            for (String key: keys) {
                String jsonValue =null;
                try {
                    jsonValue = jsonObj.getString(key);
                } catch(Exception e) {
                }
                if (jsonValue != null) {
                    fields.put(key, jsonValue);
                }
            }
        } catch (Exception e) {
        }
    }
}
