/*
 * Binds and clears the two RecyclerView fields of TopListActivity for ButterKnife. inject looks up
 * each required view by id in the source and casts it; on failure the error message names the
 * field. The rv_toplist id fills rvToplist, the recyclerview id fills rvBottom, and reset nulls
 * both fields.
 */
package com.telteza.soundbox.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class TopListActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.TopListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_toplist, "field 'rvToplist'");
    target.rvToplist = (RecyclerView) finder.castView(view, R.id.rv_toplist, "field 'rvToplist'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'rvBottom'");
    target.rvBottom = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'rvBottom'");
  }

  @Override public void reset(T target) {
    target.rvToplist = null;
    target.rvBottom = null;
  }
}
