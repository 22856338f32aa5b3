/*
 * Binds the about screen's logo image, update button and update-tip text to the activity's fields,
 * and sends clicks on the logo and the button to the activity's one click handler. inject must run
 * after the layout is set, because each lookup is required and fails when its id is absent. reset
 * then nulls all three fields.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class AboutActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.AboutActivity> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_app_logo, "field 'ivAppLogo' and method 'onViewClicked'");
        target.ivAppLogo = (ImageView) finder.castView(view, R.id.iv_app_logo, "field 'ivAppLogo'");
        // ButterKnife's debouncing listener ignores clicks until it re-enables itself on the main
        // thread, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_checkupdate, "field 'btnCheckupdate' and method 'onViewClicked'");
        target.btnCheckupdate = (Button) finder.castView(view, R.id.btn_checkupdate, "field 'btnCheckupdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tip text is bound as a field only and gets no click listener.
        view = finder.findRequiredView(source, R.id.tv_update_tip, "field 'tvUpdateTip'");
        target.tvUpdateTip = (TextView) finder.castView(view, R.id.tv_update_tip, "field 'tvUpdateTip'");
    }

    public void reset(T target) {
        target.ivAppLogo = null;
        target.btnCheckupdate = null;
        target.tvUpdateTip = null;
    }
}
