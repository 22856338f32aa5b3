/*
 * Binds AlexaFragment's back, skip and login views into its fields and sends each one's clicks to
 * target.onClick, in the form of ButterKnife's Injector; reset clears those fields again.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class AlexaFragment$$ViewInjector<T extends AlexaFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the string names the
    // field and method for that error.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The debouncing listener suppresses a burst of repeated clicks, so onClick runs once for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.login_with_amazon, "field 'loginWithAmazon' and method 'onClick'");
    target.loginWithAmazon = finder.castView(view, R.id.login_with_amazon, "field 'loginWithAmazon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void reset(T target) {
    // Called through ButterKnife.reset in onDestroyView, so the fragment stops holding views of a
    // destroyed layout.
    target.ivBack = null;
    target.tvSkip = null;
    target.loginWithAmazon = null;
  }
}
