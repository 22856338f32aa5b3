// Stand-in for the DragListView library (com.woxthebox.draglistview) as modified for this app: a
// RecyclerView adapter over a list of items whose rows can be picked up and dragged, written from
// this app's calls.
package com.woxthebox.draglistview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;
    /** The list view this adapter is shown in; set by DragListView.setAdapter. */
    DragListView mDragListView;

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Subclasses call this first: it lets the holder start a drag in the list it is shown in.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mDragListView = mDragListView;
    }

    /** Moves one item in the list, used when a drag is dropped and reordering is allowed. */
    void changeItemPosition(int fromPosition, int toPosition) {
        if (mItemList == null || fromPosition < 0 || fromPosition >= mItemList.size()
                || toPosition < 0 || toPosition >= mItemList.size()) {
            return;
        }
        T item = mItemList.remove(fromPosition);
        mItemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        /** The view that starts a drag: the child with the grab handle id, or the whole row. */
        public View mGrabView;
        DragListView mDragListView;

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View grabView = itemView.findViewById(handleResId);
            mGrabView = grabView != null ? grabView : itemView;

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked();
                }
            };
            // The grab view consumes its own touches once it listens for presses, so it needs the
            // click too.
            itemView.setOnClickListener(click);
            mGrabView.setOnClickListener(click);

            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return startDrag();
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag();
                    }
                });
            }
        }

        private boolean startDrag() {
            return mDragListView != null && mDragListView.startDrag(this);
        }

        /** Called when the row is tapped. */
        public void onItemClicked() {
        }
    }
}
