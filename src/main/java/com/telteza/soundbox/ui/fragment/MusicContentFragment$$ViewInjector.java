/*
 * Binds the four view fields of MusicContentFragment for ButterKnife. inject looks up each id in
 * source through the Finder, which requires the view to be present, casts it to the field's type
 * and stores it on the target. reset sets the same fields back to null.
 */
package com.telteza.soundbox.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class MusicContentFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.MusicContentFragment> implements ButterKnife.Injector<T> {
  /**
   * Each message string names the target field, so a missing or mistyped view can be traced to
   * that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
    view = (View) finder.findRequiredView(source, R.id.relative_waitting, "field 'relativeWaitting'");
    target.relativeWaitting = (RelativeLayout) finder.castView(view, R.id.relative_waitting, "field 'relativeWaitting'");
    view = (View) finder.findRequiredView(source, R.id.linearlayout_content, "field 'linearlayoutContent'");
    target.linearlayoutContent = (LinearLayout) finder.castView(view, R.id.linearlayout_content, "field 'linearlayoutContent'");
    view = (View) finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'");
    target.btnTest = (Button) finder.castView(view, R.id.btn_test, "field 'btnTest'");
  }

  /**
   * Called through ButterKnife.reset from onDestroyView, so the fragment stops holding views it no
   * longer shows.
   */
  @Override public void reset(T target) {
    target.swipeRefresh = null;
    target.relativeWaitting = null;
    target.linearlayoutContent = null;
    target.btnTest = null;
  }
}
