/*
 * POSTs to the given URL and passes the raw body to the user manager, then to the optional
 * callback, both on the worker thread. mRet is never set here.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.manager.IHTUserMng;

public class IHTAPISongBoxValue extends IHTAPIBase {
    private OnCallBack back;

    public interface OnCallBack {
        void getSongBoxValue(String value);
    }

    public void setOnCallBackListener(OnCallBack callBack) {
        back = callBack;
    }
    public IHTAPISongBoxValue(Context context,String url){
        super(context,url,null);
        mHttpMethod = "POST";
    }

    @Override
    protected void parse(String text) {
        // The manager is updated before the callback runs, so the callback sees the new value
        // already stored.
        IHTUserMng.getInstance().updateSongBoxValue(text);
        if (back != null) {
            back.getSongBoxValue(text);
        }
    }
}
