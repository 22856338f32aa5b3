// Stand-in for the DragListView library (com.woxthebox.draglistview) as modified for this app: a
// pull-to-refresh layout that asks a given view (the drag list's RecyclerView) whether it can
// still scroll up, written from this app's calls.
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class DragSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollingView;

    public DragSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DragSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pull only starts a refresh while this view is scrolled to its top. */
    public void setScrollingView(View scrollingView) {
        mScrollingView = scrollingView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScrollingView != null) {
            return mScrollingView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
