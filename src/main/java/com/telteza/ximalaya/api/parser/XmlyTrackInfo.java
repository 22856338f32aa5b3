/*
 * Holds one audio track record as an ordered map of fixed string keys, plus nested announcer and
 * album objects. copyValues fills it from a JSON object, parseJsonString fills it from a saved
 * string, and toJsonString writes it back out. getPlayUrl and getPlayFileSize pick a URL or size
 * by a type constant, falling back to the 32 entries, and getDuration parses the duration; all
 * three default when values are missing. toMusicSongInfo builds an HTSongInfo from every available
 * stream sorted by bitrate, and toSimpleJson emits a compact single-resource form through the
 * IHTMusicData methods.
 */
package com.telteza.ximalaya.api.parser;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmlyTrackInfo implements IHTMusicData {
    public static int PLAY_URL_TYPE_32 = 1;
    public static int PLAY_URL_TYPE_64 = 2;
    public static int PLAY_URL_TYPE_24_M4A = 3;
    public static int PLAY_URL_TYPE_64_M4A = 4;
    /**
     * Created only by the no-argument constructor; copyValues never fills these, only
     * parseJsonString does, from the announcer and subordinated_album objects.
     */
    private XmlyAnnouncerInfo mAnnouncerInfo = null;
    private XmlyAlbumInfo mAlbumInfo = null;

    /**
     * Insertion order follows the constructor list, which is the order toJsonString writes keys;
     * get returns null for unregistered keys.
     */
    private HashMap<String, String> fields = new LinkedHashMap<String, String>();

    public XmlyTrackInfo(String... fieldKeys) {
        super();
        for (String fieldKey : fieldKeys) {
            fields.put(fieldKey, "");
        }
    }

    public XmlyTrackInfo() {
        this("id", "kind", "track_title", "track_tags", "track_intro", "cover_url_small",
                "cover_url_middle", "cover_url_large", "duration", "play_count",
                "favorite_count", "order_num", "source",
                "comment_count", "updated_at", "created_at", "download_count",
                "download_url", "play_url_32", "play_size_32", "play_url_64",
                "play_size_64", "play_url_24_m4a",
                "play_size_24_m4a", "play_url_64_m4a", "play_size_64_m4a");
        mAnnouncerInfo = new XmlyAnnouncerInfo();
        mAlbumInfo = new XmlyAlbumInfo();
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
        return get("track_title");
    }

    public String getSmallCoverUrl() {
        return get("cover_url_small");
    }

    public String getMiddleCoverUrl() {
        return get("cover_url_middle");
    }

    public String getlargeCoverUrl() {
        return get("cover_url_large");
    }

    private String getSingerName() {
        return null;
    }

    public String getTrackIntro() {
        return get("track_intro");
    }

    public String getPlayCount() {
        return get("play_count");
    }

    public String getFavoriteCount() {
        return get("favorite_count");
    }

    public String getDownloadCount() {
        return get("download_count");
    }

    public String getUpdateTime() {
        return get("updated_at");
    }

    public String getCreateTime() {
        return get("created_at");
    }

    /**
     * Returns 0 when the key is absent, empty or not an integer; "180" gives 180.
     */
    public int getDuration() {
        String duration_str = get("duration");
        int duration = 0;
        if (duration_str != null) {
            try {
                duration = Integer.parseInt(duration_str);
            } catch (Exception e) {
            }
        }
        return duration;
    }

    /**
     * An unknown type or an empty selected URL falls back to play_url_32, e.g. type 4 with
     * play_url_64_m4a empty returns play_url_32.
     */
    public String getPlayUrl(int type) {
        String play_url = null;
        if (type == PLAY_URL_TYPE_32)
            play_url = get("play_url_32");
        else if (type == PLAY_URL_TYPE_64)
            play_url = get("play_url_64");
        else if (type == PLAY_URL_TYPE_24_M4A)
            play_url = get("play_url_24_m4a");
        else if (type == PLAY_URL_TYPE_64_M4A)
            play_url = get("play_url_64_m4a");

        if (play_url == null || play_url.length() == 0)
            play_url = get("play_url_32");
        return play_url;
    }

    public int getPlayFileSize(int type) {
        int size = 0;
        String size_str = null;
        if (type == PLAY_URL_TYPE_32)
            size_str = get("play_size_32");
        else if (type == PLAY_URL_TYPE_64)
            size_str = get("play_size_64");
        else if (type == PLAY_URL_TYPE_24_M4A)
            size_str = get("play_size_24_m4a");
        else if (type == PLAY_URL_TYPE_64_M4A)
            size_str = get("play_size_64_m4a");

        // Falls back only when the key is absent or the type unknown, not when the value is empty:
        // with play_size_64 set to "" the result is 0, not the 32 size.
        if (size_str == null)
            size_str = get("play_size_32");

        // Non-numeric text also leaves the size at 0.
        if (size_str != null && size_str.length() != 0) {
            try {
                size = Integer.parseInt(size_str);
            } catch (Exception e) {
            }
        }
        return size;
    }

    public XmlyAnnouncerInfo getAnnouncerInfo() {
        return mAnnouncerInfo;
    }

    public XmlyAlbumInfo getAlbumInfo() {
        return mAlbumInfo;
    }

    /**
     * optString blanks registered keys missing from the JSON; the announcer and album objects are
     * left as they are.
     */
    public void copyValues(JSONObject jsonObject) {
        for (String field : fields.keySet()) {
            set(field, jsonObject.optString(field));
        }
    }

    public void toMusicSongInfo(HTSongInfo songInfo) {
        MusicResourceInfo res_info = null;
        try {
            songInfo.type = MusicType.TYPE_XMLY_TRACK;
            songInfo.id = getID();
            songInfo.name = getName();
            songInfo.posters = getlargeCoverUrl();
            songInfo.singer = getAnnouncerInfo().getName();
            songInfo.resource = 1;

            // Unlike the radio record, every non-empty URL is added, each with its own file size
            // and the shared duration, and the list is sorted afterwards.
            String tmp_url = get("play_url_64_m4a");
            if (tmp_url != null && tmp_url.length() > 0) {
                res_info = new MusicResourceInfo();
                res_info.url = tmp_url;
                res_info.duration = getDuration();
                // If a URL is set but its size is "" or not numeric, the file size is 0.
                res_info.filesize = getPlayFileSize(PLAY_URL_TYPE_64_M4A);
                res_info.bitrate = 256;
                songInfo.addReses(res_info);
            }

            tmp_url = get("play_url_24_m4a");
            if (tmp_url != null && tmp_url.length() > 0) {
                res_info = new MusicResourceInfo();
                res_info.url = tmp_url;
                res_info.duration = getDuration();
                res_info.filesize = getPlayFileSize(PLAY_URL_TYPE_24_M4A);
                res_info.bitrate = 128;
                songInfo.addReses(res_info);
            }

            tmp_url = get("play_url_32");
            if (tmp_url != null && tmp_url.length() > 0) {
                res_info = new MusicResourceInfo();
                res_info.url = tmp_url;
                res_info.duration = getDuration();
                res_info.filesize = getPlayFileSize(PLAY_URL_TYPE_32);
                res_info.bitrate = 32;
                songInfo.addReses(res_info);
            }

            tmp_url = get("play_url_64");
            if (tmp_url != null && tmp_url.length() > 0) {
                res_info = new MusicResourceInfo();
                res_info.url = tmp_url;
                res_info.duration = getDuration();
                res_info.filesize = getPlayFileSize(PLAY_URL_TYPE_64);
                res_info.bitrate = 64;
                songInfo.addReses(res_info);
            }
            // A track with all four URLs ends up ordered 256, 128, 64, 32; if an exception is
            // thrown before this line, the catch below ends the method silently and the resources
            // already added stay unsorted.
            java.util.Collections.sort(songInfo.getMusicRes(), new MusicResComparator());
        } catch (Exception e) {
        }
    }

    /**
     * Same order as the radio comparator; equal bitrates compare as 0, and Collections.sort is
     * stable, so they keep their insertion order.
     */
    private class MusicResComparator implements Comparator {
        @Override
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
        return MusicType.TYPE_XMLY_TRACK;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubTitle() {
        return getTrackIntro();
    }

    @Override
    public String getPoster() {
        // Uses the middle cover, while toMusicSongInfo uses the large one.
        return getMiddleCoverUrl();
    }

    @Override
    public String getResUrl() {
        // Prefers play_url_64, falling back to play_url_32.
        return getPlayUrl(PLAY_URL_TYPE_64);
    }

    @Override
    public int getSource() {
        return 1;
    }

    @Override
    public JSONObject toSimpleJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            // An id that is empty or not a whole number throws here; the catch below prints the
            // trace and the method returns null.
            jsonObject.put("id", Long.parseLong(getId()));
            jsonObject.put("type", getSongType());
            jsonObject.put("name", getTitle());
            // The track intro fills the singer slot, passed through StringUtils.subString with 32
            // and true.
            jsonObject.put("singer", StringUtils.subString(getSubTitle(), 32, true));
            jsonObject.put("compose", "");
            jsonObject.put("language", "");
            jsonObject.put("posters", getPoster());
            jsonObject.put("pubtime", "");
            jsonObject.put("source", 1);

            JSONArray resArray = new JSONArray();

            // Builds exactly one resource from the play_url_64 URL and the play_size_64 size, with
            // their fallbacks; format and bitrate are fixed values, not read from the record.
            MusicResourceInfo res = new MusicResourceInfo();
            res.url = getResUrl();
            res.format = "mp3";
            res.bitrate = 128;
            res.duration = getDuration();
            res.filesize = getPlayFileSize(PLAY_URL_TYPE_64);
            resArray.put(res.toJson());

            jsonObject.put("res", resArray);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }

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

        try {
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonObj.put(key, fields.get(key));
            }
            // The nested objects are written under the same keys that parseJsonString reads back.
            jsonObj.put("announcer", mAnnouncerInfo.toJsonObj());
            jsonObj.put("subordinated_album", mAlbumInfo.toJsonObj());
        } catch (Exception e) {
        }
        return jsonObj.toString();
    }

    public void parseJsonString(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String jsonValue = null;
            JSONObject subJsonObj = null;
            Set<String> keys = fields.keySet();
            for (String key : keys) {
                jsonValue = null;
                try {
                    // getString throws for a missing key, and the catch keeps the previous value
                    // instead of blanking it as copyValues does.
                    jsonValue = jsonObj.getString(key);
                } catch (Exception e) {
                }
                if (jsonValue != null)
                    fields.put(key, jsonValue);
            }
            // The announcer block has its own catch, so a missing announcer still lets the album
            // be read.
            try {
                subJsonObj = jsonObj.getJSONObject("announcer");
                mAnnouncerInfo.parseJsonString(subJsonObj.toString());
            } catch (Exception e) {
            }
            // A missing subordinated_album throws into the outer catch; as this is the last step,
            // the fields and announcer already parsed are kept.
            subJsonObj = jsonObj.getJSONObject("subordinated_album");
            mAlbumInfo.parseJsonString(subJsonObj.toString());
        } catch (Exception e) {
        }
    }

}
