/*
 * Posts either a profile change or an icon change, depending on which constructor is used, and
 * records the reply's ret and optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONObject;

public class IHTAPIUserUpdate extends IHTAPIBase {

    public IHTAPIUserUpdate(Context context, String nick, String mail, String phone, String brithday,
                            String addr, int sex, String conf) {
        super(context,
                ApiUtils.getUserModify(nick, mail, phone, brithday, sex, conf), null);
        this.mHttpMethod = "POST";
    }

    /**
     * Builds the icon-change request from a picture id and the local flag instead of profile
     * fields.
     */
    public IHTAPIUserUpdate(Context context, int picid, boolean local) {
        super(context, ApiUtils.getUpdateIcon(picid, local), null);
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        // The raw reply is logged at info level before parsing. A parse failure is then swallowed,
        // and mRet and mMsg keep their earlier values.
        LogUtils.i(getClass(), htmlText);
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
