/*
 * Shows a help page in a WebView. onCreateView inflates the layout, injects detailWebview, sets
 * the title and reads the page address from a string resource, then init configures and loads the
 * WebView. Links stay inside the WebView, and requests matching either of two fixed substrings get
 * an empty response. onBack steps through the page history before handing off to the activity, and
 * onDestroyView tears the WebView down before clearing the injected field.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;

public class HelpFragment extends BaseFragment {

    /**
     * Only a default: onCreateView replaces it with the my_help_article_url string before init
     * runs.
     */
    private String URL = "http://help.soundbox.example/vue/help/index.html#/";

    @InjectView(R.id.detail_webview)
    WebView detailWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.inject(this, view);
        setTitle(view, 0, R.string.my_help_article);
        URL = getResources().getString(R.string.my_help_article_url);
        init(URL);
        return view;
    }

    @Override
    public void onBack() {
        // The null check covers calls after onDestroyView, where ButterKnife.reset has already
        // cleared the field.
        if (detailWebview != null && detailWebview.canGoBack()) {
            detailWebview.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }


    private void init(String url) {
        // The address goes through checkUrlKeyValue with the key appChannelId and the value 14,
        // and the result is passed through OkHttpUtils.route before it is loaded.
        String channelUrl = XLanvitiaCom.checkUrlKeyValue(url, "appChannelId", "14");
        detailWebview.setVerticalScrollBarEnabled(false);
        detailWebview.setHorizontalScrollBarEnabled(false);
        detailWebview.getSettings().setJavaScriptEnabled(true);
        detailWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with overview mode, this lays the page out at its viewport width and zooms out
        // until it fits the screen width.
        detailWebview.getSettings().setUseWideViewPort(true);
        detailWebview.getSettings().setLoadWithOverviewMode(true);

        // 设置可以支持缩放
        detailWebview.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        detailWebview.getSettings().setBuiltInZoomControls(true);


        detailWebview.loadUrl(OkHttpUtils.route(channelUrl));
        detailWebview.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView, so it joins the history that onBack steps
            // back through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //记得消耗掉这个事件。给不知道的朋友再解释一下，Android中返回True的意思就是到此为止吧,事件就会不会冒泡传递了，我们称之为消耗掉
                return true;
            }

            // 屏蔽运营商注入的广告请求
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                if (url.contains("heb.wsc.wo.cn")) {
                    LogUtils.d(HelpFragment.class, "联通广告!!");
                    // A response with no MIME type, encoding or data, so the matched request
                    // receives nothing.
                    response = new WebResourceResponse(null, null, null);
                } else if (url.contains("http://203.0.113.160:8080")) {
                    LogUtils.d(HelpFragment.class, "移动广告!!");
                    response = new WebResourceResponse(null, null, null);
                } else {
                    LogUtils.d(HelpFragment.class,"其他");
                    // Any other URL falls back to the default, which returns no response and lets
                    // the WebView load it normally.
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });
    }

    @Override
    protected void onBackPressed() {
        LogUtils.d(HelpFragment.class,"onBackPress --------" );

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detailWebview.stopLoading();
        ((ViewGroup) detailWebview.getParent()).removeView(detailWebview);
        detailWebview.removeAllViews();
        detailWebview.clearCache(true);
        detailWebview.clearHistory();
        detailWebview.destroy();

        // This sets detailWebview to null, so it must come after the teardown calls above, which
        // all use that field.
        ButterKnife.reset(this);
    }
}
