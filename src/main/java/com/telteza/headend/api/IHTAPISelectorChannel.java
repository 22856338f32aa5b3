/*
 * GETs the given URL and hands the raw body to the callback on the worker thread. mRet is never
 * set here, so isSuccess stays false.
 */
package com.telteza.headend.api;

import android.content.Context;

public class IHTAPISelectorChannel extends IHTAPIBase {
    private OnCallBack back;

    public interface OnCallBack {
        void getCallBack(String callBack);
    }

    public void setOnCallBackListener(OnCallBack callBack) {
        back = callBack;
    }

    public IHTAPISelectorChannel(Context context, String url) {
        super(context, url, null);
        mHttpMethod = "GET";
    }

    @Override
    protected void parse(String text) {
        // Without a callback the body is dropped.
        if (back != null) {
            back.getCallBack(text);
        }
    }
}
