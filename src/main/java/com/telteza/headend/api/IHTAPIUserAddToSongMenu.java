/*
 * Posts to a caller-supplied API URL without a file and hands the raw reply text, unparsed, to the
 * registered callback.
 */
package com.telteza.headend.api;

import android.content.Context;

public class IHTAPIUserAddToSongMenu extends IHTAPIBase {

    public IHTAPIUserAddToSongMenu(Context context, String apiurl) {
        super(context, apiurl, null);
        this.mHttpMethod = "POST";
    }

    private OnCallBack back;

    public void setOnCallBackListener(OnCallBack back) {
        this.back = back;
    }

    @Override
    protected void parse(String htmlText) {
        // With no listener set, the reply is simply dropped.
        if (back != null) {
            back.getCallBack(htmlText);
        }
    }

    public interface OnCallBack {
        void getCallBack(String htmlText);
    }
}
