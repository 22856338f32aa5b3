// Stand-in for the DragListView library (com.woxthebox.draglistview) as modified for this app: a
// list whose rows are picked up by a long press and dragged under the finger, reporting the row
// dragged over (to group one speaker with another) and the drop, written from this app's calls.
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        /** Called on every finger move while a row is dragged. */
        void onItemDragging();

        /** toPosition is the row under the finger on release, or fromPosition if there is none. */
        void onItemDragEnded(int fromPosition, int toPosition);
    }

    public interface DragOverListener {
        /** The finger came over the row at position; this may be the dragged row itself. */
        void onItemDragOver(int position);
    }

    private RecyclerView mRecyclerView;
    private DragItemAdapter<?, ?> mAdapter;
    private DragListListener mDragListListener;
    private DragOverListener mDragOverListener;
    private boolean mCanDragHorizontally = true;
    private boolean mDisableReorderWhenDragging;

    private float mTouchX;
    private float mTouchY;
    private boolean mDragging;
    private boolean mChildrenCancelled;
    private View mDragView;
    private int mDragFromPosition;
    private int mDragOverPosition;
    private float mDragStartX;
    private float mDragStartY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setMotionEventSplittingEnabled(false);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        mAdapter = adapter;
        adapter.mDragListView = this;
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setDragOverListener(DragOverListener listener) {
        mDragOverListener = listener;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    /** When true a dropped row stays where it was; the listeners are still told the drop. */
    public void setDisableReorderWhenDragging(boolean disableReorder) {
        mDisableReorderWhenDragging = disableReorder;
    }

    /** Picks up the holder's row at the last touch point. Called by the holder's grab view. */
    boolean startDrag(DragItemAdapter.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (mDragging || position == RecyclerView.NO_POSITION) {
            return false;
        }
        mDragging = true;
        mChildrenCancelled = false;
        mDragView = holder.itemView;
        mDragFromPosition = position;
        mDragOverPosition = RecyclerView.NO_POSITION;
        mDragStartX = mTouchX;
        mDragStartY = mTouchY;
        // Drawn above the other rows while it moves.
        ViewCompat.setTranslationZ(mDragView, 8 * getResources().getDisplayMetrics().density);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mDragListListener != null) {
            mDragListListener.onItemDragStarted(position);
        }
        updateDragOver(mTouchX, mTouchY);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        if (!mDragging) {
            return super.dispatchTouchEvent(ev);
        }
        if (!mChildrenCancelled) {
            // The rows and the RecyclerView stop handling this gesture once the drag owns it.
            mChildrenCancelled = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationY(mTouchY - mDragStartY);
                if (mCanDragHorizontally) {
                    mDragView.setTranslationX(mTouchX - mDragStartX);
                }
                if (mDragListListener != null) {
                    mDragListListener.onItemDragging();
                }
                updateDragOver(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                updateDragOver(mTouchX, mTouchY);
                endDrag(mDragOverPosition != RecyclerView.NO_POSITION ? mDragOverPosition : mDragFromPosition);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(mDragFromPosition);
                break;
            default:
                break;
        }
        return true;
    }

    /** Tells the over-listener when the finger comes onto a different row. */
    private void updateDragOver(float x, float y) {
        float rx = x - mRecyclerView.getLeft();
        float ry = y - mRecyclerView.getTop();
        View over = null;
        for (int i = 0; i < mRecyclerView.getChildCount() && over == null; i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child != mDragView && contains(child, rx, ry)) {
                over = child;
            }
        }
        // The dragged row counts at the place it was laid out, not where it is drawn.
        if (over == null && contains(mDragView, rx, ry)) {
            over = mDragView;
        }
        int position = over == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(over);
        if (position != mDragOverPosition) {
            mDragOverPosition = position;
            if (position != RecyclerView.NO_POSITION && mDragOverListener != null) {
                mDragOverListener.onItemDragOver(position);
            }
        }
    }

    private static boolean contains(View view, float x, float y) {
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    private void endDrag(int toPosition) {
        mDragging = false;
        View view = mDragView;
        mDragView = null;
        view.setTranslationX(0);
        view.setTranslationY(0);
        ViewCompat.setTranslationZ(view, 0);
        if (!mDisableReorderWhenDragging && toPosition != mDragFromPosition && mAdapter != null) {
            mAdapter.changeItemPosition(mDragFromPosition, toPosition);
        }
        if (mDragListListener != null) {
            mDragListListener.onItemDragEnded(mDragFromPosition, toPosition);
        }
    }
}
