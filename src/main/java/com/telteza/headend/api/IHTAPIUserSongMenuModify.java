/*
 * Posts the changed fields of an existing song menu to the modify API, identified by id and
 * carrying an updatetime value, and records ret and optional msg.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserSongMenuModify extends IHTAPIBase {

    public IHTAPIUserSongMenuModify(Context context, int id, String name, String intro, boolean share,
                                    String ico, String tag, String usercmt, int updatetime) {
        // All eight values go into the URL through getUserSongListModifyApi.
        super(context,
                ApiUtils.getUserSongListModifyApi(id, name, intro, share, ico, tag, usercmt, updatetime),
                null);
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        // Failures are swallowed, so mRet and mMsg keep their earlier values; no local menu is
        // updated here.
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
