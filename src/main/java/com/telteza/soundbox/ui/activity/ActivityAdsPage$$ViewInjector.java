/*
 * Binds the ads screen's WebView to the activity's webviewAds field. reset clears it. The view is
 * required, so inject fails if the layout lacks it.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class ActivityAdsPage$$ViewInjector<T extends com.telteza.soundbox.ui.activity.ActivityAdsPage> implements ButterKnife.Injector<T> {

    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webview_ads, "field 'webviewAds'");
        target.webviewAds = (WebView) finder.castView(view, R.id.webview_ads, "field 'webviewAds'");
    }

    public void reset(T target) {
        target.webviewAds = null;
    }
}
