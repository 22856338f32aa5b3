/*
 * Binds the effects screen's XRecyclerView to the activity's xrecyclerview field so initView can
 * configure it. reset sets the field back to null. The view is required, so inject fails if the
 * layout lacks it.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

public class ActivityAudioEffect$$ViewInjector<T extends com.telteza.soundbox.ui.activity.ActivityAudioEffect> implements ButterKnife.Injector<T> {

    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
        target.xrecyclerview = (XRecyclerView) finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
    }

    public void reset(T target) {
        target.xrecyclerview = null;
    }
}
