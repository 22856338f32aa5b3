/*
 * Binds views from EditSongListActivity's layout to its fields and wires their clicks, as
 * ButterKnife's injector for that activity. inject looks up each required view by id, casts it
 * into the matching field of the target, and gives rl_tag and rlInfomation a listener that
 * forwards to onViewClicked. reset clears the same four fields.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class EditSongListActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.EditSongListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error ButterKnife raises when the id is not in
    // the layout.
    view = (View) finder.findRequiredView(source, R.id.tv_tag, "field 'tvTag'");
    target.tvTag = (TextView) finder.castView(view, R.id.tv_tag, "field 'tvTag'");
    view = (View) finder.findRequiredView(source, R.id.rl_tag, "field 'rlTag' and method 'onViewClicked'");
    target.rlTag = (RelativeLayout) finder.castView(view, R.id.rl_tag, "field 'rlTag'");
    // The debouncing listener drops a repeated click that comes before the previous one has been
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = (TextView) finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = (View) finder.findRequiredView(source, R.id.rlInfomation, "field 'rlInfomation' and method 'onViewClicked'");
    target.rlInfomation = (RelativeLayout) finder.castView(view, R.id.rlInfomation, "field 'rlInfomation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields inject set, so none of them keeps holding a view.
   */
  @Override public void reset(T target) {
    target.tvTag = null;
    target.rlTag = null;
    target.tvInfo = null;
    target.rlInfomation = null;
  }
}
