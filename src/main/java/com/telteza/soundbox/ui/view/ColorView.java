/*
 * A TextView that draws a filled circle with a red outline centered in its bounds. The circle is
 * painted after the text, so it covers it. setCircleColor changes the fill and records the color
 * that getCircleColor returns.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telteza.soundbox.utils.DensityUtil;

/**
 * <p>颜色view</p>
 */
public class ColorView extends TextView {
    private Paint fillPaint;
    private Paint outlinePaint;
    /**
     * Stays -1 until setCircleColor is called. getCircleColor returns this, not the fillPaint color.
     */
    private int rgb = -1;

    public ColorView(Context context) {
        super(context);
        init();
    }

    private void init() {
        fillPaint = new Paint();
        outlinePaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), (float) 2.0));
        outlinePaint.setColor(Color.RED);
        // 0xFFFFFF has a zero alpha byte, so the fill is transparent and only the outline shows
        // until setCircleColor is called.
        fillPaint.setColor(0xFFFFFF);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radious;
        // The radius is half the smaller side. For example, a 200x120 view gives 60, and both
        // circles are drawn at 50.
        if (getHeight() > getWidth()) {
            radious = getWidth() / 2;
        } else {
            radious = getHeight() / 2;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radious - 10, fillPaint);
        // The outline shares the fill's radius and is drawn second, so its stroke lies over the
        // fill's edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radious - 10, outlinePaint);
    }

    public void setCircleColor(int color) {
        rgb = color;
        fillPaint.setColor(color);
        invalidate();
        // forceLayout marks this view for remeasuring, and requestLayout schedules the pass that
        // uses that mark.
        forceLayout();
        requestLayout();
    }

    public int getCircleColor() {
        return rgb;
    }
}
