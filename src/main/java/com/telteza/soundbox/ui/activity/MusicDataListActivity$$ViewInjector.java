/*
 * Binds the song list screen's views to the activity's fields by resource id and wires their
 * clicks, doing at runtime what the activity's @InjectView and @OnClick annotations declare.
 * inject looks up each view in source through the Finder, casts it to the field's type and stores
 * it on the target, and reset nulls the same fields. inject must run after the layout has been
 * set, because every lookup is required.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class MusicDataListActivity$$ViewInjector<T extends MusicDataListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with the quoted description when the id is absent from source, so
   * one missing view stops the whole binding. The single local view is reused for every lookup, so
   * a click listener has to be attached right after its own lookup, before view is reassigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_posterbg, "field 'ivPosterbg'");
    target.ivPosterbg = finder.castView(view, R.id.iv_posterbg, "field 'ivPosterbg'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.btn_favor_album, "field 'btnFavorAlbum' and method 'onViewClicked'");
    target.btnFavorAlbum = finder.castView(view, R.id.btn_favor_album, "field 'btnFavorAlbum'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap on favor, back or selector runs onViewClicked(View) only once; that
    // method branches on the view id to tell the three apart.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector, "field 'tvSelector' and method 'onViewClicked'");
    target.tvSelector = finder.castView(view, R.id.tv_selector, "field 'tvSelector'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_music_data, "field 'rvMusicData'");
    target.rvMusicData = finder.castView(view, R.id.rv_music_data, "field 'rvMusicData'");
    view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
    target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
    view = finder.findRequiredView(source, R.id.tool_bar_layout, "field 'toolBarLayout'");
    target.toolBarLayout = finder.castView(view, R.id.tool_bar_layout, "field 'toolBarLayout'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'SwipeRefresh'");
    target.SwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'SwipeRefresh'");
    view = finder.findRequiredView(source, R.id.tv_loding_tip, "field 'tvLodingTip'");
    target.tvLodingTip = finder.castView(view, R.id.tv_loding_tip, "field 'tvLodingTip'");
    view = finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'");
    target.rlLoading = finder.castView(view, R.id.rl_loading, "field 'rlLoading'");
    view = finder.findRequiredView(source, R.id.iv_player_status_float_, "field 'ivPlayerStatusFloat'");
    target.ivPlayerStatusFloat = finder.castView(view, R.id.iv_player_status_float_, "field 'ivPlayerStatusFloat'");
    // The player bar uses the no-argument onViewClicked overload, unlike the three buttons above,
    // so its handler does not need to switch on an id.
    view = finder.findRequiredView(source, R.id.relative_player_, "field 'relativePlayer' and method 'onViewClicked'");
    target.relativePlayer = finder.castView(view, R.id.relative_player_, "field 'relativePlayer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  /**
   * Clears all fifteen fields that inject fills but leaves the click listeners on the views
   * themselves; the fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.ivPosterbg = null;
    target.ivPoster = null;
    target.btnFavorAlbum = null;
    target.ibtnBack = null;
    target.tvSelector = null;
    target.rvMusicData = null;
    target.tvTitleBar = null;
    target.main = null;
    target.toolBarLayout = null;
    target.toolBar = null;
    target.SwipeRefresh = null;
    target.tvLodingTip = null;
    target.rlLoading = null;
    target.ivPlayerStatusFloat = null;
    target.relativePlayer = null;
  }
}
