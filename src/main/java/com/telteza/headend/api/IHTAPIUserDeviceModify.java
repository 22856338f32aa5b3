/*
 * Posts a device id and a configuration string to the device-modify API and records the reply's
 * ret and optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;
import android.util.Log;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserDeviceModify extends IHTAPIBase {

    public IHTAPIUserDeviceModify(Context context, long devid, String conf) {
        super(context, ApiUtils.getUserDeviceModApi(devid, conf), null);
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        Log.d("BOXMNG", " text = " + htmlText);
        // The raw reply is already logged under BOXMNG, so the failure can still be traced even
        // though a parse failure or a missing ret is swallowed here.
        try {
            JSONObject jsonObj = new JSONObject(htmlText);
            mRet = jsonObj.getString("ret");
            if (jsonObj.has("msg")) {
                mMsg = jsonObj.getString("msg");
            }
        } catch (Exception e) {

        }
    }
}
