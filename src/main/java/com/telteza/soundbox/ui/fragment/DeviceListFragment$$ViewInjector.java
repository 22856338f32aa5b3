/*
 * Binds the fragment's list and pull-to-refresh views by id into its fields. inject looks up each
 * view as required and casts it to the field's type, and reset sets both fields to null so the
 * fragment drops its view references.
 */
package com.telteza.soundbox.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;

public class DeviceListFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.DeviceListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefresh = null;
  }
}
