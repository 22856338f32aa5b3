// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, com.tencent.connect): written from this app's calls.

package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of the user a QQToken belongs to.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers before returning. With a valid session: onComplete with a JSONObject holding ret 0,
     * msg, nickname (made from the open id) and figureurl_qq_2 (empty: the user has no picture).
     * Without one: onError.
     */
    public void getUserInfo(IUiListener listener) {
        if (mToken == null || !mToken.isSessionValid()) {
            listener.onError(new UiError("not signed in", "get_user_info"));
            return;
        }
        String openId = mToken.getOpenId();
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("msg", "");
            answer.put("nickname", "QQ" + openId.substring(0, Math.min(8, openId.length())));
            answer.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage(), "get_user_info"));
            return;
        }
        listener.onComplete(answer);
    }
}
