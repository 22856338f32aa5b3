// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, com.tencent.connect): written from this app's calls.

package com.tencent.tauth;

/**
 * Outcome of a QQ call: onComplete with the JSONObject answer, onError, or onCancel when the user
 * declines.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
