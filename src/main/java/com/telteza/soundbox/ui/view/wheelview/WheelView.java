/*
 * State is the current item plus mScrollOffset, a pixel offset from it. Finger drags go straight
 * to scrollBy. Flings and the final snap run on a Scroller, which computeScroll polls every frame
 * and feeds to scrollBy as deltas. scrollBy folds each whole row of offset into the current item
 * and tells the listeners. justify animates any leftover offset back to zero. onDraw draws the
 * rows around the middle shifted by the offset, lines around the middle row and fades at both
 * edges.
 */
package com.telteza.soundbox.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: VISIBLE_ITEMS rows, the middle one is the current item. Drag or fling to
 * turn it; it always comes to rest on an item. Items come from an ArrayWheelAdapter; the top and
 * bottom fade into the colours given to setShadowColor.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> mAdapter;
    /**
     * Stays within the adapter's items, or 0 when there are none.
     */
    private int mCurrentItem;
    /**
     * Pixel offset of the wheel from the current item while it is being dragged or flung.
     */
    private int mScrollOffset;
    /**
     * Told by scrollBy when the item changes, and by every setCurrentItem call.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Paint mShadowPaint = new Paint();
    /**
     * Passed to both edge gradients, listed from the edge inwards.
     */
    private int[] mShadowColors = new int[]{0xff111111, 0x00aaaaaa, 0x00aaaaaa};
    /**
     * Zero until itemHeight first computes it.
     */
    private int mItemHeight;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * Scroller runs always start at 0, so each frame's delta is measured against the last y seen
     * here.
     */
    private int mLastScrollerY;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(24 * scaled);
        mTextPaint.setColor(0xff333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffcccccc);
        mLinePaint.setStrokeWidth(Math.max(1f, density));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        // Stops any running fling so it does not go on turning over the new items.
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        int count = getItemsCount();
        // The current item is pulled back inside the new items, so 7 with 5 items becomes 4, and
        // any index with no items becomes 0; the listeners are not told.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to the item and tells the changing listeners, even if it was already there.
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // Stops a running fling or snap so it cannot move the wheel off the new item.
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        mCurrentItem = index;
        notifyChangingListeners();
        invalidate();
    }

    /**
     * Colours of the fade at the top and bottom edges, from the edge inwards.
     */
    public void setShadowColor(int start, int middle, int end) {
        mShadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void notifyChangingListeners() {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, mCurrentItem);
        }
    }

    private int getItemsCount() {
        return mAdapter != null ? mAdapter.getItemsCount() : 0;
    }

    private int itemHeight() {
        // Computed once; the text size is only set in the constructor, so the cached value stays
        // right. The factor 1.6 leaves space between rows.
        if (mItemHeight == 0) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            mItemHeight = (int) ((fm.descent - fm.ascent) * 1.6f);
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width of "00" is the least allowed, so short items still get a usable width.
        float maxText = mTextPaint.measureText("00");
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text != null) {
                maxText = Math.max(maxText, mTextPaint.measureText(text.toString()));
            }
        }
        int wantedWidth = (int) (maxText * 2) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Enough rows to cover half the height, plus two so rows scrolling in are already drawn; a
        // height of 300 with h 60 draws i from -4 to 4.
        int half = getHeight() / (2 * h) + 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            CharSequence text = mAdapter != null ? mAdapter.getItemText(index) : null;
            // getItemText returns null outside the items, so rows past either end are left blank.
            if (text == null) {
                continue;
            }
            // A positive offset shifts the rows up, which shows later items.
            float y = centerY + i * h - mScrollOffset;
            canvas.drawText(text.toString(), centerX, y + baselineShift, mTextPaint);
        }
        // Lines above and below the selected row.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mLinePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mLinePaint);

        // The fade reaches from the edge to the line of the middle row, and the same height is
        // used at the bottom.
        float shadowHeight = centerY - h / 2f;
        if (shadowHeight > 0) {
            mShadowPaint.setShader(new LinearGradient(0, 0, 0, shadowHeight, mShadowColors, null,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shadowHeight, mShadowPaint);
            // This gradient runs upward from the bottom edge, so the start colour sits at the edge
            // at both ends.
            mShadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - shadowHeight,
                    mShadowColors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shadowHeight, getWidth(), getHeight(), mShadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without consuming the touch when there is nothing to turn.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch halts a running fling or snap, so the finger takes over where the
                // wheel is.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moving the finger up makes dy positive, which turns toward later items.
                scrollBy((int) (mLastY - y));
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second and capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A cancelled touch never flings; a slow lift only snaps to the nearest item.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerY = 0;
                    // The velocity is negated to match scrollBy's sign. The limits are wide, so a
                    // fling is stopped by scrollBy's edge check rather than by the Scroller.
                    mScroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            // Hitting an end stops the fling early, and justify then pulls the wheel back from its
            // overshoot.
            boolean stopped = scrollBy(delta);
            if (stopped || mScroller.isFinished()) {
                mScroller.forceFinished(true);
                // When a justify run itself finishes, the offset is already 0, so no new snap
                // starts.
                if (mScrollOffset != 0) {
                    justify();
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Turns the wheel by dy pixels (positive moves to later items), switching the current item
     * as rows pass the middle. Returns true when the wheel hit its first or last item.
     */
    private boolean scrollBy(int dy) {
        int h = itemHeight();
        int count = getItemsCount();
        mScrollOffset += dy;
        // With h 60, an offset of 100 gives 1 step and a remainder of 40; 40 is more than 30, so
        // it becomes 2 steps and the offset becomes -20. Java's % keeps the sign, so -100 gives -2
        // steps and +20.
        int steps = mScrollOffset / h;
        int offset = mScrollOffset % h;
        if (Math.abs(offset) > h / 2) {
            steps += offset > 0 ? 1 : -1;
        }
        int target = mCurrentItem + steps;
        boolean atEdge = false;
        if (target < 0) {
            target = 0;
            atEdge = true;
        } else if (target > count - 1) {
            target = count - 1;
            atEdge = true;
        }
        mScrollOffset -= (target - mCurrentItem) * h;
        // With h 60, the pull past an end is limited to 30 pixels either way.
        if (atEdge) {
            // The wheel can be pulled only a little past its ends.
            mScrollOffset = Math.max(-h / 2, Math.min(h / 2, mScrollOffset));
        }
        // Listeners are told once per call, with the final item, even when several rows pass in
        // one move.
        if (target != mCurrentItem) {
            mCurrentItem = target;
            notifyChangingListeners();
        }
        invalidate();
        // computeScroll uses this to end a fling at the first or last item.
        return atEdge;
    }

    /**
     * Brings the wheel to rest with the current item in the middle.
     */
    private void justify() {
        if (mScrollOffset != 0) {
            // Reset because the new run starts at 0, and computeScroll measures deltas from here.
            mLastScrollerY = 0;
            // Scrolls by minus the offset over 200 ms; an offset of -20 runs the Scroller from 0
            // to 20, and scrollBy brings the offset to 0.
            mScroller.startScroll(0, 0, 0, -mScrollOffset, 200);
            postInvalidateOnAnimation();
        }
    }
}
