/*
 * Animates rings from the time of start(). Each frame works out, from the elapsed time, which
 * rings are still alive and draws each one bigger and fainter with age, then asks for the next
 * frame. Once stop() or detaching clears mRunning, onDraw returns before posting, so the frame
 * loop ends.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar ripple: rings grow out from the centre and fade, a new one every RING_INTERVAL ms, while
 * started. start() and stop() switch the animation.
 */
public class WhewView extends View {

    private static final long RING_DURATION = 3000;
    private static final long RING_INTERVAL = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    /**
     * Ring ages are measured from this time.
     */
    private long mStartTime;

    public WhewView(Context context) {
        super(context);
        init();
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xfff54337);
    }

    public void start() {
        // A second start while running does not reset the rings.
        if (!mRunning) {
            mRunning = true;
            mStartTime = System.currentTimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - mStartTime;
        // Every ring still alive: the newest started at the last interval mark.
        for (long born = elapsed - elapsed % RING_INTERVAL; born >= 0 && elapsed - born < RING_DURATION;
             born -= RING_INTERVAL) {
            // At elapsed 2500, rings were born at 2000, 1000 and 0, at fractions 1/6, 1/2 and 5/6;
            // each one grows to the full radius as its alpha falls from 160 to 0.
            float fraction = (elapsed - born) / (float) RING_DURATION;
            mPaint.setAlpha((int) (160 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
        }
        // Keeps the frame loop going only while the view is running, because the early return
        // above skips this call.
        postInvalidateOnAnimation();
    }
}
