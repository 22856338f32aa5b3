// Stand-in for ViewPagerLayoutManager (com.leochuan): scrolling helpers, written from this app's
// calls.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollHelper {

    /** Smoothly scrolls the list so that the given item view ends up in its centre. */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            int parentCenter = recyclerView.getWidth() / 2;
            int childCenter = (targetView.getLeft() + targetView.getRight()) / 2;
            recyclerView.smoothScrollBy(childCenter - parentCenter, 0);
        } else if (layoutManager.canScrollVertically()) {
            int parentCenter = recyclerView.getHeight() / 2;
            int childCenter = (targetView.getTop() + targetView.getBottom()) / 2;
            recyclerView.smoothScrollBy(0, childCenter - parentCenter);
        }
    }
}
