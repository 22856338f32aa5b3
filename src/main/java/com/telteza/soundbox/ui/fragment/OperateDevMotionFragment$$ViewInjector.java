/*
 * Binds the motion fragment's eight controls for ButterKnife. inject looks up each required view
 * in the source and stores it in the matching field of the target. It also routes every control's
 * clicks to the target's single onViewClicked handler, and reset clears those fields again. The
 * fragment calls inject after inflating its layout and reset when its view is destroyed, so the
 * fields are non-null only between those two calls.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class OperateDevMotionFragment$$ViewInjector<T extends OperateDevMotionFragment> implements ButterKnife.Injector<T> {
    /**
     * finder resolves ids against source, which here is the inflated root view passed to
     * ButterKnife.inject. The quoted strings only describe the field and method in the error
     * raised when an id is missing from the layout.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup; each listener below receives the clicked view as its own
        // parameter, so reassigning this local does not affect listeners already attached.
        View view;
        view = finder.findRequiredView(source, R.id.btn_motion_center, "field 'btnMotionCenter' and method 'onViewClicked'");
        // castView converts to the field's declared type, so the center control is stored as an
        // ImageView even though its id begins with btn.
        target.btnMotionCenter = finder.castView(view, R.id.btn_motion_center, "field 'btnMotionCenter'");
        // DebouncingOnClickListener suppresses a burst of rapid repeat clicks, so one tap sends
        // one motion command; the view passed on lets onViewClicked tell the controls apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_motion_up, "field 'btnMotionUp' and method 'onViewClicked'");
        target.btnMotionUp = finder.castView(view, R.id.btn_motion_up, "field 'btnMotionUp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_motion_down, "field 'btnMotionDown' and method 'onViewClicked'");
        target.btnMotionDown = finder.castView(view, R.id.btn_motion_down, "field 'btnMotionDown'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_motion_left, "field 'btnMotionLeft' and method 'onViewClicked'");
        target.btnMotionLeft = finder.castView(view, R.id.btn_motion_left, "field 'btnMotionLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_motion_right, "field 'btnMotionRight' and method 'onViewClicked'");
        target.btnMotionRight = finder.castView(view, R.id.btn_motion_right, "field 'btnMotionRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        // The jump, stand and stop images are wired exactly like the four direction buttons and
        // the center control.
        view = finder.findRequiredView(source, R.id.iv_motion_jump, "field 'ivMotionJump' and method 'onViewClicked'");
        target.ivMotionJump = finder.castView(view, R.id.iv_motion_jump, "field 'ivMotionJump'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_motion_stand, "field 'ivMotionStand' and method 'onViewClicked'");
        target.ivMotionStand = finder.castView(view, R.id.iv_motion_stand, "field 'ivMotionStand'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_motion_stop, "field 'ivMotionStop' and method 'onViewClicked'");
        target.ivMotionStop = finder.castView(view, R.id.iv_motion_stop, "field 'ivMotionStop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls every bound field so the fragment keeps no references to views of a destroyed layout;
     * the listeners stay on those views and are discarded with them.
     */
    @Override public void reset(T target) {
        target.btnMotionCenter = null;
        target.btnMotionUp = null;
        target.btnMotionDown = null;
        target.btnMotionLeft = null;
        target.btnMotionRight = null;
        target.ivMotionJump = null;
        target.ivMotionStand = null;
        target.ivMotionStop = null;
    }
}
