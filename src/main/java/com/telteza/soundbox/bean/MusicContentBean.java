package com.telteza.soundbox.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the music content screen: {"page":..., "sections":{"list":[section, ...]}}. Each
 * section is kept as its raw JSON text, because the screen picks a layout from the section's own
 * "style" before reading the rest.
 */
public class MusicContentBean {
    private String page;
    private SectionsBean sections;

    public String getPage() {
        return page;
    }

    public SectionsBean getSections() {
        return sections;
    }

    /**
     * Replaces page and sections. Missing keys give an empty page and an empty section list.
     */
    public void parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        page = obj.optString("page");
        SectionsBean parsed = new SectionsBean();
        JSONObject sectionsObj = obj.optJSONObject("sections");
        JSONArray list = sectionsObj != null ? sectionsObj.optJSONArray("list") : null;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                parsed.list.add(list.get(i).toString());
            }
        }
        sections = parsed;
    }

    public static class SectionsBean {
        private List<String> list = new ArrayList<>();

        public List<String> getList() {
            return list;
        }
    }
}
