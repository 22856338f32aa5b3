/*
 * Maps a song search response with Gson: ret, msg and a list of ListBean song entries. Fields load
 * by name through reflection, with @SerializedName covering the keys that start with @. Four
 * fields are typed Object because the sample shows them arriving as null, so their runtime type
 * depends on whatever JSON appears.
 */
package com.telteza.soundbox.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSongResultBean {
    /**
     * ret : 0
     * msg : 搜索成功
     * list : [{"timestamp":"2016-04-15T09:24:10.060Z","song_name":"天天","ordernum":null,"play_count":null,"song_url":"http://rsc.kuwo.cn/7414f5511f11f8a62369afa1f7f5e460/5710d66f/resource/n2/70/2/1291681731.mp3","singer_id":"4819","duration":null,"song_id":"282177","res_id":null,"@version":"1","isavailable":1,"song_image":"bfc21f44f389fc65da615cfb6562d98b","singername":"李荣浩","resource":1}]
     */

    private int ret;
    /**
     * ret, msg and list are read through plain getters; nothing here checks ret before list is
     * used.
     */
    private String msg;
    /**
     * timestamp : 2016-04-15T09:24:10.060Z
     * song_name : 天天
     * ordernum : null
     * play_count : null
     * song_url : http://rsc.kuwo.cn/7414f5511f11f8a62369afa1f7f5e460/5710d66f/resource/n2/70/2/1291681731.mp3
     * singer_id : 4819
     * duration : null
     * song_id : 282177
     * res_id : null
     * @version : 1
     * isavailable : 1
     * song_image : bfc21f44f389fc65da615cfb6562d98b
     * singername : 李荣浩
     * resource : 1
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
     * Static nested class, so Gson can instantiate entries on its own while filling the list.
     */
    public static class ListBean {
        @SerializedName("@timestamp")
        private String timestamp;
        private String song_name;
        /**
         * Object fields receive whatever Gson builds from the JSON value: null for null, Double
         * for a number, String for text, and a map or list for nested structures. Callers must
         * check the type before casting.
         */
        private Object ordernum;
        private Object play_count;
        private String song_url;
        private String singer_id;
        private Object duration;
        private String song_id;
        private Object res_id;
        @SerializedName("@version")
        private String version;
        /**
         * An int, so a missing key reads as 0; the sample shows 1.
         */
        private int isavailable;
        private String song_image;
        private String singername;
        private int resource;

        public String getSingername() {
            return singername;
        }

        public void setSingername(String singername) {
            this.singername = singername;
        }

        public int getResource() {
            return resource;
        }

        public void setResource(int resource) {
            this.resource = resource;
        }

        /**
         * Plain getter and setter pairs follow; none of them convert or validate, so values come
         * back exactly as Gson stored them.
         */
        public String getSong_name() {
            return song_name;
        }

        public void setSong_name(String song_name) {
            this.song_name = song_name;
        }

        public Object getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(Object ordernum) {
            this.ordernum = ordernum;
        }

        public Object getPlay_count() {
            return play_count;
        }

        public void setPlay_count(Object play_count) {
            this.play_count = play_count;
        }

        public String getSong_url() {
            return song_url;
        }

        public void setSong_url(String song_url) {
            this.song_url = song_url;
        }

        public String getSinger_id() {
            return singer_id;
        }

        public void setSinger_id(String singer_id) {
            this.singer_id = singer_id;
        }

        public Object getDuration() {
            return duration;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        public String getSong_id() {
            return song_id;
        }

        public void setSong_id(String song_id) {
            this.song_id = song_id;
        }

        public int getIsavailable() {
            return isavailable;
        }

        public void setIsavailable(int isavailable) {
            this.isavailable = isavailable;
        }

        /**
         * The odd accessor names stand as written; only the field names and annotations matter to
         * Gson.
         */
        public String get_$Timestamp7() {
            return timestamp;
        }

        public void set_$Timestamp7(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSong_image() {
            return song_image;
        }

        public void setSong_image(String song_image) {
            this.song_image = song_image;
        }

        public Object getRes_id() {
            return res_id;
        }

        public void setRes_id(Object res_id) {
            this.res_id = res_id;
        }

        public String get_$Version22() {
            return version;
        }

        public void set_$Version22(String version) {
            this.version = version;
        }

    }
}
