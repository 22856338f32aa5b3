/*
 * Parses a check response into a status code, an optional message and a sid; saving does nothing.
 */
package com.telteza.headend.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCheckInfo extends IHTData {

    int ret;
    String msg;
    String sid;

    @Override
    public boolean parseDataFromWeb(String rawData) {
        // The local boolean is the success flag returned to the caller, while the server's status
        // code goes into the field of the same name.
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(rawData);
            this.ret = jsonObj.getInt("ret");
            if (jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
            // sid is required: if it is absent, getString throws and the method returns false even
            // though ret and msg were already set.
            sid = jsonObj.getString("sid");
            ret = true;
        } catch (JSONException e) {

        }
        return ret;
    }

    @Override
    public void savaData() {

    }
}
