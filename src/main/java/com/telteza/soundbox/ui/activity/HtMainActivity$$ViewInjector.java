/*
 * Binds the views of the main screen layout onto the fields of an HtMainActivity, sends their
 * clicks to its onViewClicked method, and later clears those fields. inject looks up each id in
 * the source and casts the view to the field's type. For the seven clickable views it also
 * attaches a DebouncingOnClickListener, and reset nulls all fourteen fields. inject must run after
 * the layout has been set, because findRequiredView fails when an id is absent. The text passed
 * with each lookup names the field and method in that failure message.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class HtMainActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.HtMainActivity> implements ButterKnife.Injector<T> {
    /**
     * The single view local is reused for every lookup. Each listener captures the final target,
     * so clicks always reach the same activity instance that was injected.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rb_content, "field 'rbContent' and method 'onViewClicked'");
        target.rbContent = finder.castView(view, R.id.rb_content, "field 'rbContent'");
        // DebouncingOnClickListener ignores further taps that arrive in quick succession after one
        // is accepted, so a double tap on a tab reaches onViewClicked once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.rb_clocks, "field 'rbClocks' and method 'onViewClicked'");
        target.rbClocks = finder.castView(view, R.id.rb_clocks, "field 'rbClocks'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.rb_tool, "field 'rbTool' and method 'onViewClicked'");
        target.rbTool = finder.castView(view, R.id.rb_tool, "field 'rbTool'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.rb_my, "field 'rbMy' and method 'onViewClicked'");
        target.rbMy = finder.castView(view, R.id.rb_my, "field 'rbMy'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        // viewpager, rgMain, llBottom and activityHtMain get no listener. Only views that also
        // appear in the activity's @OnClick id list are wired to onViewClicked.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.iv_player, "field 'ivPlayer' and method 'onViewClicked'");
        target.ivPlayer = finder.castView(view, R.id.iv_player, "field 'ivPlayer'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.iv_player_status, "field 'ivPlayerStatus' and method 'onViewClicked'");
        target.ivPlayerStatus = finder.castView(view, R.id.iv_player_status, "field 'ivPlayerStatus'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.rg_main, "field 'rgMain'");
        target.rgMain = finder.castView(view, R.id.rg_main, "field 'rgMain'");
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
        target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
        view = finder.findRequiredView(source, R.id.activity_ht_main, "field 'activityHtMain'");
        target.activityHtMain = finder.castView(view, R.id.activity_ht_main, "field 'activityHtMain'");
        view = finder.findRequiredView(source, R.id.iv_player_status_float, "field 'ivPlayerStatusFloat' and method 'onViewClicked'");
        target.ivPlayerStatusFloat = finder.castView(view, R.id.iv_player_status_float, "field 'ivPlayerStatusFloat'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onViewClicked(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        // statusBarView and statusBarViewMeng are declared as plain View, so the found view is
        // assigned directly without castView.
        target.statusBarView = view;
        view = finder.findRequiredView(source, R.id.status_bar_view_meng, "field 'statusBarViewMeng'");
        target.statusBarViewMeng = view;
        view = finder.findRequiredView(source, R.id.tv_msg_num, "field 'tvMsgNum'");
        target.tvMsgNum = finder.castView(view, R.id.tv_msg_num, "field 'tvMsgNum'");
    }

    /**
     * Drops every bound view reference held by the target. Listeners already set on the views
     * themselves are left in place.
     */
    @Override public void reset(T target) {
        target.rbContent = null;
        target.rbClocks = null;
        target.rbTool = null;
        target.rbMy = null;
        target.viewpager = null;
        target.ivPlayer = null;
        target.ivPlayerStatus = null;
        target.rgMain = null;
        target.llBottom = null;
        target.activityHtMain = null;
        target.ivPlayerStatusFloat = null;
        target.statusBarView = null;
        target.statusBarViewMeng = null;
        target.tvMsgNum = null;
    }
}
