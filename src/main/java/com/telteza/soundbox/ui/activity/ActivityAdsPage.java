/*
 * Opens the page named by the launching intent's adsUrl extra in a WebView, with the adsName extra
 * as the title. Before loading, the URL goes through XLanvitiaCom.checkUrlKeyValue with key
 * appChannelId and value 14, and the result is what gets loaded. Link navigation stays inside the
 * WebView. Requests whose URL contains either of two fixed strings get an empty response instead
 * of their content. onDestroy detaches and destroys the WebView, then clears the bindings.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.HelpFragment;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;

public class ActivityAdsPage extends HTBaseActivity {
    private static final String TAG = "ActivityAdsPage";
    @InjectView(R.id.webview_ads)
    WebView webviewAds;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_page);
        ButterKnife.inject(this);
        String adsUrl = getIntent().getStringExtra("adsUrl");
        String adsName = getIntent().getStringExtra("adsName");
        Log.d(TAG, "onCreate: adsUrl is "+adsUrl+" adsName is "+adsName);
        setTitle(6,adsName);

        init(adsUrl);
    }

    private void init(String url) {
        String channelUrl = XLanvitiaCom.checkUrlKeyValue(url, "appChannelId", "14");

        webviewAds.setVerticalScrollBarEnabled(false);
        webviewAds.setHorizontalScrollBarEnabled(false);
        webviewAds.getSettings().setJavaScriptEnabled(true);
        //设置载入页面自适应手机屏幕
        webviewAds.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webviewAds.getSettings().setUseWideViewPort(true);
        webviewAds.getSettings().setLoadWithOverviewMode(true);
        webviewAds.getSettings().setSupportZoom(false);
        webviewAds.getSettings().setBuiltInZoomControls(true);

        webviewAds.loadUrl(channelUrl);
        webviewAds.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse
            shouldInterceptRequest(final WebView view, String url) {
                WebResourceResponse response;
                // A WebResourceResponse with null mime type, encoding and data gives the WebView
                // no content for the matching request. Every other URL goes to the default
                // handler, which returns null and lets the WebView fetch it normally.
                if (url.contains("heb.wsc.wo.cn")) {
                    LogUtils.d(HelpFragment.class, "联通广告!!");
                    response = new WebResourceResponse(null, null, null);
                }else if (url.contains("http://218.205.68.160:8080")) {
                    LogUtils.d(HelpFragment.class, "移动广告!!");
                    response = new WebResourceResponse(null, null, null);
                }else {
                    LogUtils.d(HelpFragment.class, "其他");
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webviewAds.stopLoading();
        ((ViewGroup) webviewAds.getParent()).removeView(webviewAds);
        webviewAds.removeAllViews();
        webviewAds.clearCache(true);
        webviewAds.clearHistory();
        webviewAds.destroy();


        // Runs last because reset nulls webviewAds, which the steps above still use.
        ButterKnife.reset(this);
    }

    @Override
    void onServiceBinded() {

    }
}
