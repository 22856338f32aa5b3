/*
 * Shows a built-in help page in a WebView inside a fragment with a title bar. onCreateView
 * inflates the layout, binds the WebView through ButterKnife, reads the page address from a string
 * resource and hands it to init. init configures the WebView, loads the page and installs a client
 * that keeps navigation inside the view and answers requests to two matched hosts with an empty
 * response. onBack walks back through the page history before leaving, and onDestroyView stops,
 * detaches and destroys the WebView.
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
import com.telteza.soundbox.utils.XLanvitiaCom;

/**
 * 本类功能描述：我的内置帮助信息内容界面
 */
public class CommentWorkProblemFragment extends BaseFragment {
    private String URl = "http://device.example/vue/help/index.html#/?page=netConfig";
    @InjectView(R.id.detail_webview)
    WebView detailWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_work_problem, container, false);
        // Binding must come before init, since init dereferences detailWebview.
        ButterKnife.inject(this, view);
        setTitle(view, 0, R.string.my_help_article);
        String url = getResources().getString(R.string.my_help_netconfig_url);
        init(url);
        return view;
    }


    /**
     * Sets up the WebView and starts loading the page. The URL first goes through
     * XLanvitiaCom.checkUrlKeyValue with key appChannelId and value 2.
     */
    private void init(String url) {
        String channelUrl = XLanvitiaCom.checkUrlKeyValue(url, "appChannelId", "2");
        detailWebview.setVerticalScrollBarEnabled(false);//禁止垂直滚动条显示
        detailWebview.setHorizontalScrollBarEnabled(false);//禁止水平滚动条显示
        detailWebview.getSettings().setJavaScriptEnabled(true);//开启js功能
        detailWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWebview.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        detailWebview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        detailWebview.getSettings().setSupportZoom(true);// 支持双指缩放
        detailWebview.getSettings().setBuiltInZoomControls(true); //显示放大缩小controler



        detailWebview.loadUrl(channelUrl);


        detailWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(CommentWorkProblemFragment.class, "shouldOverrideUrlLoading url is " + url);
                // Loading the URL in the same view and returning true marks the navigation as
                // handled here, so followed links open inside this fragment's WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.d(CommentWorkProblemFragment.class, "shouldInterceptRequest url " + url);
                // Any request whose URL contains one of the two matched strings gets a response
                // with null MIME type, encoding and data, so that content never loads; every other
                // request takes the default path.
                if (url.contains("heb.wsc.wo.cn")) {
                    LogUtils.d(CommentWorkProblemFragment.class, "联通广告!!");
                    return new WebResourceResponse(null, null, null);
                } else if (url.contains("http://218.205.68.160:8080")) {
                    LogUtils.d(CommentWorkProblemFragment.class, "移动广告!!");
                    return new WebResourceResponse(null, null, null);
                } else {
                    LogUtils.d(CommentWorkProblemFragment.class, "其他");
                    return super.shouldInterceptRequest(view, url);
                }
            }

        });

    }

    @Override
    public void onBack() {
        // Back first steps through the WebView's own history; only when there is nothing to go
        // back to does the activity handle it.
        if (detailWebview != null && detailWebview.canGoBack()) {
            detailWebview.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped and detached from its parent before destroy; ButterKnife.reset
        // comes last because it nulls detailWebview, which every earlier call here still uses.
        detailWebview.stopLoading();
        ((ViewGroup) detailWebview.getParent()).removeView(detailWebview);
        detailWebview.removeAllViews();
        detailWebview.clearCache(true);
        detailWebview.clearHistory();
        detailWebview.destroy();
        ButterKnife.reset(this);
    }


}
