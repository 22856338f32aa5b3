/*
 * Binds the fragment's two layout views by id: inject finds each required view in the source and
 * casts it to the field's type. reset nulls both fields, so reply handlers that run after the view
 * is destroyed can tell from xrecyclerview being null.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class SearchSongFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.SearchSongFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
    target.xrecyclerview = (com.jcodecraeer.xrecyclerview.XRecyclerView) finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
    view = (View) finder.findRequiredView(source, R.id.relative, "field 'relative'");
    target.relative = (android.widget.RelativeLayout) finder.castView(view, R.id.relative, "field 'relative'");
  }

  @Override public void reset(T target) {
    target.xrecyclerview = null;
    target.relative = null;
  }
}
