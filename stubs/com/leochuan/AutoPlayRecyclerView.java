// Stand-in for ViewPagerLayoutManager (com.leochuan): a RecyclerView that moves on to the next item
// every few seconds while it is on screen and not touched, written from this app's calls.
package com.leochuan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every 3 seconds while attached and not being touched, it moves to the item after the one nearest
 * its centre, centring that item if it is on screen and otherwise scrolling to it, with a jump
 * when wrapping back to the first; without a LinearLayoutManager or with fewer than two items it
 * does nothing.
 */
public class AutoPlayRecyclerView extends RecyclerView {

    private static final long INTERVAL = 3000;

    private boolean mPlaying;

    private final Runnable mPlayNext = new Runnable() {
        @Override
        public void run() {
            playNext();
            postDelayed(this, INTERVAL);
        }
    };

    public AutoPlayRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPlayRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void playNext() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        int current = centerPosition((LinearLayoutManager) layoutManager);
        if (current == NO_POSITION) {
            return;
        }
        int next = (current + 1) % adapter.getItemCount();
        View nextView = layoutManager.findViewByPosition(next);
        if (nextView != null) {
            ScrollHelper.smoothScrollToTargetView(this, nextView);
        } else if (next == 0) {
            scrollToPosition(0);
        } else {
            smoothScrollToPosition(next);
        }
    }

    /** The adapter position of the child whose centre is nearest the centre of this view. */
    private int centerPosition(LinearLayoutManager layoutManager) {
        boolean horizontal = layoutManager.canScrollHorizontally();
        int center = horizontal ? getWidth() / 2 : getHeight() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2
                    : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private void start() {
        if (!mPlaying) {
            mPlaying = true;
            postDelayed(mPlayNext, INTERVAL);
        }
    }

    private void pause() {
        mPlaying = false;
        removeCallbacks(mPlayNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
