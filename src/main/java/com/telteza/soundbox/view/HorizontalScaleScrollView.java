/*
 * Draws a horizontal ruler that scrolls under a fixed centre pointer and turns its scroll offset
 * into the current scale. The scale at an offset is mMin + scrollX / mScaleMargin, so scrollX 0
 * puts mMin under the pointer and maxScrollX() puts mMax there. Touch moves scrollX directly, and
 * a fast release hands a fling to mScroller, which computeScroll advances each frame. Every stop
 * ends in settle(), which snaps to a mark. onScrollChanged reports each new scale, whatever caused
 * the scroll.
 */
package com.telteza.soundbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Horizontal ruler: a short mark for every scale, a middle mark every 5 and a long mark with its
 * label (scale / 10, e.g. 980 -> "98") every 10. Dragging or flinging moves the ruler; when it
 * stops, it settles on the nearest mark. The red pointer stays in the middle of the view.
 */
public class HorizontalScaleScrollView extends BaseScaleView {

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mPointerPaint;
    /**
     * Created on the first touch event and recycled on up or cancel, so it covers one gesture.
     */
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public HorizontalScaleScrollView(Context context) {
        super(context);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the BaseScaleView constructor, before this class's field initializers. The
     * fields set here must stay without initializers, or those would reset them afterwards.
     */
    @Override
    protected void initVar() {
        float density = getResources().getDisplayMetrics().density;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xff999999);
        mLinePaint.setStrokeWidth(Math.max(1f, density));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(0xfff54337);
        mPointerPaint.setStrokeWidth(2 * density);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    /**
     * Scroll offset that puts mMax under the pointer: with mScaleMargin 20 px, (1090 - 760) * 20 =
     * 6600.
     */
    private int maxScrollX() {
        return (mMax - mMin) * mScaleMargin;
    }

    @Override
    protected void scrollToScale(int scale) {
        scrollTo((scale - mMin) * mScaleMargin, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest mark. For example, scrollX 1013 at 20 px per mark is 50.65, giving
        // 760 + 51 = 811.
        int scale = mMin + Math.round(l / (float) mScaleMargin);
        scale = Math.max(mMin, Math.min(mMax, scale));
        if (scale != mCurScale) {
            onScaleChanged(scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float half = getWidth() / 2f;
        float longLine = height * 0.45f;
        float midLine = height * 0.3f;
        float shortLine = height * 0.2f;
        // Only the marks that can be on screen are drawn.
        int first = Math.max(mMin, mMin + (int) ((getScrollX() - half) / mScaleMargin) - 1);
        // The canvas is already shifted by getScrollX(), so the visible span is scrollX ± half.
        // One extra mark on each side covers marks cut at the edges, and mMin/mMax bound the loop.
        int last = Math.min(mMax, mMin + (int) ((getScrollX() + half) / mScaleMargin) + 1);
        for (int scale = first; scale <= last; scale++) {
            float x = half + (scale - mMin) * mScaleMargin;
            float len = scale % 10 == 0 ? longLine : (scale % 5 == 0 ? midLine : shortLine);
            canvas.drawLine(x, 0, x, len, mLinePaint);
            if (scale % 10 == 0) {
                // ascent() is negative, so the baseline lands one text height plus 4 px below the
                // long mark.
                canvas.drawText(String.valueOf(scale / 10), x, longLine - mTextPaint.ascent() + 4,
                        mTextPaint);
            }
        }
        float pointerX = getScrollX() + half;
        canvas.drawLine(pointerX, 0, pointerX, height * 0.6f, mPointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Dragging right lowers scrollX, so the ruler follows the finger; the clamp stops
                // it at both ends.
                int target = getScrollX() + (int) (mLastX - x);
                scrollTo(Math.max(0, Math.min(maxScrollX(), target)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Only a real lift that is fast enough flings. The velocity is negated because a
                // finger moving right scrolls toward smaller scrollX. A cancel or a slow lift
                // snaps at once.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX(), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame until it is done,
        // then snaps. After a snap animation, settle() finds the ruler already on a mark and
        // starts nothing, which ends the loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Slides the ruler to the nearest mark.
     */
    private void settle() {
        // Nearest multiple of mScaleMargin: scrollX 1013 at 20 px gives round(50.65) = 51, so
        // 1020.
        int target = Math.round(getScrollX() / (float) mScaleMargin) * mScaleMargin;
        target = Math.max(0, Math.min(maxScrollX(), target));
        if (target != getScrollX()) {
            mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
            postInvalidateOnAnimation();
        }
    }
}
