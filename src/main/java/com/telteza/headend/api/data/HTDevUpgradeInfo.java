/*
 * Parses an upgrade response into a status code, an optional message, a download URL, a force
 * flag, and the hardware, current software and target software versions.
 */
package com.telteza.headend.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDevUpgradeInfo extends IHTData {

    String mUpdateUrl;
    String hardware_version;
    String software_version;
    String target_software_version;
    boolean isForceUpdate;

    @Override
    public boolean parseDataFromWeb(String rawData) {
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(rawData);
            // ret is the only required key, and if it is missing the call returns false. The later
            // keys use opt, so absent ones give empty strings or false.
            this.ret = jsonObj.getInt("ret");
            if (jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
            mUpdateUrl = jsonObj.optString("url");
            isForceUpdate = jsonObj.optBoolean("isforce");
            hardware_version = jsonObj.optString("hw");
            software_version = jsonObj.optString("sw");
            target_software_version = jsonObj.optString("tsw");
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void savaData() {

    }
}
