/*
 * Binds the view with id recyclerview to the activity's recyclerview field in inject, and clears
 * that field in reset.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

public class ActivityMoreMusicList$$ViewInjector<T extends ActivityMoreMusicList> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, so inject must run after
    // setContentView.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override public void reset(T target) {
    target.recyclerview = null;
  }
}
