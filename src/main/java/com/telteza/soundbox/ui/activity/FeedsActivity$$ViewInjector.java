/*
 * Binds the feeds screen's xrecyclerview field to its layout view on inject and clears it on
 * reset.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.soundbox.ui.R;

public class FeedsActivity$$ViewInjector<T extends FeedsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is missing; the message
        // names the field.
        view = finder.findRequiredView(source, R.id.xrecyclerview, "field 'xrecyclerview'");
        target.xrecyclerview = (XRecyclerView) finder.castView(view, R.id.xrecyclerview, "field 'xrecyclerview'");
    }

    @Override
    public void reset(T target) {
        target.xrecyclerview = null;
    }
}
