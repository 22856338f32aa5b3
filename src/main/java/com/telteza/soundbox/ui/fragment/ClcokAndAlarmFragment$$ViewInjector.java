/*
 * Binds the fragment's views to its fields when the fragment is set up. inject looks up four views
 * by id, casts each into the matching field of target, and gives the back, add-alarm and confirm
 * views a click listener that forwards to target.onViewClicked. reset clears the same four fields.
 */
package com.telteza.soundbox.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class ClcokAndAlarmFragment$$ViewInjector<T extends ClcokAndAlarmFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting the description string when the id is
        // absent, so a layout without this view stops here instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled, so a double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_alarm, "field 'ivAddAlarm' and method 'onViewClicked'");
        target.ivAddAlarm = finder.castView(view, R.id.iv_add_alarm, "field 'ivAddAlarm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
        target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override public void reset(T target) {
        target.viewpager = null;
        target.ivBack = null;
        target.ivAddAlarm = null;
        target.tvSure = null;
    }
}
