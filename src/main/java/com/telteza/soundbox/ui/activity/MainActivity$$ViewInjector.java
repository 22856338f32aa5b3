/*
 * Binds six views of MainActivity to its fields by resource id and unbinds them again. inject
 * looks up each id in source through the finder and casts the view to the field's type. reset
 * clears the same six fields. inject has to run after the activity's layout is set, because the
 * ids are looked up in that layout.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class MainActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.MainActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView fails, naming the quoted field, if the id is
   * missing from source. castView then converts the view to the field's declared type and fails
   * with the same description if the type does not match.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_person_background, "field 'ivPersonBackground'");
    target.ivPersonBackground = finder.castView(view, R.id.iv_person_background, "field 'ivPersonBackground'");
    view = finder.findRequiredView(source, R.id.iv_line_arrow, "field 'ivLineArrow'");
    target.ivLineArrow = finder.castView(view, R.id.iv_line_arrow, "field 'ivLineArrow'");
    view = finder.findRequiredView(source, R.id.tv_tip2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tv_tip2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.iv_song_box_add, "field 'ivSongBoxAdd'");
    target.ivSongBoxAdd = finder.castView(view, R.id.iv_song_box_add, "field 'ivSongBoxAdd'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Sets every injected field to null, so the target stops holding its views; the fields stay null
   * until inject runs again.
   */
  @Override public void reset(T target) {
    target.ivPersonBackground = null;
    target.ivLineArrow = null;
    target.tvTip2 = null;
    target.ivSongBoxAdd = null;
    target.iv = null;
    target.tvTip = null;
  }
}
