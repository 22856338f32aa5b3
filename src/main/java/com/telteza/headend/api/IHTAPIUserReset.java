/*
 * Posts a user name and email to the reset API and records the reply's ret and optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONObject;

public class IHTAPIUserReset extends IHTAPIBase {

    public IHTAPIUserReset(Context context, String name, String email) {
        super(context, ApiUtils.getResetApi(name, email, null), null);

        // The URL is built a second time, with the same arguments, only for this log line.
        LogUtils.d(IHTAPIUserReset.class, "reset api is " + ApiUtils.getResetApi(name, email, null));
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        // Bad JSON or a missing ret is swallowed, so mRet and mMsg keep their earlier values.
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
