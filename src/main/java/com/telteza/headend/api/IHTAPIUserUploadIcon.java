/*
 * Posts to the icon-upload API, passing filename on to the base class, and records the reply's ret
 * and optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserUploadIcon extends IHTAPIBase {

    public IHTAPIUserUploadIcon(Context context, String filename) {
        super(context, ApiUtils.updateUserIcon(), filename);
        mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        // Failures are swallowed, leaving mRet and mMsg unchanged.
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
