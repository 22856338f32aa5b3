package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: 0 at the bottom, max at the top. A drag moves the bar; the value is
 * reported through OnSeekBarBack once, when the finger is lifted. OnSeekBarTouch hears the start
 * and end of each touch.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarBack mOnSeekBarBack;
    private OnSeekBarTouch mOnSeekBarTouch;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarBack(OnSeekBarBack back) {
        mOnSeekBarBack = back;
    }

    public void SetOnSeekTouchListener(OnSeekBarTouch touch) {
        mOnSeekBarTouch = touch;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out lying down, so width and height swap.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Moves the thumb, which the rotated drawing would otherwise leave in place.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (mOnSeekBarTouch != null) {
                    mOnSeekBarTouch.onTouchBegin();
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (mOnSeekBarBack != null) {
                    mOnSeekBarBack.onProgressChanged(this, getProgress());
                }
                if (mOnSeekBarTouch != null) {
                    mOnSeekBarTouch.onTouchEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mOnSeekBarTouch != null) {
                    mOnSeekBarTouch.onTouchEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // Lying down, the bar's left padding is at the bottom and its right padding at the top.
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        float ratio = Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(ratio * getMax()));
    }

    public interface OnSeekBarBack {
        void onProgressChanged(SeekBar seekBar, int progress);
    }

    public interface OnSeekBarTouch {
        void onTouchBegin();

        void onTouchEnd();
    }
}
