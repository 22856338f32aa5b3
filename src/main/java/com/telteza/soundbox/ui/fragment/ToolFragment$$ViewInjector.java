/*
 * Binds the views of ToolFragment's layout to the fragment's fields and wires their clicks, acting
 * as ButterKnife's injector for that fragment type. inject looks up nine views in the given
 * source, casts each one to its field type and stores it on the target. Eight of those views also
 * get a debouncing click listener that passes the clicked view to target.onViewClicked, which
 * dispatches on the view id. reset clears the same nine fields, so the fragment holds no views
 * once its view is torn down. inject must run before any of these fields is read.
 */
package com.telteza.soundbox.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * T is bounded by ToolFragment, so the package-private fields and onViewClicked of the fragment,
 * or of any subclass, can be assigned and called directly from this class in the same package.
 */
public class ToolFragment$$ViewInjector<T extends ToolFragment> implements ButterKnife.Injector<T> {

    /**
     * The finder decides how views are looked up, and source is the object it searches, which here
     * is the inflated fragment view passed to ButterKnife.inject. Each findRequiredView fails with
     * the given description text if the id is absent, so a layout that lacks one of these ids
     * stops injection at that view.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View attributeView ;
        // The assignment inside the call keeps the found view in a local variable, so the listener
        // below is attached to the same instance that was cast into the field.
        target.rbAttribute = (RadioButton) finder.castView(
                attributeView = (View) finder.findRequiredView(source, R.id.rb_attribute, "field 'rbAttribute' and method 'onViewClicked'"),
                R.id.rb_attribute,
                "field 'rbAttribute'"
        );
        // Each clickable view gets its own listener instance, but all of them forward to the
        // single onViewClicked. The debouncing base class shares one enabled flag across all its
        // listeners and drops any click that arrives before its re-enable step has run, so a rapid
        // double tap triggers one call.
        attributeView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        // The clicked view is passed, not a fixed id, so that onViewClicked can
                        // switch on view.getId().
                        target.onViewClicked(clicked);
                    }
                }
        );
        View upgradView ;
        target.rbUpgrad = (RadioButton) finder.castView(
                upgradView = (View) finder.findRequiredView(source, R.id.rb_upgrad, "field 'rbUpgrad' and method 'onViewClicked'"),
                R.id.rb_upgrad,
                "field 'rbUpgrad'"
        );
        upgradView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View resetView ;
        target.rbReset = (RadioButton) finder.castView(
                resetView = (View) finder.findRequiredView(source, R.id.rb_reset, "field 'rbReset' and method 'onViewClicked'"),
                R.id.rb_reset,
                "field 'rbReset'"
        );
        resetView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View authoryView ;
        target.rbAuthory = (RadioButton) finder.castView(
                authoryView = (View) finder.findRequiredView(source, R.id.rb_authory, "field 'rbAuthory' and method 'onViewClicked'"),
                R.id.rb_authory,
                "field 'rbAuthory'"
        );
        authoryView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View findView ;
        target.rbFind = (RadioButton) finder.castView(
                findView = (View) finder.findRequiredView(source, R.id.rb_find, "field 'rbFind' and method 'onViewClicked'"),
                R.id.rb_find,
                "field 'rbFind'"
        );
        findView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View helpView ;
        target.rbHelp = (RadioButton) finder.castView(
                helpView = (View) finder.findRequiredView(source, R.id.rb_help, "field 'rbHelp' and method 'onViewClicked'"),
                R.id.rb_help,
                "field 'rbHelp'"
        );
        helpView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View unbindView ;
        target.btnUnbind = (Button) finder.castView(
                unbindView = (View) finder.findRequiredView(source, R.id.btn_unbind, "field 'btnUnbind' and method 'onViewClicked'"),
                R.id.btn_unbind,
                "field 'btnUnbind'"
        );
        unbindView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View addSongMenuView ;
        target.ivAddsongmenu = (ImageView) finder.castView(
                addSongMenuView = (View) finder.findRequiredView(source, R.id.iv_addsongmenu, "field 'ivAddsongmenu' and method 'onViewClicked'"),
                R.id.iv_addsongmenu,
                "field 'ivAddsongmenu'"
        );
        addSongMenuView.setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(
                            View clicked
                    ) {
                        target.onViewClicked(clicked);
                    }
                }
        );
        View recyclerView ;
        // The list is bound as a field only, with no click listener here, because its rows take
        // their clicks from the fragment's adapter.
        target.recyclerview = (RecyclerView) finder.castView(
                recyclerView = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"),
                R.id.recyclerview,
                "field 'recyclerview'"
        );
    }

    /**
     * Nulls exactly the nine fields set by inject. ToolFragment.onDestroyView calls this through
     * ButterKnife.reset, and after that any read of these fields sees null until inject runs
     * again.
     */
    public void reset(T target) {
        target.rbAttribute = null;
        target.rbUpgrad = null;
        target.rbReset = null;
        target.rbAuthory = null;
        target.rbFind = null;
        target.rbHelp = null;
        target.btnUnbind = null;
        target.ivAddsongmenu = null;
        target.recyclerview = null;
    }
}
