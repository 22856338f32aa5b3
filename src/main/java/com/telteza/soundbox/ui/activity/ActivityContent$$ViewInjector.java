/*
 * Binds the views of an ActivityContent target by id: each required view is looked up through the
 * ButterKnife finder, cast to its field type and stored on the target. The waiting panel also gets
 * a click listener that calls back the target's onViewClicked. reset nulls the same seven fields,
 * so the target keeps no view references after unbinding.
 */
package com.telteza.soundbox.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.widget.tablayout.TabLayout;

public class ActivityContent$$ViewInjector<T extends com.telteza.soundbox.ui.activity.ActivityContent> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these ids stops injection at that field.
    view = (View) finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
    target.tablayout = (TabLayout) finder.castView(view, R.id.tablayout, "field 'tablayout'");
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.activity_content, "field 'activityContent'");
    target.activityContent = (RelativeLayout) finder.castView(view, R.id.activity_content, "field 'activityContent'");
    view = (View) finder.findRequiredView(source, R.id.ibtn_test, "field 'ibtnTest'");
    target.ibtnTest = (Button) finder.castView(view, R.id.ibtn_test, "field 'ibtnTest'");
    view = (View) finder.findRequiredView(source, R.id.view_bridge, "field 'viewBridge'");
    // viewBridge and viewMeng are plain View fields, so no cast is needed.
    target.viewBridge = view;
    view = (View) finder.findRequiredView(source, R.id.view_meng, "field 'viewMeng'");
    target.viewMeng = view;
    view = (View) finder.findRequiredView(source, R.id.relative_waitting, "field 'relativeWaitting' and method 'onViewClicked'");
    target.relativeWaitting = (RelativeLayout) finder.castView(view, R.id.relative_waitting, "field 'relativeWaitting'");
    // Only the waiting panel gets a listener; the description above names both its field and its
    // method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  /**
   * Clears every field that inject sets; the click listener on the waiting panel is not removed
   * here.
   */
  @Override public void reset(T target) {
    target.tablayout = null;
    target.viewpager = null;
    target.activityContent = null;
    target.ibtnTest = null;
    target.viewBridge = null;
    target.viewMeng = null;
    target.relativeWaitting = null;
  }
}
