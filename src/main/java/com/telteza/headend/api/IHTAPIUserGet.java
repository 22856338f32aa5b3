package com.telteza.headend.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telteza.soundbox.utils.LogUtils;

public class IHTAPIUserGet extends IHTAPIBase {
    public IHTAPIUserGet(Context context, String apiurl) {
        super(context, apiurl, null);
        this.mHttpMethod = "GET";
    }

    private OnCallBack back;
    private OnCallBackInMain backInMain;
    /**
     * Binds to the constructing thread's looper, so backInMain runs there. Constructing on a thread
     * with no looper throws.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Posted only when backInMain was set. It is read again on delivery.
                backInMain.onBack((String) msg.obj);
            }
            return false;
        }
    });

    @Override
    protected void parse(String htmlText) {
        // The base parse runs first. Then back gets the text at once on the parse thread, while
        // backInMain gets the same text later through the handler.
        super.parse(htmlText);
        LogUtils.d(IHTAPIUserGet.class, "text is " + htmlText);
        if (back != null) {
            back.onBack(htmlText);
        }
        if (mHandler != null && backInMain != null) {
            Message message = mHandler.obtainMessage();
            message.what = 0;
            message.obj = htmlText;
            mHandler.sendMessage(message);
        }
    }


    public void setOnCallBack(OnCallBack back) {
        this.back = back;
    }
    public void setOnCallBackInMain(OnCallBackInMain backInMain) {
        this.backInMain = backInMain;
    }
    public interface OnCallBack {
        void onBack(String backData);
    }

    public interface OnCallBackInMain {
        void onBack(String backData);
    }
}
