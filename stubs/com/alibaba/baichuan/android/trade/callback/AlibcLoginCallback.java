// Stand-in for the Alibaba Baichuan (Taobao) login SDK (com.alibaba.baichuan, com.ali.auth.third): written from this app's calls.

package com.alibaba.baichuan.android.trade.callback;

/**
 * Outcome of a Taobao sign-in; after onSuccess, AlibcLogin.getSession() holds the user.
 */
public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
