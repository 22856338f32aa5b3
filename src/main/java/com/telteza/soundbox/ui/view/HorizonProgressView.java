/*
 * A horizontal bar. A background rectangle fills the view, and for a positive progress a second
 * rectangle covers a left share that is proportional to a value out of 100. Both colors are read
 * from the HorizonProgressView styleable at construction. setProgress stores the value and posts a
 * redraw, so it can be called from a non-UI thread.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telteza.soundbox.ui.R;

public class HorizonProgressView extends View {

    private Paint mBgPaint;
    private Paint mProgressPaint;
    /**
     * Read as a percentage. setProgress does not clamp it, so a value over 100 puts the right edge
     * past the view's width.
     */
    int mProgress;

    public HorizonProgressView(Context context) {
        // No attributes here, so initView falls back to the default colors.
        super(context);
        initView(context, null);
    }

    public HorizonProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HorizonProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF();
        // Left and top padding are honored, but right and bottom are not, so the bar runs to the
        // full width and height.
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        canvas.drawRect(rectF, mBgPaint);
        // Zero or negative progress skips the foreground and leaves only the background.
        if (mProgress > 0) {
            RectF rectF1 = new RectF();
            rectF1.left = getPaddingLeft();
            rectF1.top = getPaddingTop();
            // Integer math multiplies before dividing. For example, a width of 300 at progress 40
            // gives 12000 / 100 = 120 px.
            rectF1.right = getWidth() * mProgress / 100;
            rectF1.bottom = getHeight();
            canvas.drawRect(rectF1, mProgressPaint);
        }
    }

    public void initView(Context context, AttributeSet attributeSet) {
        // Index 0 is the background color and index 1 the progress color. With a null attribute
        // set, both fall back to the same default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.HorizonProgressView, 0, 0);
        int mBgColor = a.getColor(0, 0xFFFFFFF);
        int mProgessColor = a.getColor(1, 0xFFFFFFF);

        // The TypedArray must be recycled once its values are read, before the paints are built.
        a.recycle();

        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgessColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }
}
