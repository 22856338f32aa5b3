/*
 * Splits a search response into three parts by re-serializing the musics, singers and songlists
 * objects back to JSON text. Each part is kept as a string for later parsing by another bean; a
 * key that is missing or holds a non-object value leaves its field null.
 */
package com.telteza.soundbox.bean;

import org.json.JSONException;
import org.json.JSONObject;

public  class SearchBean {
    public String musicsJson;
    public String singersJson;
    public String songlistsJson;

    public SearchBean(String json) {
        try {
            JSONObject jd = new JSONObject(json);
            // optJSONObject returns null instead of throwing when the key is absent or not an
            // object, which is why each field is guarded with a null check.
            JSONObject jmu = jd.optJSONObject("musics");
            musicsJson = jmu == null ? null : jmu.toString();
            JSONObject jsi = jd.optJSONObject("singers");
            singersJson = jsi == null ? null : jsi.toString();
            JSONObject jso = jd.optJSONObject("songlists");
            songlistsJson = jso == null ? null : jso.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
