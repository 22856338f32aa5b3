/*
 * A RecyclerView that reports held touches to a callback. The first down records its time. A later
 * down that comes more than three seconds after that, with no up in between, calls
 * disableRefresh(true). Every up clears the time and calls disableRefresh(false).
 * setOnPullRefreshDisable must be called before any touch, because both paths call the callback
 * without a null check.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecycelView extends RecyclerView {
    /**
     * -1 means no down is recorded. It is set on a first down and reset on every up.
     */
    long lastClickTime = -1;
    private onDisableRefresh onBack;

    public MyRecycelView(Context context) {
        super(context);
    }

    public MyRecycelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecycelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    public void setOnPullRefreshDisable(onDisableRefresh refresh) {
        onBack = refresh;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastClickTime != -1) {
                // For example, a down at t=0, a gesture ending in cancel rather than up, then a
                // down at t=3500 gives 3500 > 3000, so refresh is disabled.
                if (System.currentTimeMillis() - lastClickTime > 3000) {
                    onBack.disableRefresh(true);
                }
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastClickTime = -1;
            onBack.disableRefresh(false);
        }
        // The event always continues to RecyclerView's own dispatch, so the callback never
        // consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    public interface onDisableRefresh {
        void disableRefresh(boolean disable);
    }
}
