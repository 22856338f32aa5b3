/*
 * Holds one radio station record as an ordered map of fixed string keys. copyValues fills it from
 * a JSON object, parseJsonString fills it from a saved string, and toJsonString writes it back
 * out. Getters read single keys, and getPlayUrl picks one stream URL by a type constant, falling
 * back to the rate24_aac_url entry. toMusicSongInfo turns the record into an HTSongInfo with one
 * or two playable resources. The IHTMusicData methods expose the same values through the shared
 * interface, while the supported-bitrate list travels only through the JSON string round trip.
 */
package com.telteza.ximalaya.api.parser;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.ximalaya.api.IHTAPIXmlyRadioInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmlyRadioInfo implements IHTMusicData {
    /**
     * Selectors for getPlayUrl, each mapped to one rate*_url key; any other value gets the
     * rate24_aac_url fallback.
     */
    public static int RADIO_PLAY_URL_TYPE_24_AAC = 1;
    public static int RADIO_PLAY_URL_TYPE_24_TS = 2;
    public static int RADIO_PLAY_URL_TYPE_64_AAC = 3;
    public static int RADIO_PLAY_URL_TYPE_64_TS = 4;
    /**
     * Insertion order follows the constructor list, so toJsonString writes keys in that order;
     * keys added later through set are also copied and serialized, and get returns null for a key
     * never registered.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();
    /**
     * Created only by the no-argument constructor, filled only by parseJsonString and written as
     * support_bitrates by toJsonString.
     */
    private List<String> mSupportBitrates = null;

    public XmlyRadioInfo(String... fieldKeys) {
        super();
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyRadioInfo() {
        this("id", "kind", "radio_name", "radio_desc", "program_name",
                "schedule_id", "rate24_aac_url", "rate24_ts_url",
                "rate64_aac_url", "rate64_ts_url",
                "radio_play_count", "cover_url_small", "cover_url_large",
                "updated_at");
        mSupportBitrates = new ArrayList<String>();
    }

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
        return get("radio_name");
    }

    public String getSmallCoverUrl() {
        return get("cover_url_small");
    }

    public String getlargeCoverUrl() {
        return get("cover_url_large");
    }

    public String getRadioDesc() {
        return get("radio_desc");
    }

    public String getPlayCount() {
        return get("radio_play_count");
    }

    public String getProgramName() {
        return get("program_name");
    }

    public String getScheduleID() {
        return get("schedule_id");
    }

    public String getUpdateTime() {
        return get("updated_at");
    }

    /**
     * An unknown type or an empty selected URL falls back, e.g. type 3 with rate64_aac_url empty
     * returns rate24_aac_url, which may itself be empty, or null if that key was never registered.
     */
    public String getPlayUrl(int type) {
        String play_url = null;
        if (type == RADIO_PLAY_URL_TYPE_24_AAC) {
            play_url = get("rate24_aac_url");
        } else if (type == RADIO_PLAY_URL_TYPE_24_TS) {
            play_url = get("rate24_ts_url");
        } else if (type == RADIO_PLAY_URL_TYPE_64_AAC) {
            play_url = get("rate64_aac_url");
        } else if (type == RADIO_PLAY_URL_TYPE_64_TS) {
            play_url = get("rate64_ts_url");
        }
        if (play_url == null || play_url.length() == 0)
            play_url = get("rate24_aac_url");

        return play_url;
    }

    /**
     * optString gives an empty string for a key missing from the JSON, so every registered key is
     * overwritten and absent ones are blanked; unregistered JSON keys are ignored.
     */
    public void copyValues(JSONObject jsonObject) {
        for (String field : fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
    }

    public void toMusicSongInfo(HTSongInfo songInfo) {
        LogUtils.i(XmlyRadioInfo.class, "songInfo is toMusicSongInfo ");
        MusicResourceInfo res_info = null;
        try {
            songInfo.type = MusicType.TYPE_RADIO;
            songInfo.id = getID();
            songInfo.name = getName();
            songInfo.posters = getlargeCoverUrl();
            LogUtils.i(XmlyRadioInfo.class, "resource is XMLY");
            songInfo.resource = 1;

            // Priority chain: a non-empty rate64 AAC URL becomes the only resource with bitrate
            // 128, else a non-empty rate24 AAC URL becomes the only one with bitrate 32, and only
            // when both are empty are the two TS URLs added, each if non-empty.
            String tmp_url = get("rate64_aac_url");
            if (tmp_url != null && tmp_url.length() > 0) {
                res_info = new MusicResourceInfo();
                res_info.url = tmp_url;
                res_info.duration = 0;
                res_info.filesize = 0;
                res_info.bitrate = 128;
                songInfo.addReses(res_info);
            } else {
                tmp_url = get("rate24_aac_url");
                if (tmp_url != null && tmp_url.length() > 0) {
                    res_info = new MusicResourceInfo();
                    res_info.url = tmp_url;
                    res_info.duration = 0;
                    res_info.filesize = 0;
                    res_info.bitrate = 32;
                    songInfo.addReses(res_info);
                } else {
                    tmp_url = get("rate24_ts_url");
                    if (tmp_url != null && tmp_url.length() > 0) {
                        res_info = new MusicResourceInfo();
                        res_info.url = tmp_url;
                        res_info.duration = 0;
                        res_info.filesize = 0;
                        res_info.bitrate = 64;
                        songInfo.addReses(res_info);
                    }
                    tmp_url = get("rate64_ts_url");
                    if (tmp_url != null && tmp_url.length() > 0) {
                        res_info = new MusicResourceInfo();
                        res_info.url = tmp_url;
                        res_info.duration = 0;
                        res_info.filesize = 0;
                        res_info.bitrate = 256;
                        songInfo.addReses(res_info);
                    }
                    // Sorting is done only in this branch, the one that can add two entries; with
                    // 64 and 256 the 256 entry comes first.
                    java.util.Collections.sort(songInfo.getMusicRes(), new MusicResComparator());
                }
            }
        } catch (Exception e) {
            // Any exception ends the conversion after logging, leaving songInfo with whatever was
            // assigned before it.
            LogUtils.e(IHTAPIXmlyRadioInfo.class, "songinfo " + e.getMessage());
        }
    }

    /**
     * Returning -1 when the first bitrate is higher puts it first, e.g. 256 against 64 gives -1.
     */
    private class MusicResComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            int bitrate1 = ((MusicResourceInfo) object1).bitrate;
            int bitrate2 = ((MusicResourceInfo) object2).bitrate;
            return bitrate1 > bitrate2 ? -1 : ((bitrate1 < bitrate2) ? 1 : 0);//降序排列
        }
    }

    @Override
    public String getId() {
        return getID();
    }

    @Override
    public int getSongType() {
        return MusicType.TYPE_RADIO;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubTitle() {
        return getProgramName();
    }

    @Override
    public String getPoster() {
        return getlargeCoverUrl();
    }

    @Override
    public String getResUrl() {
        // Prefers rate64_aac_url and falls back to rate24_aac_url through getPlayUrl.
        return getPlayUrl(RADIO_PLAY_URL_TYPE_64_AAC);
    }

    @Override
    public int getSource() {
        return 1;
    }

    @Override
    public JSONObject toSimpleJson() {
        // Radio records give no simple JSON form, and parseSimpleJson below likewise does nothing.
        return null;
    }

    @Override
    public void parseSimpleJson(JSONObject object) {
    }

    @Override
    public String getTag() {
        return null;
    }

    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = null;
        String jsonValue = null;
        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
            // support_bitrates is written only when the list has entries, so an empty list leaves
            // no key.
            if (mSupportBitrates.size() > 0) {
                jsonArray = new JSONArray();
                for (int i = 0; i < mSupportBitrates.size(); i++) {
                    jsonValue = mSupportBitrates.get(i);
                    jsonArray.put(jsonValue);
                }
                jsonObj.put("support_bitrates", jsonArray);
            }
        } catch (Exception e) {
        }
        return jsonObj.toString();
    }

    /**
     * Uses optString like copyValues, so registered keys missing from the string become empty;
     * text that is not valid JSON throws in the constructor and is swallowed, leaving the object
     * unchanged.
     */
    public void parseJsonString(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String jsonValue = null;
            JSONArray jsonArray = null;
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonValue = null;
                try {
                    jsonValue = jsonObj.optString(key);
                } catch (Exception e) {
                }
                if (jsonValue != null)
                    fields.put(key, jsonValue);
            }
            jsonArray = jsonObj.optJSONArray("support_bitrates");
            if (jsonArray != null)
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonValue = jsonArray.getString(i);
                    // Entries are appended without clearing the list, so parsing twice repeats
                    // them.
                    mSupportBitrates.add(jsonValue);
                }
        } catch (Exception e) {
        }
    }

}
