/*
 * Posts a new song menu's name, intro, sharing flag, icon, tag and comment to the add API. It then
 * reads ret, the optional msg, and the id assigned by the server.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserSongMenuAdd extends IHTAPIBase {
    /**
     * Stays -1 until a reply with an integer id is parsed, so -1 means no id was received.
     */
    private int mID = -1;

    public IHTAPIUserSongMenuAdd(Context context, String name, String intro, boolean share, String ico,
                                 String tag, String usercmt) {
        super(context, ApiUtils.getUserSongListAddApi(name, intro, share, ico, tag, usercmt), null);
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        try {
            JSONObject jsonObj = new JSONObject(htmlText);
            mRet = jsonObj.getString("ret");
            if (jsonObj.has("msg")) {
                mMsg = jsonObj.getString("msg");
            }
            // Read even when ret is not a success. If id is absent, the exception is swallowed and
            // mID keeps -1.
            mID = jsonObj.getInt("id");
        } catch (Exception e) {

        }
    }

    public int getID() {
        return mID;
    }
}
