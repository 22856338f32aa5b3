/*
 * Posts to the user-history API and, when the reply reports success, passes its lists array to the
 * shared IHTUserMng singleton. ret and msg are stored before isSuccess is consulted.
 */
package com.telteza.headend.api;

import android.content.Context;
import android.util.Log;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IHTAPIUserHistoryGet extends IHTAPIBase {

    public IHTAPIUserHistoryGet(Context context) {
        super(context, ApiUtils.getUserHistoryGetApi(), null);
        Log.d("123", "get HISTTORY " + ApiUtils.getUserHistoryGetApi());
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
                // add the user histories to the userhistories manager
                JSONArray array = jsonObj.getJSONArray("lists");
                IHTUserMng.getInstance().updateHistoryList(array);
            }
        } catch (Exception e) {

        }
    }
}
