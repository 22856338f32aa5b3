/*
 * Binds the views of a MenuIntroductionFragment to its fields. inject looks up each of the four
 * views by id in the given source and casts it into the matching field. For the add icon and the
 * save button it also attaches a click listener that forwards to onViewClicked. reset sets the
 * same four fields back to null and is called from the fragment's onDestroyView.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class MenuIntroductionFragment$$ViewInjector<T extends MenuIntroductionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_song_box_add, "field 'ivSongBoxAdd' and method 'onViewClicked'");
    target.ivSongBoxAdd = finder.castView(view, R.id.iv_song_box_add, "field 'ivSongBoxAdd'");
    // The debouncing listener ignores a second click that arrives before the first one is handled,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onViewClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.et_introduction, "field 'etIntroduction'");
    target.etIntroduction = finder.castView(view, R.id.et_introduction, "field 'etIntroduction'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.btn_saveInfo, "field 'btnSaveInfo' and method 'onViewClicked'");
    target.btnSaveInfo = finder.castView(view, R.id.btn_saveInfo, "field 'btnSaveInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onViewClicked(view);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.ivSongBoxAdd = null;
    target.etIntroduction = null;
    target.tvCount = null;
    target.btnSaveInfo = null;
  }
}
