/*
 * Binds and clears the slideAndDragListView field of an ActivityDevSonglist. inject finds the
 * required view with id slideAndDragListView in the source through ButterKnife's Finder and casts
 * it into that field.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telteza.soundbox.ui.R;
import com.yydcdut.sdlv.SlideAndDragListView;

public class ActivityDevSonglist$$ViewInjector<T extends ActivityDevSonglist> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slideAndDragListView, "field 'slideAndDragListView'");
    target.slideAndDragListView = finder.castView(view, R.id.slideAndDragListView, "field 'slideAndDragListView'");
  }

  /**
   * Sets the field to null so the target stops holding the view.
   */
  @Override public void reset(T target) {
    target.slideAndDragListView = null;
  }
}
