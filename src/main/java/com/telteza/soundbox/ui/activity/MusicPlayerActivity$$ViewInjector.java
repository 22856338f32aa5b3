/*
 * Binds the player screen's views into the activity. For each id it finds the view in the source,
 * casts it to the field's type and stores it. Eight of those views also get a click listener that
 * forwards to the activity's single onViewClicked handler. reset clears the same sixteen fields.
 * inject needs the player layout to be in place, because every lookup is a required one.
 */
package com.telteza.soundbox.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * T only has to be MusicPlayerActivity or a subclass, so the activity's fields and onViewClicked
 * can be reached directly.
 */
public class MusicPlayerActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.MusicPlayerActivity>
		implements ButterKnife.Injector<T> {

	/**
	 * Each lookup passes a description string that names the field, and the method when one
	 * exists. An id missing from the layout is then reported by the field that needed it, not by a
	 * bare number.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// ivPlayBg is declared as a plain View, so it is stored without a cast; any view type with
		// this id fits.
		view = finder.findRequiredView(source, R.id.iv_play_bg, "field 'ivPlayBg'");
		target.ivPlayBg = view;
		view = finder.findRequiredView(source, R.id.sb_play_progress, "field 'playProgress'");
		target.playProgress = finder.castView(view, R.id.sb_play_progress, "field 'playProgress'");
		// This description names both the field and the handler, because the same view serves as a
		// bound field and as a click source.
		view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onViewClicked'");
		target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
		// The debouncing listener is attached to the uncast view, and it ignores a tap that
		// arrives right after another. onViewClicked then switches on the view id, so one handler
		// serves all eight buttons.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.vp_player, "field 'mPager'");
		target.mPager = finder.castView(view, R.id.vp_player, "field 'mPager'");
		view = finder.findRequiredView(source, R.id.tv_played_time, "field 'tvPosition'");
		target.tvPosition = finder.castView(view, R.id.tv_played_time, "field 'tvPosition'");
		view = finder.findRequiredView(source, R.id.tv_remain_time, "field 'tvDuration'");
		target.tvDuration = finder.castView(view, R.id.tv_remain_time, "field 'tvDuration'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.tv_singer, "field 'tvSinger'");
		target.tvSinger = finder.castView(view, R.id.tv_singer, "field 'tvSinger'");
		view = finder.findRequiredView(source, R.id.ibtn_play_mode, "field 'btnPlayMode' and method 'onViewClicked'");
		target.btnPlayMode = finder.castView(view, R.id.ibtn_play_mode, "field 'btnPlayMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.ibtn_return, "field 'btnReturn' and method 'onViewClicked'");
		target.btnReturn = finder.castView(view, R.id.ibtn_return, "field 'btnReturn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.ibtn_back, "field 'btnPlayLast' and method 'onViewClicked'");
		target.btnPlayLast = finder.castView(view, R.id.ibtn_back, "field 'btnPlayLast'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.ibtn_forward, "field 'btnPalyNext' and method 'onViewClicked'");
		target.btnPalyNext = finder.castView(view, R.id.ibtn_forward, "field 'btnPalyNext'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.ibtn_menu, "field 'ibtnSongMenu' and method 'onViewClicked'");
		target.ibtnSongMenu = finder.castView(view, R.id.ibtn_menu, "field 'ibtnSongMenu'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_authorize, "field 'ivAuthorize' and method 'onViewClicked'");
		target.ivAuthorize = finder.castView(view, R.id.iv_authorize, "field 'ivAuthorize'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_device_more, "field 'ivMore' and method 'onViewClicked'");
		target.ivMore = finder.castView(view, R.id.iv_device_more, "field 'ivMore'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		// rlPlayProgress is the row holding the seek bar; setSongInfo toggles it for radio items.
		view = finder.findRequiredView(source, R.id.rl_play_progress, "field 'rlPlayProgress'");
		target.rlPlayProgress = finder.castView(view, R.id.rl_play_progress, "field 'rlPlayProgress'");
	}

	/**
	 * Only the fields are nulled; the click listeners attached in inject are not removed here.
	 */
	@Override public void reset(T target) {
		target.ivPlayBg = null;
		target.playProgress = null;
		target.btnPlay = null;
		target.mPager = null;
		target.tvPosition = null;
		target.tvDuration = null;
		target.tvTitle = null;
		target.tvSinger = null;
		target.btnPlayMode = null;
		target.btnReturn = null;
		target.btnPlayLast = null;
		target.btnPalyNext = null;
		target.ibtnSongMenu = null;
		target.ivAuthorize = null;
		target.ivMore = null;
		target.rlPlayProgress = null;
	}
}
