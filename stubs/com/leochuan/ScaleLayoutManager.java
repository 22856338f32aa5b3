// Stand-in for ViewPagerLayoutManager (com.leochuan): a linear carousel layout whose items shrink
// as they move away from the centre, written from this app's calls.
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Children are laid out as by LinearLayoutManager, with the item space added as a decoration, and
 * after each layout or scroll every child's scale and visibility are set from its distance to the
 * centre.
 */
public class ScaleLayoutManager extends LinearLayoutManager {

    private int mItemSpace;
    private float mMinScale = 0.8f;
    private int mMaxVisibleItemCount;
    private RecyclerView mRecyclerView;

    /** Puts mItemSpace pixels between neighbouring items along the scroll direction. */
    private final RecyclerView.ItemDecoration mSpaceDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int before = mItemSpace / 2;
            int after = mItemSpace - before;
            if (getOrientation() == HORIZONTAL) {
                outRect.set(before, 0, after, 0);
            } else {
                outRect.set(0, before, 0, after);
            }
        }
    };

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        mItemSpace = itemSpace;
    }

    public void setItemSpace(int itemSpace) {
        mItemSpace = itemSpace;
        if (mRecyclerView != null) {
            mRecyclerView.invalidateItemDecorations();
        }
    }

    /** The scale of an item one step or more away from the centre; the centred item has scale 1. */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
        requestLayout();
    }

    /** At most this many items around the centre are shown; 0 or less shows all that fit. */
    public void setMaxVisibleItemCount(int count) {
        mMaxVisibleItemCount = count;
        requestLayout();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.removeItemDecoration(mSpaceDecoration);
        view.addItemDecoration(mSpaceDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mSpaceDecoration);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        applyScale();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyScale();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        applyScale();
        return scrolled;
    }

    private void applyScale() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float start = horizontal ? getDecoratedLeft(child) : getDecoratedTop(child);
            float end = horizontal ? getDecoratedRight(child) : getDecoratedBottom(child);
            float step = Math.max(1f, end - start);
            float distance = Math.abs((start + end) / 2f - center);
            float fraction = Math.min(1f, distance / step);
            float scale = 1f - (1f - mMinScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // With a count of 3 an item stays visible up to 1.5 item widths from the centre, so
            // the centred item and one on each side show; hidden items are still laid out and keep
            // their space.
            boolean visible = mMaxVisibleItemCount <= 0
                    || distance <= step * (mMaxVisibleItemCount - 1) / 2f + step / 2f;
            child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
