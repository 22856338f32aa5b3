/*
 * Stores category attributes as strings in an ordered map whose keys are fixed at construction,
 * defaulting to id, name, kind and three cover sizes. copyValues and parseJsonString fill only
 * those keys, and toJsonString writes them back in the same order.
 */
package com.telteza.ximalaya.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class XmlyCategoryInfo {
    /**
     * LinkedHashMap keeps constructor order for the JSON output. Every key starts as an empty
     * string.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    public XmlyCategoryInfo(String... fieldKeys) {
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyCategoryInfo() {
        this("id", "category_name", "kind", "cover_url_small",
                "cover_url_middle", "cover_url_large");
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Null for an unknown key, and an empty string for a known key not yet filled.
     */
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
        return get("category_name");
    }

    /**
     * Returns only the small cover. The middle and large sizes are stored but have no getter here.
     */
    public String getCoverUrl() {
        return get("cover_url_small");
    }

    /**
     * A key missing from jsonObject becomes an empty string, replacing any earlier value.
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
     * Keys absent from the JSON keep their current values, and invalid JSON changes nothing.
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
