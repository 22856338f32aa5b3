package com.telteza.soundbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

/**
 * A ruler of whole-number scale marks from mMin to mMax, mScaleMargin pixels apart, that scrolls
 * under a fixed pointer in the middle of the view. Subclasses choose the direction, draw the marks
 * and handle the touches; this class keeps the range, the current scale and the listener.
 * Defaults fit an FM tuner in tenths of MHz: 760 (76.0) to 1090 (109.0).
 */
public abstract class BaseScaleView extends View {

    protected int mMin = 760;
    protected int mMax = 1090;
    /**
     * Distance in px between neighbouring scale marks.
     */
    protected int mScaleMargin;
    protected int mCurScale = mMin;
    protected OverScroller mScroller;
    protected OnScrollListener mListener;

    public BaseScaleView(Context context) {
        super(context);
        init();
    }

    public BaseScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScaleMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        mScroller = new OverScroller(getContext());
        initVar();
    }

    /**
     * Sets up the subclass's paints and sizes; runs once from the constructor.
     */
    protected abstract void initVar();

    /**
     * Scroll position (in px, along the ruler) at which the scale sits under the pointer.
     */
    protected abstract void scrollToScale(int scale);

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /**
     * Moves the ruler so the scale is under the pointer; values outside mMin..mMax are clamped.
     */
    public void setCurScale(int scale) {
        if (scale < mMin) {
            scale = mMin;
        } else if (scale > mMax) {
            scale = mMax;
        }
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        // Set first so the scroll itself does not report the scale a second time.
        mCurScale = scale;
        scrollToScale(scale);
        onScaleChanged(scale);
    }

    /**
     * Records the scale under the pointer and tells the listener.
     */
    protected void onScaleChanged(int scale) {
        mCurScale = scale;
        if (mListener != null) {
            mListener.onScaleScroll(scale);
        }
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }
}
