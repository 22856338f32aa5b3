/*
 * Posts to the song-menu list API and, on success, hands the reply's lists array to IHTUserMng so
 * the shared user manager holds the menus.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IHTAPIUserSongMenuGet extends IHTAPIBase {

    public IHTAPIUserSongMenuGet(Context context) {
        super(context, ApiUtils.getUserSongListGetApi(), null);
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
            if (isSuccess()) {
                // add the user songlists to the usermanager
                JSONArray array = jsonObj.getJSONArray("lists");
                IHTUserMng.getInstance().updateUserSongMenuList(array);
            }
        } catch (Exception e) {

        }
    }
}
