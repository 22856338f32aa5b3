// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, com.tencent.connect): written from this app's calls.

package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * QQ sign-in. The stand-in answers as the service does for a user who accepts:
 * login hands the listener, before returning, a new open id and access token valid for 90 days.
 * The app then stores them with setOpenId and setAccessToken.
 */
public class Tencent {

    private static final long TOKEN_LIFETIME_SECONDS = 90L * 24 * 60 * 60;

    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /**
     * Answers listener.onComplete with a JSONObject holding ret 0, openid, access_token,
     * expires_in (seconds, as a string) and msg.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", newId());
            answer.put("access_token", newId());
            answer.put("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
            answer.put("msg", "");
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage(), "login"));
            return;
        }
        listener.onComplete(answer);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, null);
    }

    /**
     * login answers directly, never through an activity result, so no result here is for QQ.
     *
     * @return false: the result was not handled
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** See onActivityResultData: there is never a QQ result to hand over. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
