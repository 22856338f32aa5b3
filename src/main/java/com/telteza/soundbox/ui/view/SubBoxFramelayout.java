/*
 * A FrameLayout that tells a listener when a touch starts and ends, and keeps its ancestors from
 * intercepting touches. Dispatch sends true on a down and false on an up before the event reaches
 * the children. A cancel sends nothing, so the listener can be left at true. The listener is
 * optional.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * <p>声控子视图外层布局</p>
 */
public class SubBoxFramelayout extends FrameLayout {
    private int downX;
    private int downY;
    private onSubBoxTouch listener;

    public SubBoxFramelayout(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubBoxFramelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SubBoxFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubBoxFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) listener.onSubBoxTouch(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) listener.onSubBoxTouch(false);
        }
        // The event always continues to FrameLayout's normal dispatch after the listener call.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchStatus(onSubBoxTouch onSubBoxTouch) {
        listener = onSubBoxTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A parent clears this request when a new gesture starts. Renewing it each time this
        // layout is asked to intercept keeps ancestors, such as a scrolling parent, from taking
        // over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Receives true on a touch down and false on the up that ends it.
     */
    public interface onSubBoxTouch {
        void onSubBoxTouch(boolean flag);
    }
}
