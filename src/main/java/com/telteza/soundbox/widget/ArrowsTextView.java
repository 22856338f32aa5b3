/*
 * A TextView that paints a light grey chevron pointing right against its right edge, under its
 * text.
 */
package com.telteza.soundbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 右侧带箭头的TextView
 */
public class ArrowsTextView extends TextView {

    private Paint paint;

    public ArrowsTextView(Context context) {
        super(context);
        initPaint();
    }

    public ArrowsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ArrowsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(0xffe0e0e0);
    }

    @Override protected void onDraw(Canvas canvas) {

        // The tip sits at the middle of the right edge, and each stroke runs half the height to
        // the left. For a 200x40 view the lines go from (200,20) to (180,0) and to (180,40).
        // Drawing before super.onDraw puts the text on top.
        canvas.drawLine(getWidth(), (float) (getHeight() / 2.0), (float) (getWidth() - getHeight() / 2.0), 0, paint);

        canvas.drawLine(getWidth(), (float) (getHeight() / 2.0), (float) (getWidth() - getHeight() / 2.0), getHeight(), paint);

        super.onDraw(canvas);
    }
}
