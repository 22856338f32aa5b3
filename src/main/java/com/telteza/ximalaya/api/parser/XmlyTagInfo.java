/*
 * Holds one tag record as an ordered map of fixed string keys, with getters for id, name and the
 * small cover URL and a JSON string round trip.
 */
package com.telteza.ximalaya.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class XmlyTagInfo {
	
	/**
	 * Insertion order fixes the key order in toJsonString output.
	 */
	private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    public XmlyTagInfo(String... fieldKeys) {
        super();
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyTagInfo() {
        this("id", "tag_name", "kind", "cover_url_small",
                "cover_url_middle", "cover_url_large");
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    protected String get(String key) {
        return fields.get(key);
    }
    
    public boolean containKey(String key){
        return fields.containsKey(key);
    }
    
    public String getID() {
        return get("id");
    }

    public String getName() {
        return get("tag_name");
    }

    public String getCoverUrl() {
        return get("cover_url_small");
    }
    
    /**
     * optString blanks any registered key missing from the JSON.
     */
    public void copyValues(JSONObject jsonObject) {
        for(String field: fields.keySet()){
            set(field, jsonObject.optString(field));
        }
    }
    
    public String toJsonString(){
        JSONObject jsonObj = new JSONObject();
        
        try {
            Set<String> keys = fields.keySet();
            for(String key: keys){
                jsonObj.put(key, fields.get(key));
            }
        } catch (Exception e) {
        }
        return jsonObj.toString();
    }
    
    public void parseJsonString(String jsonString){
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String jsonValue = null;
            Set<String> keys = fields.keySet();
            for(String key: keys){
                jsonValue = null;
                try {
                    // getString throws for a missing key and the catch skips it, so unlike
                    // copyValues a missing key keeps its previous value; invalid JSON leaves every
                    // field unchanged.
                    jsonValue = jsonObj.getString(key);
                } catch (Exception e) {
                }
                if(jsonValue != null)
                    fields.put(key, jsonValue);
            }
        } catch (Exception e) {
        }
    }
}
