/*
 * Stores province attributes as strings in an ordered map whose keys are fixed at construction,
 * defaulting to id, name, kind, code and creation time. copyValues and parseJsonString fill only
 * those keys, and toJsonString writes them back in insertion order.
 */
package com.telteza.ximalaya.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class XmlyProvinceInfo {
    /**
     * Insertion order fixes the key order in toJsonString. Every key starts as an empty string.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    public XmlyProvinceInfo(String... fieldKeys) {
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyProvinceInfo() {
        this("id", "province_name", "kind", "province_code", "created_at");
    }

    /**
     * Adding a key outside the defaults makes it part of later JSON output and parsing.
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
        return get("province_name");
    }

    public String getProvinceCode() {
        return get("province_code");
    }

    /**
     * optString gives an empty string for missing keys, so this clears fields that parseJsonString
     * would leave alone.
     */
    public void copyValues(JSONObject jsonObject) {
        for (String field : fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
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
     * Only existing keys are looked up. Missing ones keep their values, and unparseable text
     * leaves the map as it was.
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
