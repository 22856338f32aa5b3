/*
 * A RecyclerView that, on each touch event it handles, asks its parent to stop intercepting
 * touches, so an enclosing scroller does not take over the gesture.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizonRecycleView extends RecyclerView {
    public HorizonRecycleView(Context context) {
        super(context);
    }

    public HorizonRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizonRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This is repeated on every event because a parent may reset the disallow flag when a
        // gesture ends.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(e);
    }
}
