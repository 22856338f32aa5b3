/*
 * Splash screen that decides whether the user goes to the main screen or the login screen.
 * `onCreate` reads the market channel from the manifest and initializes the config, unless the
 * activity was only brought to the front, in which case it finishes at once. `onStart` sends a
 * relogin request once and starts a short countdown through `mhandler`. Two flags meet here:
 * `countDownFinish`, set by the last countdown tick, and `allowedToEnterMainPage`, set by a
 * successful login. Whichever of those two events comes second opens `MainActivity`. Login
 * failure, timeout or error opens `LoginActivity` instead.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTHistories;
import com.telteza.headend.api.data.HTLoginInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.HTUserMenues;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTReloginRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.app.HTConfig;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartupActivity extends BaseActivity {


    private static final String TAG = "StartupActivity";
    /**
     * Context used for Glide inside the posted runnable.
     */
    private Context mContext = this;
    @InjectView(R.id.lottieView_ads)
    LottieAnimationView lottieViewAds;
    /**
     * True once the countdown reaches its last tick. The login callback reads it to decide whether
     * to open the main screen at once.
     */
    private boolean countDownFinish = false;

    @InjectView(R.id.webview_ads)
    WebView webviewAds;

    @InjectView(R.id.tv_countdown)
    TextView tvCountdown;
    /**
     * Message code for countdown ticks; `removeMessages` with it stops the countdown.
     */
    private static final int MESSAGE_ADS_COUNTDOWN = 0x01eb;
    /**
     * Runs the countdown one second per step. Tracing a start of 2: it shows "跳过(2)" and posts 1
     * after 1000 ms. The next tick shows "跳过(1)", sets `countDownFinish` and enters the main
     * screen if login has already succeeded.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ADS_COUNTDOWN:
                    int count = msg.arg1;
                    Log.d(TAG, "handleMessage: count is " + count);
                    // The field is nulled by `ButterKnife.reset` in `onDestroy`; the check keeps a
                    // late tick from throwing.
                    if (tvCountdown != null) {
                        tvCountdown.setText("跳过("+count+")");
                    }
                    if (count > 1) {
                        count--;
                        Message message = mhandler.obtainMessage();
                        message.what = MESSAGE_ADS_COUNTDOWN;
                        message.arg1 = count;
                        mhandler.sendMessageDelayed(message, 1000);
                    } else {
                        /*倒计时结束，若已允许则进入主页*/
                        countDownFinish = true;
                        if (allowedToEnterMainPage) {
                            startMainActivity();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set only when relogin returns success or relogin status. Both the countdown end and the skip
     * button require it.
     */
    private boolean allowedToEnterMainPage = false ;
    /**
     * Keeps the relogin request to one per activity instance, even though `onStart` runs again
     * after each return.
     */
    private boolean loginStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        solveMengView();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 背景透明
        setContentView(R.layout.activity_startup);

        // Needs `setContentView` first, so the ids it looks up exist.
        ButterKnife.inject(this);

        // Brought to front means the app's task already exists. Finishing inside `onCreate` skips
        // `onStart`, so no login or countdown begins for this duplicate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            /* 读取渠道号 */
            try {
                // A missing meta-data bundle or key raises an exception that is caught here. The
                // market code is then left unset, but `HTConfig.init` still runs.
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                String channelName = info.metaData.getString("ANDROID_MARKET");
                XLanvitiaCom.setMarketCode(channelName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HTConfig.init(this);
        }

    }

    /**
     * Fetches launch-ad settings with the key "appChannelId" and value "14" passed to
     * `checkUrlKeyValue`. The JSON is parsed on the UI thread. A missing "appParams" array throws
     * `JSONException` and is only logged. For a "launchImage" entry, the image view and countdown
     * are shown, the web view is hidden, and the image URL is loaded into the Lottie view through
     * Glide.
     */
    private void initSplashADS() {
        /**
         * 加载广告数据：
         * 1.根据URI请求获取Json数据；
         * 2.解析Json数据，为launchImage时显示广告图片
         */
        String uri = XLanvitiaCom.checkUrlKeyValue(HTApi.HT_HTML_ADS_API.managerUrl(), "appChannelId", "14");

        OkHttpUtils.doGETRequest(uri, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result JSon is " + resultJson);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jRootObject = new JSONObject(resultJson);
                            JSONArray jArray = jRootObject.getJSONArray("appParams");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jpObject = jArray.getJSONObject(i);
                                String param = jpObject.optString("param");
                                String value = jpObject.optString("value");
                                //key: launchImage, value: imgUrl...
                                if ("launchImage".equals(param)) {
                                    tvCountdown.setVisibility(View.VISIBLE);
                                    lottieViewAds.setVisibility(View.VISIBLE);
                                    webviewAds.setVisibility(View.INVISIBLE);
                                    Glide.with(mContext).load(value).into(lottieViewAds);
                                } else if ("launchweb".equals(param)) {

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // method to load the HTML from the server
    private void loadHtml(String uri) {

        // Loads the page in `webviewAds` with JavaScript on, a wide viewport and zoom disabled.
        // The client set next keeps link taps inside the view and filters requests.
        Log.d(TAG, "loadHtml: uri is " + uri);

        webviewAds.setVerticalScrollBarEnabled(false); //垂直不显示
        webviewAds.setHorizontalScrollBarEnabled(false); //水平不显示

        webviewAds.getSettings().setJavaScriptEnabled(true); //Enable JavaScript
        webviewAds.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webviewAds.getSettings().setUseWideViewPort(true);
        webviewAds.getSettings().setLoadWithOverviewMode(true);
        webviewAds.getSettings().setSupportZoom(false); //不支持缩放
        webviewAds.getSettings().setBuiltInZoomControls(true); //设置显示缩放按钮

        webviewAds.loadUrl(uri);
        webviewAds.setWebViewClient(new WebViewClient() {

            // Returning true after loading the URL itself keeps navigation inside this `WebView`
            // instead of an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            // Returns an empty response for URLs matching the two hosts tested here, so those
            // resources load nothing. Every other URL gets the default handling.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                /**
                 * 拦截运营商注入的广告请求，返回空响应
                 */
                WebResourceResponse response;
                if (url.contains("heb.wsc.wo.cn")) {
                    /* 联通广告 */
                    LogUtils.d(StartupActivity.class, "联通广告!!");
                    // Null MIME type, encoding and data give the page an empty result for this
                    // request.
                    WebResourceResponse webResourceResponse = new WebResourceResponse(null, null, null);
                    response = webResourceResponse;
                } else if (url.contains("http://218.205.68.160:8080")) {
                    /* 移动广告 */
                    LogUtils.d(StartupActivity.class, "移动广告!!");
                    WebResourceResponse webResourceResponse = new WebResourceResponse(null, null, null);
                    response = webResourceResponse;
                } else {


                    LogUtils.d(StartupActivity.class, "其他");
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // Coming back runs onStart again. That restarts the countdown from 2; the login request is
        // sent only once.
        mhandler.removeMessages(MESSAGE_ADS_COUNTDOWN);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Tears the web view down: it stops loading, is detached from its parent, its cache and
        // history are cleared, and then it is destroyed.
        webviewAds.stopLoading();
        ((ViewGroup) webviewAds.getParent()).removeView(webviewAds);
        webviewAds.removeAllViews();
        webviewAds.clearCache(true);
        webviewAds.clearHistory();
        webviewAds.destroy();
        // Nulls the injected fields; a pending countdown tick checks `tvCountdown` for null
        // because of this.
        ButterKnife.reset(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart: -----");
        super.onStart();
        ((HTApplication) getApplication()).addActivity(this);

        /*开启获取登录数据*/
        if (!loginStarted) {
            loginStarted = true;
            startLogin();
        }

        /* ADS倒计时启动 */
        Message message = mhandler.obtainMessage();
        message.what = MESSAGE_ADS_COUNTDOWN;
        // Starting value 2 gives about one second between the first shown number and the end of
        // the countdown.
        message.arg1 = 2;
        mhandler.sendMessage(message);

    }

    /**
     * Finishing the splash keeps Back from returning to it.
     */
    private void startLoginActivity() {
        startActivity(new Intent(StartupActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Reached from the last countdown tick, from login success after the countdown, or from the
     * skip button once login is allowed.
     */
    private void startMainActivity() {

        Log.d(TAG, "startMainActivity: -------------->");

        Intent intent = new Intent();
        intent.setClass(StartupActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * On success, three follow-up requests are sent first with no result handler: music favorites,
     * the user's song menus by uid, and history. The status check then runs on the UI thread.
     * Success or relogin status allows entry to the main screen; any other status stops the
     * countdown and opens the login screen. Timeout and error also go to the login screen.
     */
    private void startLogin() {

            HTReloginRequest loginRequest = new HTReloginRequest();
            loginRequest.relogin(new IHTRequestResult<HTLoginInfo>() {
                @Override
                public void onRequestSuccess(final int code, final HTLoginInfo data) {
                    Log.d(TAG, "startLogin onRequestSuccess: code is" + code + data.toString());
                    /*请求成功获取数据后，请求收藏列表，歌单列表，历史记录*/
                    HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
                    LogUtils.sc(StartupActivity.class,"start createGetRequest");
                    HTRequestExecutor.getInstance().start(builder.createGetMusicFavorRequest(), null);

                    HTBaseRequest baseRequest = new HTBaseRequest(HTUserMenues.class);
                    baseRequest.setUrl(HTApi.USER_SONGMENU_GET.musicUrl());
                    Map<String, String> params = new HashMap<>();
                    // The user id comes from the user manager after relogin, turned into a string.
                    params.put("uid", IHTUserMng.getInstance().getUserId() + "");
                    baseRequest.setParams(params);
                    HTRequestExecutor.getInstance().start(baseRequest, null);

                    HTBaseRequest hisBaseRequest = new HTBaseRequest(HTHistories.class);
                    hisBaseRequest.setUrl(HTApi.USER_HISTORY_GET.url());
                    HTRequestExecutor.getInstance().start(hisBaseRequest, null);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                            }
                            int status = data.ret();
                            if (status == HTStatusCode.REQUEST_SUCCESS.value()||
                                    status == HTStatusCode.RELOGIN.value()) {
                                allowedToEnterMainPage = true;
                                if (countDownFinish) {
                                    /* 倒计时已结束时，登录成功后直接进入主页*/
                                    startMainActivity();
                                }
                            } else {
                                // Drops any pending tick before leaving, so the countdown does not
                                // keep updating a finishing screen.
                                mhandler.removeMessages(MESSAGE_ADS_COUNTDOWN);
                                startLoginActivity();
                            }
                        }
                    });
                }

                @Override
                public void onRequestTimeout() {
                    Log.d(TAG, "onRequestTimeout: --");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startLoginActivity();
                        }
                    });
                }

                @Override
                public void onRequestError(int errcode, final String errmsg) {
                    Log.d(TAG, "onRequestError: " + errmsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startLoginActivity();
                        }
                    });
                }
            });
    }

    @OnClick({R.id.lottieView_ads, R.id.webview_ads, R.id.tv_countdown})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_countdown:
                //当点击跳过时，直接跳过广告，进入主页
                if (allowedToEnterMainPage) {
                    startMainActivity();
                }
                break;
        }
    }


}
