/*
 * Maps a song-list search response with Gson into ret, msg and a list of ListBean entries. Each
 * entry names one list with its id, image, description, counts and times. Fields bind by name
 * through reflection, with @SerializedName used for the two keys that begin with @.
 */
package com.telteza.soundbox.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 歌单搜索结果
 */

public class SearchSonglistResultBean {

    /**
     * sheet_image :
     * @version : 1
     * sheet_name : 童心永在，Michael Jackson
     * timestamp : 2016-04-15T09:31:22.073Z
     * resource : 2
     * play_count : 0
     * create_time : 2016-04-13 21:50:16
     * description :
     * sheet_id : 55f8d587f3b9320f0d832e
     */

    private List<ListBean> list;
    private String msg;
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static so Gson can create entries without an outer instance; the list keeps the response's
     * order.
     */
    public static class ListBean {
        private String sheet_image;
        @SerializedName("@version")
        private String version;
        private String sheet_name;
        @SerializedName("@timestamp")
        private String timestamp;
        private int resource;
        private String description;
        /**
         * Held as String, unlike the int resource, so a caller needing a number must parse it and
         * handle text that is empty or not numeric.
         */
        private String play_count;
        private String create_time;
        private String sheet_id;

        /**
         * The accessor names stand as written and do not take part in the Gson mapping.
         */
        public String get_$Timestamp24() {
            return timestamp;
        }

        public void set_$Timestamp24(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getSheet_id() {
            return sheet_id;
        }

        public void setSheet_id(String sheet_id) {
            this.sheet_id = sheet_id;
        }

        /**
         * resource is the only numeric field in an entry, and a missing key leaves 0.
         */
        public int getResource() {
            return resource;
        }

        public void setResource(int resource) {
            this.resource = resource;
        }

        public String get_$Version75() {
            return version;
        }

        public void set_$Version75(String version) {
            this.version = version;
        }

        public String getSheet_image() {
            return sheet_image;
        }

        public void setSheet_image(String sheet_image) {
            this.sheet_image = sheet_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPlay_count() {
            return play_count;
        }

        public void setPlay_count(String play_count) {
            this.play_count = play_count;
        }

        public String getSheet_name() {
            return sheet_name;
        }

        public void setSheet_name(String sheet_name) {
            this.sheet_name = sheet_name;
        }
    }
}
