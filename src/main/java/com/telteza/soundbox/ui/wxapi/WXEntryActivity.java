/*
 * WeChat's reply reaches onReq or onResp through IWXAPI.handleIntent, called from onCreate and
 * again from onNewIntent. An accepted auth code starts two chained GETs. The first callback reads
 * access_token and openid. The second reads the profile and calls the static sWechatBack. Both
 * callbacks run on OkHttp threads, so each exit finishes through finishOnUi, and sWechatBack.login
 * also runs on that worker thread. A failed call, a non-JSON body or a missing field ends the
 * activity without calling the listener.
 */
package com.telteza.soundbox.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * WeChat delivers the sign-in answer here. An accepted SendAuth answer's code is exchanged for an
 * access token and openid, the user's profile is fetched with them, and the result goes to the
 * WechatBack the login screen registered; the activity then finishes. Anything else just finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the login screen can register it before this activity exists. It stays set until
     * setOnWechatBack replaces it.
     */
    private static WechatBack sWechatBack;
    private IWXAPI api;

    public interface WechatBack {
        void login(String access_token, String openid, String unionid, String head, String nickname, String head1, int sex);
    }

    public static void setOnWechatBack(WechatBack wechatBack) {
        sWechatBack = wechatBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LoginActivity.WECHAT_APPID, false);
        // handleIntent returns false for an intent it cannot parse. Nothing will then call back,
        // so the activity closes right away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is WeChat's success code. A successful auth answer without a code is still
        // treated as not accepted.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0 && ((SendAuth.Resp) resp).code != null) {
            requestAccessToken(((SendAuth.Resp) resp).code);
        } else {
            LogUtils.d(WXEntryActivity.class, "wechat answer not accepted, errCode " + resp.errCode);
            finish();
        }
    }

    private void requestAccessToken(String code) {
        String url = ApiUtils.gotoWechat(LoginActivity.WECHAT_APPID, LoginActivity.APP_WECHAT_SECRET, code);
        OkHttpUtils.doGETRequest(url, new JsonCallback() {
            @Override
            void onJson(JSONObject json) {
                // optString with a null fallback gives null when the key is absent. An error reply
                // without these fields therefore stops here.
                String accessToken = json.optString("access_token", null);
                String openid = json.optString("openid", null);
                if (accessToken == null || openid == null) {
                    LogUtils.e(WXEntryActivity.class, "wechat token failed: " + json);
                    finishOnUi();
                    return;
                }
                // The token reply's unionid, possibly null, is passed on only as a fallback for
                // the profile step.
                requestUserInfo(accessToken, openid, json.optString("unionid", null));
            }
        });
    }

    private void requestUserInfo(final String accessToken, final String openid, final String tokenUnionid) {
        OkHttpUtils.doGETRequest(ApiUtils.getWechatInfo(accessToken, openid), new JsonCallback() {
            @Override
            void onJson(JSONObject json) {
                // An absent errcode, or one equal to 0, is taken as a valid profile.
                if (json.has("errcode") && json.optInt("errcode") != 0) {
                    LogUtils.e(WXEntryActivity.class, "wechat userinfo failed: " + json);
                    finishOnUi();
                    return;
                }
                // The profile's unionid wins, and the token reply's value is used only when the
                // profile lacks one.
                String unionid = json.optString("unionid", tokenUnionid);
                String head = json.optString("headimgurl", "");
                String nickname = json.optString("nickname", "");
                int sex = json.optInt("sex", 0);
                if (sWechatBack != null) {
                    // The same avatar URL fills both the head and head1 arguments.
                    sWechatBack.login(accessToken, openid, unionid, head, nickname, head, sex);
                }
                // The activity finishes whether or not a listener was registered.
                finishOnUi();
            }
        });
    }

    private void finishOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Parses the body as a JSON object; a failed call or a body that is not JSON finishes the
     * activity.
     */
    private abstract class JsonCallback implements Callback {

        abstract void onJson(JSONObject json);

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.e(WXEntryActivity.class, "wechat request failed: " + e.getMessage());
            finishOnUi();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A null body becomes an empty string. That fails to parse, so the activity finishes
            // on this path too.
            String body = response.body() != null ? response.body().string() : "";
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                LogUtils.e(WXEntryActivity.class, "wechat answer is not JSON: " + body);
                finishOnUi();
                return;
            }
            // onJson still runs on the OkHttp thread, so anything in it that touches the UI must
            // be posted.
            onJson(json);
        }
    }
}
