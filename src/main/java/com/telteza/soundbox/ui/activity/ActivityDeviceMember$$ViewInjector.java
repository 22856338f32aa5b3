/*
 * Binds six views of the device member screen into the target activity's fields by resource id,
 * and wires clicks on the head image and the QR image to its onViewClicked method. Each lookup
 * uses ButterKnife's findRequiredView and then castView, which cast the found view to the field's
 * type. The description string passed with each id names the field and method, for use in the
 * failure message when the view is missing. reset clears the same six fields afterwards, so the
 * activity keeps no references to those views.
 */
package com.telteza.soundbox.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class ActivityDeviceMember$$ViewInjector<T extends com.telteza.soundbox.ui.activity.ActivityDeviceMember> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The head image is looked up once and then both assigned and given the click listener.
        // DebouncingOnClickListener drops a second click that arrives while one is still being
        // handled, so rapid taps call onViewClicked once.
        view = finder.findRequiredView(source, R.id.iv_head_dev_main_memeber, "field 'ivHeadDevMainMemeber' and method 'onViewClicked'");
        target.ivHeadDevMainMemeber = finder.castView(view, R.id.iv_head_dev_main_memeber, "field 'ivHeadDevMainMemeber'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onViewClicked(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.tv_name_dev_main_memeber, "field 'tvNameDevMainMemeber'");
        target.tvNameDevMainMemeber = finder.castView(view, R.id.tv_name_dev_main_memeber, "field 'tvNameDevMainMemeber'");
        view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrcode' and method 'onViewClicked'");
        target.ivQrcode = finder.castView(view, R.id.iv_qrcode, "field 'ivQrcode'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onViewClicked(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
        target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
        view = finder.findRequiredView(source, R.id.tv_flag_dev_main_memeber, "field 'tvFlagDevMainMemeber'");
        target.tvFlagDevMainMemeber = finder.castView(view, R.id.tv_flag_dev_main_memeber, "field 'tvFlagDevMainMemeber'");
      }

  /**
   * Nulls exactly the six fields that inject assigns. The click listeners stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.ivHeadDevMainMemeber = null;
    target.tvNameDevMainMemeber = null;
    target.ivQrcode = null;
    target.recyclerview = null;
    target.swipeRefresh = null;
    target.tvFlagDevMainMemeber = null;
  }
}
