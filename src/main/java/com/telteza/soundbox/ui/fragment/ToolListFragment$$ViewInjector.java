/*
 * Binds ToolListFragment's four view fields to the inflated layout by resource id and routes
 * clicks on the unbind button to onViewClicked. findRequiredView throws when an id is missing from
 * the layout, and reset sets the same four fields back to null.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class ToolListFragment$$ViewInjector<T extends ToolListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_func, "field 'recyclerviewFunc'");
    target.recyclerviewFunc = finder.castView(view, R.id.recyclerview_func, "field 'recyclerviewFunc'");
    view = finder.findRequiredView(source, R.id.btn_unbind, "field 'btnUnbind' and method 'onViewClicked'");
    target.btnUnbind = finder.castView(view, R.id.btn_unbind, "field 'btnUnbind'");
    // DebouncingOnClickListener ignores clicks that come too soon after one it has accepted, so a
    // fast double tap starts only one unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.head, "field 'head'");
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findRequiredView(source, R.id.lottieView_box, "field 'lottieViewBox'");
    target.lottieViewBox = finder.castView(view, R.id.lottieView_box, "field 'lottieViewBox'");
  }

  /**
   * Runs through ButterKnife.reset in the fragment's onDestroyView, after which none of these
   * fields may be used without a null check.
   */
  @Override public void reset(T target) {
    target.recyclerviewFunc = null;
    target.btnUnbind = null;
    target.head = null;
    target.lottieViewBox = null;
  }
}
