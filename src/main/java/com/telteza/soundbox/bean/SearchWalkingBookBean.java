/*
 * Parses one page of track results from JSON text into page counters, a tag name and a list of
 * WalkingBookItem. Each track's constructor also builds an Announcer and a SubordinatedAlbum from
 * nested objects. Every nested class is an inner (non-static) class, so each one is created from
 * within its enclosing object's constructor. All reads use opt methods, so missing keys yield 0,
 * false or empty text rather than exceptions.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索随听听
 */

public class SearchWalkingBookBean {

    public int category_id;
    public long total_page;
    public long total_count;
    public int current_page;
    public String tag_name;

    /**
     * Created during parsing before the array lookup, so it is empty when tracks is absent and
     * null only when the root text is not valid JSON.
     */
    public List<WalkingBookItem> tracks;

    /**
     * Inner class, so an instance needs an enclosing SearchWalkingBookBean; the bean's constructor
     * supplies it while looping over tracks.
     */
    public class WalkingBookItem {
        public long id;
        public String kind;
        public int category_id;
        public String track_title;
        public String track_tags;
        public String track_intro;
        public String cover_url_small;
        public String cover_url_middle;
        public String cover_url_large;

        /**
         * Non-static nested types, so WalkingBookItem's constructor must build them, which gives
         * each Announcer and SubordinatedAlbum the track as its enclosing instance.
         */
        public Announcer announcer;
        public int duration;
        public int play_count;
        public int favorite_count;
        public int comment_count;
        public int download_count;
        /**
         * URL and size fields come in pairs per format, for example play_url_32 with play_size_32;
         * each pair is read by matching keys, with sizes as long.
         */
        public String play_url_32;
        public long play_size_32;
        public String play_url_64;
        public long play_size_64;
        public String play_url_64_m4a;
        public long play_size_64_m4a;
        public String play_url_24_m4a;
        public long play_size_24_m4a;
        public String download_url;
        public long download_size;
        /**
         * id : 98969
         * album_title : 盗墓笔记 有声小说 全集
         * cover_url_small : http://fdfs.xmcdn.com/group1/M0C/BB/23/wKgDt1CK_XSyBYqIAAAY4UuweCQ675_mobile_small.jpg
         * cover_url_middle : http://fdfs.xmcdn.com/group1/M0C/BB/23/wKgDt1CK_XSyBYqIAAAY4UuweCQ675_web_large.jpg
         * cover_url_large : http://fdfs.xmcdn.com/group1/M0C/BB/23/wKgDt1CK_XSyBYqIAAAY4UuweCQ675.jpg
         */

        public SubordinatedAlbum subordinated_album;
        public int source;
        public long updated_at;
        public long created_at;
        public int order_num;

        /**
         * The argument must be a non-null object that also contains announcer and
         * subordinated_album objects, because both nested constructors read their argument without
         * a null check.
         */
        public WalkingBookItem(JSONObject jo) {
            this.id = jo.optLong("id");
            this.kind = jo.optString("kind");
            this.category_id = jo.optInt("category_id");
            this.track_title = jo.optString("track_title");
            this.track_tags = jo.optString("track_tags");
            this.track_intro = jo.optString("track_intro");
            this.cover_url_small = jo.optString("cover_url_small");
            this.cover_url_middle = jo.optString("cover_url_middle");
            this.cover_url_large = jo.optString("cover_url_large");
            // optJSONObject gives null when the key is missing or not an object, and that null is
            // passed straight into the Announcer constructor.
            JSONObject job = jo.optJSONObject("announcer");
            announcer = new Announcer(job);
            this.duration = jo.optInt("duration");
            this.play_count = jo.optInt("play_count");
            this.favorite_count = jo.optInt("favorite_count");
            this.comment_count = jo.optInt("comment_count");
            this.download_count = jo.optInt("download_count");
            this.play_url_32 = jo.optString("play_url_32");
            this.play_size_32 = jo.optLong("play_size_32");
            this.play_url_64 = jo.optString("play_url_64");
            this.play_size_64 = jo.optLong("play_size_64");
            this.play_url_64_m4a = jo.optString("play_url_64_m4a");
            this.play_size_64_m4a = jo.optLong("play_size_64_m4a");
            this.play_url_24_m4a = jo.optString("play_url_24_m4a");
            this.play_size_24_m4a = jo.optLong("play_size_24_m4a");
            this.download_url = jo.optString("download_url");
            this.download_size = jo.optLong("download_size");
            // Same pattern as announcer: the nested album object is extracted and handed to
            // SubordinatedAlbum unchecked.
            JSONObject job2 = jo.optJSONObject("subordinated_album");
            subordinated_album = new SubordinatedAlbum(job2);
            this.source = jo.optInt("source");
            this.updated_at = jo.optLong("updated_at");
            this.created_at = jo.optLong("created_at");
            this.order_num = jo.optInt("order_num");
        }

        /**
         * Reads five keys from the announcer object; is_verified uses optBoolean, so it is false
         * when absent.
         */
        public class Announcer {
            public long id;
            public String kind;
            public String nickname;
            public String avatar_url;
            public boolean is_verified;

            public Announcer(JSONObject jo) {
                this.id = jo.optLong("id");
                this.kind = jo.optString("kind");
                this.nickname = jo.optString("nickname");
                this.avatar_url = jo.optString("avatar_url");
                this.is_verified = jo.optBoolean("is_verified");
            }
        }

        /**
         * Reads the album id, title and three cover URLs; it has no link back to the track beyond
         * being its inner instance.
         */
        public class SubordinatedAlbum {
            public long id;
            public String album_title;
            public String cover_url_small;
            public String cover_url_middle;
            public String cover_url_large;

            public SubordinatedAlbum(JSONObject jo) {
                this.id = jo.optLong("id");
                this.album_title = jo.optString("album_title");
                this.cover_url_small = jo.optString("cover_url_small");
                this.cover_url_middle = jo.optString("cover_url_middle");
                this.cover_url_large = jo.optString("cover_url_large");
            }
        }
    }

    /**
     * Reads the page fields, then converts each tracks element in array order. total_page and
     * total_count are long while current_page is an int.
     */
    public SearchWalkingBookBean(String json) {
        try {
            JSONObject job = new JSONObject(json);
            this.category_id = job.optInt("category_id");
            this.total_page = job.optLong("total_page");
            this.total_count = job.optLong("total_count");
            this.current_page = job.optInt("current_page");
            this.tag_name = job.optString("tag_name");
            tracks = new ArrayList<>();
            JSONArray ja = job.optJSONArray("tracks");
            // The null check in the condition skips the loop when tracks is missing, and each
            // element must be an object because WalkingBookItem reads it directly.
            for (int i = 0; ja != null && i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                WalkingBookItem item = new WalkingBookItem(jo);
                tracks.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
