package com.telteza.soundbox.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The music index page: {"resource":..., "data":{"sections":[section, ...]}}. Each section is kept
 * as its raw JSON text; the screen reads it with the bean that fits its place on the page.
 */
public class IndexBean {
    private int resource;
    private DataBean data;

    public int getResource() {
        return resource;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces resource and data. Missing keys give 0 and an empty section list.
     */
    public void parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        resource = obj.optInt("resource");
        DataBean parsed = new DataBean();
        JSONObject dataObj = obj.optJSONObject("data");
        JSONArray sections = dataObj != null ? dataObj.optJSONArray("sections") : null;
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                parsed.sections.add(sections.get(i).toString());
            }
        }
        data = parsed;
    }

    public static class DataBean {
        private List<String> sections = new ArrayList<>();

        public List<String> getSections() {
            return sections;
        }
    }
}
