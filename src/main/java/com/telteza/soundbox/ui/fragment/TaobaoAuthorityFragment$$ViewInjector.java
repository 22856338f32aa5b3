/*
 * Binds the six annotated views of a TaobaoAuthorityFragment and clears them again. inject looks
 * up each view by id and casts it into the matching target field. For the hello button, the logo
 * and the bind button it also attaches a debouncing click listener that forwards to onViewClicked.
 * reset nulls the same fields so the fragment holds no views after teardown.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class TaobaoAuthorityFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.TaobaoAuthorityFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is missing from the layout,
    // and the description string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.btn_hello, "field 'btnHello' and method 'onViewClicked'");
    target.btnHello = finder.castView(view, R.id.btn_hello, "field 'btnHello'");
    // The debouncing listener ignores clicks that come too close together, so a double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip_num1, "field 'tvTip1'");
    target.tvTip1 = finder.castView(view, R.id.tv_tip_num1, "field 'tvTip1'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'onViewClicked'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip_num2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tv_tip_num2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClicked'");
    target.btnBind = finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_binded, "field 'ivBinded'");
    target.ivBinded = finder.castView(view, R.id.iv_binded, "field 'ivBinded'");
  }

  /**
   * Called from the fragment's onDestroyView. The fragment's UI runnables check these fields for
   * null before they touch any view.
   */
  @Override public void reset(T target) {
    target.btnHello = null;
    target.tvTip1 = null;
    target.ivLogo = null;
    target.tvTip2 = null;
    target.btnBind = null;
    target.ivBinded = null;
  }
}
