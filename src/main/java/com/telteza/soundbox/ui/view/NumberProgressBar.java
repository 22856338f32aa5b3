/*
 * Draws a one-line bar: the reached line, the percentage text, then the unreached line to the
 * right edge. setProgress clamps the value, redraws and tells the listener. onMeasure sets the
 * height to the taller of the text and the reached stroke, plus padding.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part:
 * reached line, "42%", then the unreached line. Progress runs 0..100.
 */
public class NumberProgressBar extends View {

    /**
     * The progress scale; it is also handed to the listener as the maximum.
     */
    private static final int MAX = 100;

    private int mProgress;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in pixels on each side of the text.
     */
    private float mTextOffset;
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        super(context);
        init();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Line widths and gaps use density, while the text uses scaledDensity so it follows the
        // user's font size setting.
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        mReachedPaint.setColor(0xfff54337);
        mReachedPaint.setStrokeWidth(2 * density);
        mUnreachedPaint.setColor(0xffcccccc);
        mUnreachedPaint.setStrokeWidth(1 * density);
        mTextPaint.setColor(0xfff54337);
        mTextPaint.setTextSize(12 * scaled);
        mTextOffset = 3 * density;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0; the listener is
        // told even when the value did not change.
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(mProgress, MAX);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int wanted = Math.max(textHeight, (int) mReachedPaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        // The bar excludes the text and both gaps, so even at 100 the label still fits: a width of
        // 300 with text 30 wide and gaps of 6 leaves 258.
        float barWidth = right - left - textWidth - 2 * mTextOffset;
        if (barWidth < 0) {
            barWidth = 0;
        }
        // With left 0, barWidth 258 and progress 50, the reached line ends at 129.
        float reachedEnd = left + barWidth * mProgress / MAX;
        if (mProgress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        // At 0 no reached line is drawn and the text starts at the left edge with no leading gap.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // Moves the baseline so the text's middle lies on the line's centre.
        float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, textStart, textBaseline, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100 the unreached line starts exactly at right, so it is not drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
        }
    }
}
