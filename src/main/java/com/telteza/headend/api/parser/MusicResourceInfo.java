/*
 * Holds one playable resource of a track: its length, size, format, quality, bitrate, address and
 * lyrics. It is filled from a full JSON object, from a bare URL, or from a single streaming field,
 * and written back out as full or reduced JSON. The quality level and the display label are
 * derived from format and bitrate through MusicResoures.
 */
package com.telteza.headend.api.parser;

import com.telteza.soundbox.ui.MusicResoures;

import org.json.JSONObject;

public class MusicResourceInfo {

    public int duration = 0;
    public int filesize = 0;
    public String format = "mp3";
    public int quality = 0;
    public int bitrate = 0;
    /**
     * url and lrc start as a placeholder string rather than null, so toString and toJson print
     * text even before any parse.
     */
    public String url = "无";
    public String lrc = "无";
    

    @Override
    public String toString() {
        return "MusicResourceInfo [duration=" + duration + ", filesize="
                + filesize + ", format=" + format + ", quality=" + quality
                + ", bitrate=" + bitrate + ", url=" + url +", lrc=" + lrc+"]";
    }
    
    /**
     * The opt calls return 0 or an empty string for missing keys, so every field but lrc is
     * overwritten even when its key is absent; format then loses its "mp3" default. lrc changes
     * only when the key exists.
     */
    public void parse(JSONObject jsonObj) {
        try {
            duration = jsonObj.optInt("duration");
            filesize = jsonObj.optInt("filesize");
            format = jsonObj.optString("fmt");
            quality = jsonObj.optInt("quality");
            bitrate = jsonObj.optInt("bitrate");
            url = jsonObj.optString("url");
            if (jsonObj.has("lrc")) {
                lrc = jsonObj.getString("lrc");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets only the address; every other field keeps its current value.
     */
    public void parse(String songUrl) {
       url = songUrl;
    }
    
    /**
     * The url is replaced only when the streaming key is present; other fields are untouched.
     */
    public void parse2(JSONObject songObj) {
        if (songObj.has("streaming_vedio_url")) {
            url = songObj.optString("streaming_vedio_url");
        }
    }
    
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("duration", duration);
            jsonObj.put("filesize", filesize);
            jsonObj.put("fmt", format);
            jsonObj.put("quality", quality);
            jsonObj.put("bitrate", bitrate);
            jsonObj.put("url", url);
            jsonObj.put("lrc", lrc);
        } catch(Exception e) {
            jsonObj = null;
        }
        return jsonObj;
    }
    
    /**
     * Carries only duration, fmt and url; size, quality, bitrate and lyrics are left out.
     */
    public JSONObject toSimpleJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("duration", duration);
            jsonObj.put("fmt", format);
            jsonObj.put("url", url);
        } catch(Exception e) {
            jsonObj = null;
        }
        return jsonObj;
    }

    public int getQualityLevel() {
        return MusicResoures.getQualityLevel(format, bitrate);
    }
    
    public String getDispString() {
        return MusicResoures.getQualityString(format, bitrate)+"("+getFileSize()+")";
    }
    
    /**
     * Whole megabytes, then one digit taken as the remaining kilobytes divided by 100 and capped
     * at 9. Example: 5,767,168 bytes gives 5 MB plus 524,288 bytes, which is 512 KB, so the digit
     * is 5 and the result is "5.5M".
     */
    private String getFileSize() {
        return Integer.toString(filesize/(1024*1024))+"."+Integer.toString(Math.min(9, (filesize%(1024*1024))/1024/100))+"M";
    }
}
