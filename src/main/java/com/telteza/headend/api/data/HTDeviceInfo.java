/*
 * Models one device from a web response: its identity, bind and online times, status, a friend
 * flag, a nested type description and a nested set of configs. parse(String) reads the top-level
 * keys, then passes the "type" and "configs" objects as text to the inner classes' own parse
 * methods. The inner classes are non-static, so configs parsing writes the device's dname
 * directly. getAuthroizse maps the type's platform string to an AuthorizeType.
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.model.AuthorizeType;
import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDeviceInfo {

    public long id;
    /**
     * Both nested objects are created up front so that parse fills them in place.
     */
    public DeviceType type = new DeviceType();
    public DeviceConfigs configs = new DeviceConfigs();
    public String devid;
    public String dname;
    public String onlinetime;
    public String lasttime;
    public String bindtime;
    public boolean isFriend;
    public int status;

    /**
     * Non-static inner class, so each instance belongs to one HTDeviceInfo and can reach its
     * fields.
     */
    public class DeviceType {
        public int tid = 0;
        public String tname = "";
        public String clsname = "";
        public String clsimg = "";
        public String timage = "";
        public String cname = "";

        // 是否是音箱
        @Deprecated
        public boolean isOid;

        @Deprecated
        public boolean isAmazon;

        @Deprecated
        public String platform;

        /**
         * tid is required and throws when absent; every other key falls back to an empty string or
         * false.
         */
        void parse(String rawData) throws JSONException {
            JSONObject jsonObj = new JSONObject(rawData);
            tid = jsonObj.getInt("tid");
            tname = jsonObj.optString("tname");
            clsname = jsonObj.optString("clsname");
            clsimg = jsonObj.optString("clsimg");
            timage = jsonObj.optString("timage");
            cname = jsonObj.optString("cname");
            isOid = jsonObj.optBoolean("isOid");
            isAmazon = jsonObj.optBoolean("isAmazon");
            platform = jsonObj.optString("platform");
        }

        @Override
        public String toString() {
            return "DeviceType{" +
                    "tid=" + tid +
                    ", tname='" + tname + '\'' +
                    ", clsname='" + clsname + '\'' +
                    ", clsimg='" + clsimg + '\'' +
                    ", timage='" + timage + '\'' +
                    ", cname='" + cname + '\'' +
                    ", isOid=" + isOid +
                    ", isAmazon=" + isAmazon +
                    ", platform='" + platform + '\'' +
                    '}';
        }
    }

    public class DeviceConfigs {

        public String soundquality = "";
        public String onbootplay;
        public String relation = "";
        public String songlist = "";
        public String devicemode = "";
        public String volume = "";
        public String hversion = "";
        public String channels = "";
        public String sversion = "";
        public String channel = "";
        public String isAuthotity = "";
        public String platform = "";

        /**
         * All keys are optional here. dname is the enclosing device's field and receives the same
         * configs value that the outer parse reads.
         */
        void parse(String rawData) throws JSONException {
            JSONObject jsonObj = new JSONObject(rawData);
            songlist = jsonObj.optString("songlist");
            devicemode = jsonObj.optString("devicemode");
            soundquality = jsonObj.optString("soundquality");
            onbootplay = jsonObj.optString("onbootplay");
            volume = jsonObj.optString("volume");
            relation = jsonObj.optString("relation");
            channel = jsonObj.optString("channel");
            isAuthotity = jsonObj.optString("isAuthotity");
            hversion = jsonObj.optString("hversion");
            sversion = jsonObj.optString("sversion");
            dname = jsonObj.optString("dname");
            channels = jsonObj.optString("channels");
            isAuthotity = jsonObj.optString("isAuthotity");
            platform = jsonObj.optString("platform");
        }

        @Override
        public String toString() {
            return "DeviceConfigs{" +
                    "soundquality='" + soundquality + '\'' +
                    ", onbootplay='" + onbootplay + '\'' +
                    ", relation='" + relation + '\'' +
                    ", songlist='" + songlist + '\'' +
                    ", devicemode='" + devicemode + '\'' +
                    ", volume='" + volume + '\'' +
                    ", hversion='" + hversion + '\'' +
                    ", channels='" + channels + '\'' +
                    ", sversion='" + sversion + '\'' +
                    ", channel='" + channel + '\'' +
                    ", isAuthotity='" + isAuthotity + '\'' +
                    '}';
        }
    }

    /**
     * Returns true only when the whole object is read. The required keys are id, status, type
     * (with its tid) and configs, because getLong, getInt and getJSONObject throw when a key is
     * absent; fields read before a failure stay set.
     */
    public boolean parse(String rawData) {
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(rawData);
            id = jsonObj.getLong("id");
            // isfriend reads as false when absent.
            JSONObject configJsonObj = jsonObj.optJSONObject("configs");
            isFriend = jsonObj.optBoolean("isfriend");
            // The device name comes from configs when that object is present, and otherwise from
            // the top level.
            if (configJsonObj == null) {
                dname = jsonObj.optString("dname");
            } else {
                dname = configJsonObj.optString("dname");
            }
            devid = jsonObj.optString("devid");
            onlinetime = jsonObj.optString("onlinetime");
            status = jsonObj.getInt("status");
            lasttime = jsonObj.optString("lasttime");
            bindtime = jsonObj.optString("bindtime");
            JSONObject typeJsonObj = jsonObj.getJSONObject("type");

            if (typeJsonObj != null) {
                type.parse(typeJsonObj.toString());
            }
            JSONObject configsJsonObj = jsonObj.getJSONObject("configs");
            if (configsJsonObj != null) {
                configs.parse(configsJsonObj.toString());
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * amazon in any letter case gives AMZZON, and only the exact "Duer" gives DUER_OS; anything
     * else, including a null platform, gives NONE. For example, "duer" gives NONE.
     */
    @Deprecated
    public AuthorizeType getAuthroizse() {
        LogUtils.i(HTDeviceInfo.class, "type" + type);
        if ("Amazon".equalsIgnoreCase(type.platform)) {
            return AuthorizeType.AMZZON;
        } else if ("Duer".equals(type.platform)) {
            return AuthorizeType.DUER_OS;
        }
        return AuthorizeType.NONE;
    }

}
