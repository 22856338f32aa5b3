/*
 * GETs the given URL and hands the raw body to the optional callback on the worker thread. mRet is
 * never set, so isSuccess stays false.
 */
package com.telteza.headend.api;

import android.content.Context;

public class IHTAPISongBoxValueEditName extends IHTAPIBase {
    private OnCallBack back;

    public interface OnCallBack {
        void getCallBack(String callBack);
    }

    public void setOnCallBackListener(OnCallBack listener) {
        back = listener;
    }

    public IHTAPISongBoxValueEditName(Context context, String url) {
        super(context, url, null);
        mHttpMethod = "GET";
    }

    @Override
    protected void parse(String text) {
        if (back != null) {
            back.getCallBack(text);
        }
    }
}
