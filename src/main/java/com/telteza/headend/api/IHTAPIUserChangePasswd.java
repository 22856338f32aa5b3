/*
 * Posts the old and new passwords to the change-password API and records the reply's ret code and
 * its optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserChangePasswd extends IHTAPIBase {

    public IHTAPIUserChangePasswd(Context context, String oldpasswd, String newpasswd) {
        super(context, ApiUtils.getUserChangePasswdApi(oldpasswd, newpasswd), null);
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
