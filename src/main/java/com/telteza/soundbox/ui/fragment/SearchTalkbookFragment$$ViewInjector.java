/*
 * Binds the audiobook search fragment's two view fields. inject looks up the views with ids
 * xrecyclerview and relative in the inflated layout and casts them to the field types.
 * findRequiredView fails, naming the quoted field, if either id is missing.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

public class SearchTalkbookFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.SearchTalkbookFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
    target.xrecyclerview = finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
    view = finder.findRequiredView(source, R.id.relative, "field 'relative'");
    target.relative = finder.castView(view, R.id.relative, "field 'relative'");
  }

  /**
   * Nulls both fields. ButterKnife.reset in the fragment's onDestroyView reaches this, so the
   * fragment stops holding views it no longer shows.
   */
  @Override public void reset(T target) {
    target.xrecyclerview = null;
    target.relative = null;
  }
}
