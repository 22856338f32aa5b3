/*
 * Binds HelpFragment's detailWebview to the view with id detail_webview on inject, failing with
 * the quoted field name if it is missing, and clears the field again on reset.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class HelpFragment$$ViewInjector<T extends HelpFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_webview, "field 'detailWebview'");
    target.detailWebview = finder.castView(view, R.id.detail_webview, "field 'detailWebview'");
  }

  @Override public void reset(T target) {
    target.detailWebview = null;
  }
}
