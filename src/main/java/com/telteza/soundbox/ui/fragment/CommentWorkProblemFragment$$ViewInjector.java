/*
 * Binds the WebView with id detail_webview into the fragment's detailWebview field on inject, and
 * clears that field again on reset.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class CommentWorkProblemFragment$$ViewInjector<T extends CommentWorkProblemFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_webview, "field 'detailWebview'");
    target.detailWebview = finder.castView(view, R.id.detail_webview, "field 'detailWebview'");
  }

  /**
   * Nulling the field drops the reference to the view once the fragment's view is torn down.
   */
  @Override public void reset(T target) {
    target.detailWebview = null;
  }
}
