/*
 * Reads a bind record (user name, user id, did and device id) from a web response.
 */
package com.telteza.headend.api.data;

import org.json.JSONObject;

public class HTDevBindInfo extends IHTData {

    String userName;
    int uid;
    int did;
    String mDeviceId;

    @Override
    public boolean parseDataFromWeb(String rawData) {
        super.parseDataFromWeb(rawData);
        boolean ret = false;
        try {
            // Every key is read with opt, so a missing one gives an empty string or 0; only text
            // that is not a JSON object makes the result false.
            JSONObject jsonObj = new JSONObject(rawData);
            userName = jsonObj.optString("username");
            uid = jsonObj.optInt("uid");
            did = jsonObj.optInt("did");
            mDeviceId = jsonObj.optString("devid");
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void savaData() {

    }
}
