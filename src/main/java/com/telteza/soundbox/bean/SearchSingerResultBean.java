/*
 * Maps a singer search response with Gson: a result code, a message and a list of ListBean
 * entries, each describing one singer. Gson fills the private fields by name through reflection,
 * so JSON keys must match field names unless @SerializedName overrides them, and the getters and
 * setters play no part in that mapping.
 */
package com.telteza.soundbox.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 歌手搜索结果
 */

public class SearchSingerResultBean {

    /**
     * Filled from the response keys msg and ret by field name; neither has any check or default
     * beyond Java's.
     */
    private String msg;
    private int ret;
    /**
     * timestamp : 2016-06-14T03:32:14.244Z
     * create_time : 2016-06-13 20:19:57
     * singer_id : 2988394
     * first_letter : Z
     * resource : 1
     * singer_type : 1
     * singer_name : 周杰伦
     * @version : 1
     * singer_image : 45ed0a4829b9ac6222de9fdbe66a9155
     */

    private List<ListBean> list;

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
     * Static nested class, so Gson can create entries without an enclosing SearchSingerResultBean
     * instance.
     */
    public static class ListBean {
        @SerializedName("@timestamp")
        private String timestamp;
        private String create_time;
        private String singer_id;
        private String first_letter;
        private int resource;
        private int singer_type;
        private String singer_name;
        @SerializedName("@version")
        private String version;
        private String singer_image;

        public String getSinger_id() {
            return singer_id;
        }

        public void setSinger_id(String singer_id) {
            this.singer_id = singer_id;
        }

        /**
         * Accessor names such as get_$Timestamp121 stand as they are. Renaming them does not
         * affect Gson mapping, but any caller using them must change too.
         */
        public String get_$Timestamp121() {
            return timestamp;
        }

        public void set_$Timestamp121(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getFirst_letter() {
            return first_letter;
        }

        public void setFirst_letter(String first_letter) {
            this.first_letter = first_letter;
        }

        /**
         * resource and singer_type are ints, so Gson needs numeric JSON values for them, and
         * missing keys leave 0.
         */
        public int getResource() {
            return resource;
        }

        public void setResource(int resource) {
            this.resource = resource;
        }

        public int getSinger_type() {
            return singer_type;
        }

        public void setSinger_type(int singer_type) {
            this.singer_type = singer_type;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public void setSinger_name(String singer_name) {
            this.singer_name = singer_name;
        }

        public String get_$Version12() {
            return version;
        }

        public void set_$Version12(String version) {
            this.version = version;
        }

        public String getSinger_image() {
            return singer_image;
        }

        public void setSinger_image(String singer_image) {
            this.singer_image = singer_image;
        }
    }
}
