package com.telteza.soundbox.bean;

import org.json.JSONObject;

/**
 * One alarm sound offered by the server ({"title","url"} entries of "alarms"). The clock screens
 * read the fields directly as well as through the getters.
 */
public class DeviceAlarmBean {
    public String title;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Missing keys give "".
     */
    public void parse(JSONObject obj) {
        title = obj.optString("title");
        url = obj.optString("url");
    }

    @Override
    public String toString() {
        return "DeviceAlarmBean{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
