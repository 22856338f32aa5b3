/*
 * Binds ActivitySongsLocalTF's xrecyclerview field to the R.id.xrecyclerview view when injected,
 * failing if that view is missing, and clears the field on reset.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

public class ActivitySongsLocalTF$$ViewInjector<T extends ActivitySongsLocalTF> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
        target.xrecyclerview = (XRecyclerView) finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
    }

    @Override
    public void reset(T target) {
        target.xrecyclerview = null;
    }
}
