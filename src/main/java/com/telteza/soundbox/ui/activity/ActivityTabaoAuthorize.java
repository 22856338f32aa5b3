/*
 * Drives an in-app browser through the authorize page and waits for navigation to the redirect
 * address, which shouldOverrideUrlLoading catches instead of loading. onRedirect then reads the
 * token fields with parseParams. It either returns them at once or hands them to bindTaobao, whose
 * server reply ends in finishBind. mDone lets only one redirect be handled, and each handled
 * redirect ends with a result and finish.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.fragment.TaobaoAuthorityFragment;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Taobao authorization in a web page (OAuth token flow). The extra XH2TB_RELATE_KEY picks what the
 * token is for:
 * 1 (login): returns LoginActivity.TAOBAO_LOGIN_RESPONSE with access_token, refresh_token,
 * open_uid, taobao_user_nick and taobao_user_head;
 * 0 (bind): relates the Taobao account to the user on the server (HTApi.TAOBAOBINDDEV_API), then
 * returns TaobaoAuthorityFragment.TAOBAO_BIND_RESPONSE with "bindTaoBao_key_ret" (0 = bound) and
 * posts "taobaoAuthoritySuccess" (or the server's message) on EventBus.
 */
public class ActivityTabaoAuthorize extends BaseActivity {

    public static final String TAOBAO_APP_KEY = "YOUR_TAOBAO_APP_KEY";
    public static final String TAOBAO_REDIRECT_URI = "YOUR_TAOBAO_REDIRECT_URI";
    private static final String AUTHORIZE_URL = "https://oauth.taobao.com/authorize";

    public static final String KEY_BIND_RET = "bindTaoBao_key_ret";
    private static final int MODE_BIND = 0;
    private static final int MODE_LOGIN = 1;

    private WebView mWebView;
    private int mMode;
    private boolean mDone = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means bind mode.
        mMode = getIntent().getIntExtra(LoginActivity.XH2TB_RELATE_KEY, MODE_BIND);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect is never loaded; the token is read from the URL itself.
                if (url != null && url.startsWith(TAOBAO_REDIRECT_URI)) {
                    onRedirect(url);
                    return true;
                }
                // Any other page loads inside this WebView rather than in an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        // response_type=token asks for the token directly in the redirect rather than a code to
        // exchange.
        String url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", TAOBAO_APP_KEY)
                .appendQueryParameter("redirect_uri", TAOBAO_REDIRECT_URI)
                .appendQueryParameter("view", "wap")
                .build().toString();
        mWebView.loadUrl(OkHttpUtils.route(url));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and only leaves the screen when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stopped and destroyed here so the WebView releases its resources together with the
            // screen.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The token comes back in the redirect's fragment (or query): access_token, refresh_token,
     * taobao_open_uid / taobao_user_id, taobao_user_nick; or error and error_description.
     */
    private void onRedirect(String url) {
        // Guards against a second redirect arriving before finish takes effect.
        if (mDone) {
            return;
        }
        mDone = true;
        Map<String, String> values = parseParams(url);
        String accessToken = values.get("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            String error = values.get("error_description");
            // error_description is preferred over the bare error code for the toast.
            ToastSNS.show(this, TextUtils.isEmpty(error) ? values.get("error") + "" : error);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        String refreshToken = values.get("refresh_token");
        String openUid = values.get("taobao_open_uid");
        // Some replies carry taobao_user_id instead of taobao_open_uid, and that value is then
        // used as the open id.
        if (TextUtils.isEmpty(openUid)) {
            openUid = values.get("taobao_user_id");
        }
        String nick = values.get("taobao_user_nick");
        String head = values.get("taobao_user_head");

        if (mMode == MODE_LOGIN) {
            Intent data = new Intent();
            data.putExtra("access_token", accessToken);
            data.putExtra("refresh_token", refreshToken);
            data.putExtra("open_uid", openUid);
            data.putExtra("taobao_user_nick", nick);
            data.putExtra("taobao_user_head", head);
            setResult(LoginActivity.TAOBAO_LOGIN_RESPONSE, data);
            finish();
        } else {
            // Bind mode needs the server step before a result can be returned.
            bindTaobao(openUid, head, nick, accessToken, refreshToken);
        }
    }

    private void bindTaobao(String openId, String head, String nick, String accessToken, String refreshToken) {
        showWaitingDialog();
        HTBaseRequest request = new HTBaseRequest(HTResponse.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(IHTUserMng.getInstance().getUserId()));
        params.put("openId", openId);
        params.put("head", head);
        params.put("nickname", nick);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        request.setUrl(HTApi.TAOBAOBINDDEV_API.url());
        request.setParams(params);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                IHTUserMng.getInstance().setUserTaoBaoAuthoritied(true);
                EventBus.getDefault().post("taobaoAuthoritySuccess");
                // 0 is the only success value; a timeout reports -1.
                finishBind(0, null);
            }

            @Override
            public void onRequestTimeout() {
                finishBind(-1, null);
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    EventBus.getDefault().post(errmsg);
                }
                // An error code of 0 becomes -1, so a failed bind never reads as bound. Other
                // codes pass through: 1005 stays 1005.
                finishBind(errcode == 0 ? -1 : errcode, errmsg);
            }
        });
    }

    private void finishBind(final int ret, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped if the user left while the request ran, so no result or toast lands on a
                // closing screen.
                if (isFinishing()) {
                    return;
                }
                hideWaitingDialog();
                if (!TextUtils.isEmpty(msg)) {
                    ToastSNS.show(ActivityTabaoAuthorize.this, msg);
                }
                Intent data = new Intent();
                data.putExtra(KEY_BIND_RET, ret);
                // The result code marks this as a bind reply for TaobaoAuthorityFragment, and
                // KEY_BIND_RET carries the outcome.
                setResult(TaobaoAuthorityFragment.TAOBAO_BIND_RESPONSE, data);
                finish();
            }
        });
    }

    private static Map<String, String> parseParams(String url) {
        Map<String, String> values = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        // Both the query and the fragment are read, query first, so a key in the fragment
        // overwrites the same key from the query.
        String[] parts = {uri.getEncodedQuery(), uri.getEncodedFragment()};
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are skipped, and names and values are
                // percent-decoded: "a=1%202&b" yields only a = "1 2".
                if (eq > 0) {
                    values.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }
}
