/*
 * ButterKnife injector for `StartupActivity`. It finds the ad image, ad web view and countdown
 * text by id, stores them in the activity's fields and routes a click on any of them to
 * `onViewClicked`. `reset` clears the three fields again.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.telteza.soundbox.ui.R;

public class StartupActivity$$ViewInjector<T extends StartupActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails when the id is missing from the layout; the text names the field
    // and method in that error.
    view = finder.findRequiredView(source, R.id.lottieView_ads, "field 'lottieViewAds' and method 'onViewClicked'");
    target.lottieViewAds = finder.castView(view, R.id.lottieView_ads, "field 'lottieViewAds'");
    // The debouncing listener drops rapid repeated clicks before calling `onViewClicked`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.webview_ads, "field 'webviewAds' and method 'onViewClicked'");
    target.webviewAds = finder.castView(view, R.id.webview_ads, "field 'webviewAds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown' and method 'onViewClicked'");
    target.tvCountdown = finder.castView(view, R.id.tv_countdown, "field 'tvCountdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Called through `ButterKnife.reset` in `onDestroy`, so the activity stops holding the views.
   */
  @Override public void reset(T target) {
    target.lottieViewAds = null;
    target.webviewAds = null;
    target.tvCountdown = null;
  }
}
