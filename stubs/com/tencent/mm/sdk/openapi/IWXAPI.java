// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): written from this app's calls.

package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /**
     * Reads an answer WeChat delivered to the app's entry activity and passes it to handler;
     * returns false if the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
