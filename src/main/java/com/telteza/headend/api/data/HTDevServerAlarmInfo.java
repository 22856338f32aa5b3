/*
 * Bean for one alarm entry, converted to and from a flat JSON object with the keys did, id, name,
 * open, ringname, ringurl, time and week. HTDevAlarms builds one per array element through
 * parse(String), and parse() goes the other way, producing JSON text from the current fields and
 * logging it.
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HTDevServerAlarmInfo {
    private int did;

    private int id;
    private String name;
    private boolean open;
    private String ringname;
    private String ringurl;
    private String time;
    private String week;

    public HTDevServerAlarmInfo() {
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getRingname() {
        return ringname;
    }

    public void setRingname(String ringname) {
        this.ringname = ringname;
    }

    public String getRingurl() {
        return ringurl;
    }

    public void setRingurl(String ringurl) {
        this.ringurl = ringurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "HTDevServerAlarmInfo{" +
                "did=" + did +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", open=" + open +
                ", ringname='" + ringname + '\'' +
                ", ringurl='" + ringurl + '\'' +
                ", time='" + time + '\'' +
                ", week='" + week + '\'' +
                '}';
    }

    /**
     * Each key is required and read in order with a strict getter. The first missing or mistyped
     * key throws, the stack trace is printed, and the fields after it keep their old values; for
     * example, a record lacking name still gets did and id set.
     */
    public boolean parse(String rawData) {
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            did = jsonObject.getInt("did");
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
            open = jsonObject.getBoolean("open");
            ringname = jsonObject.getString("ringname");
            ringurl = jsonObject.getString("ringurl");
            time = jsonObject.getString("time");
            week = jsonObject.getString("week");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the eight fields under the same keys that parse(String) reads, so the output has the
     * shape parse(String) expects.
     */
    public String parse() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("did", getDid());
        json.put("id", getId());
        // org.json removes the key when the value put is null, so an unset String field is left
        // out of the output.
        json.put("name", getName());
        json.put("open", isOpen());
        json.put("ringname", getRingname());
        json.put("ringurl", getRingurl());
        json.put("time", getTime());
        json.put("week", getWeek());
        String jsonString = json.toString();
        LogUtils.d(HTDevServerAlarmInfo.class, "parse json string is " + jsonString);
        return jsonString;
    }
}
