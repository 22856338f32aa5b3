/*
 * onCreate builds a padded row of SPOT_COUNT round white dots on a transparent window. It gives
 * each dot an endless alpha animator, delayed by the dot's index so the pulse travels along the
 * row. The animators are started in onStart and cancelled in onStop, so they run only while the
 * dialog is showing.
 */
package com.telteza.soundbox.ui.view.loaddailog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Waiting dialog: a row of dots that light up one after another while it is shown.
 */
public class SpotsDialog extends AlertDialog {

    private static final int SPOT_COUNT = 5;
    private static final long CYCLE = 1200;

    /**
     * Filled in onCreate, which runs before the first onStart, so the list is ready when the
     * animators are started.
     */
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public SpotsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Without a window background only the dots and their padding show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (12 * density);
        int gap = (int) (6 * density);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(gap * 3, gap * 3, gap * 3, gap * 3);
        for (int i = 0; i < SPOT_COUNT; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            spot.setBackground(dot);
            spot.setAlpha(0.3f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            row.addView(spot, lp);

            // Each run fades the dot from dim to bright and back to dim.
            ObjectAnimator animator = ObjectAnimator.ofFloat(spot, "alpha", 0.3f, 1f, 0.3f);
            // One pulse takes 600 ms.
            animator.setDuration(CYCLE / 2);
            // Each dot starts CYCLE / (2 * SPOT_COUNT) = 120 ms after the one before it, so dot 4
            // starts 480 ms after dot 0.
            animator.setStartDelay(i * CYCLE / (2 * SPOT_COUNT));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimators.add(animator);
        }
        setContentView(row);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ObjectAnimator animator : mAnimators) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        for (ObjectAnimator animator : mAnimators) {
            // Stops the endless animators once the dialog is hidden; a later onStart runs them
            // again with their delays.
            animator.cancel();
        }
        super.onStop();
    }
}
