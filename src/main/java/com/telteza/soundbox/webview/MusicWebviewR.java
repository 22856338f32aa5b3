/*
 * Wraps a WebView that browses a music site chosen by a helper and watches the traffic it loads.
 * setWebviewHelper must come before loadPage or any navigation, because loadPage,
 * shouldOverrideUrlLoading and onLoadResource use the helper without a null check. Each loaded
 * resource URL goes through the helper's filter. A track URL becomes an HTSongInfo sent to the
 * callback, while a list URL goes to the helper's onWebHistory, which may start a MusicResHelper
 * fetch. Audio focus is requested at construction and requested again after a permanent loss.
 */
package com.telteza.soundbox.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;

public class MusicWebviewR {
    private final String TAG = "XXXZZZZZ";
    private  WebView mWebView;
    /**
     * Package-visible helper that decides the start page, URL rewrites and resource types; callers
     * usually get it from HelperBuilder and pass it to setWebviewHelper.
     */
    IHTWebviewHelper mWebViewHelper;
    private IHTWebviewCallback mWebviewCallback;
    private AudioManager audioManager;

    /**
     * Turns on scripts, zoom, caching, pop-up windows and file and content access, then installs
     * both clients. On Lollipop and later it also allows mixed content and third-party cookies. It
     * ends by taking transient audio focus on the music stream.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MusicWebviewR(Context context, WebView webView) {
        mWebView = webView;
        MyWebViewClient myclient = new MyWebViewClient();
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setAppCacheEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setAllowContentAccess(true);
        // Media still needs a user gesture before it plays, so a page cannot start audio by itself
        // on load.
        websetting.setMediaPlaybackRequiresUserGesture(true);
        websetting.setAllowFileAccess(true);
        websetting.setSupportZoom(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // mvclient and mAudioListener are field initializers, which Java runs before this
        // constructor body, so both are non-null here.
        webView.setWebViewClient(mvclient);
        webView.setWebChromeClient(myclient);
        // The mixed-content and third-party-cookie APIs exist only from Lollipop on, which is why
        // both calls sit behind version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }

        audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // If another app later takes focus for good, mAudioListener asks for it again.
        audioManager.requestAudioFocus(mAudioListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Page client that routes history, navigation and resource-load events to the helper and the
     * callback.
     */
    WebViewClient mvclient = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            Log.d(TAG,"History:"+url);
            if(mWebViewHelper!=null)
                mWebViewHelper.onWebHistory(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
           Log.d(TAG,"PageFinish:"+url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG,"PageStart: "+url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d(TAG,"SSL Err");
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG,"URL :"+url);
            mWebView.loadUrl(mWebViewHelper.reloadUrl(url));
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG,"Res:"+url);
            int type = mWebViewHelper.filterMusicResource(url);
            // For MUSIC_URL, a one-source HTSongInfo is built from the raw URL and the helper's
            // id, title and format. With the base defaults, id becomes "100" and format ".mp3".
            // Nothing is built when no callback is set.
            if(type == ResourceType.MUSIC_URL)
            {
                if(mWebviewCallback!=null)
                {
                    HTSongInfo info = new HTSongInfo();
                    info.id = String.valueOf(mWebViewHelper.getId(url));
                    info.type = 101;
                    MusicResourceInfo resourceInfo = new MusicResourceInfo();
                    info.name = mWebViewHelper.getSourceTitle();
                    resourceInfo.url = url;
                    resourceInfo.format = mWebViewHelper.getFormat(url);
                    info.addReses(resourceInfo);
                    if(mWebviewCallback!=null)
                    mWebviewCallback.onMusicResource(info);
                }
            }
            else if(type == ResourceType.MUSIC_LIST)
            {
                mWebViewHelper.onWebHistory(url);
            }

            else
                super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            Log.d(TAG,"Keyevent:"+event.getAction());
            return super.shouldOverrideKeyEvent(view, event);
        }

        // Both intercept overrides only log and defer to the default, so no request is replaced.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d(TAG,"shouldInterceptXXX:"+request.getUrl().toString());

            return super.shouldInterceptRequest(view, request);
        }
    };
    /**
     * A chrome client despite its name; each hook only logs and returns the default result.
     */
    class MyWebViewClient extends WebChromeClient{

        @Override
        public void onReceivedTitle(WebView view, String title) {
           Log.d(TAG,"Title:"+title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d(TAG,"Url :"+url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(TAG,"onJsAlert:"+url);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            Log.d(TAG,"onJsBeforeUnload:"+url);
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d(TAG,"onJsConfirm:"+url);
            return super.onJsConfirm(view, url, message, result);
        }
    }
    /**
     * Call this before loadPage and before the page navigates. Replacing the helper later switches
     * filtering only for events that come after.
     */
    public void setWebviewHelper(IHTWebviewHelper webViewHelper)
    {
        mWebViewHelper = webViewHelper;
    }

    public void setWebviewCallback(IHTWebviewCallback callback)
    {
        mWebviewCallback = callback;
    }
    /**
     * Loads the helper's start page, so a helper must already be set.
     */
    public void loadPage()
    {
        mWebView.loadUrl(mWebViewHelper.getWebviewSourceUrl());
    }

    private void requestFouce()
    {
    }

    /**
     * Maps a ResourceType site code to a new helper instance.
     */
    public static class HelperBuilder{
        int sourceSite;
        public HelperBuilder setSourceSite(int site){
            sourceSite = site;
            return this;
        }
        public IHTWebviewHelper build()
        {
            // XMLY_SITE and any unknown code reach the default branch and throw
            // IllegalArgumentException. A builder whose site was never set holds 0 and throws as
            // well.
            IHTWebviewHelper trueWebHelper = null;
            switch (sourceSite)
            {
                case ResourceType.BAIDU_SITE:
                    trueWebHelper = new BaiduWebviewRes();
                    break;
                case ResourceType.KUGOU_SITE:
                    trueWebHelper = new KugouWeviewRes();
                    break;
                case ResourceType.KUWO_SITE:
                    trueWebHelper = new KuwoWebviewRes();
                    break;
                case ResourceType.XIAMI_SITE:
                    trueWebHelper = new XiamiWebviewRes();
                    break;
                case ResourceType.QQ_SITE:
                    trueWebHelper = new QQWebviewRes();
                    break;
                case ResourceType.MIGU_SITE:
                    trueWebHelper = new MiguWebviewRes();
                    break;
                case ResourceType.NETEASE_SITE:
                    trueWebHelper = new NeteaseWebviewRes();
                    break;
                default:
                   throw  new IllegalArgumentException();
            }
            return trueWebHelper;
        }
    }

    /**
     * Asks for transient focus again only on AUDIOFOCUS_LOSS. Transient losses and ducking
     * requests are left alone, so focus is reclaimed only after another app has taken it
     * permanently.
     */
    AudioManager.OnAudioFocusChangeListener mAudioListener = new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange) {
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                audioManager.requestAudioFocus(mAudioListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    };
}
