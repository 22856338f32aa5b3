/*
 * Binds the activity's xrecyclerview field to the layout view with id xrecyclerview on inject, and
 * clears it on reset.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityFilesLocalTF$$ViewInjector<T extends ActivityFilesLocalTF> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the activity's layout must be set before
    // inject runs.
    view = finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
    target.xrecyclerview = finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
  }

  @Override public void reset(T target) {
    target.xrecyclerview = null;
  }
}
