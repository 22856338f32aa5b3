// Stand-in for SlideAndDragListView (com.yydcdut.sdlv): the swipe menu of a row, written from this
// app's calls.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    private final boolean mWannaTransparentWhileDragging;
    private final int mMenuViewType;
    private final List<MenuItem> mItems = new ArrayList<>();

    /**
     * @param wannaTransparentWhileDragging whether the dragged row is drawn half transparent
     * @param menuViewType                  the adapter view type whose rows get this menu
     */
    public Menu(boolean wannaTransparentWhileDragging, int menuViewType) {
        mWannaTransparentWhileDragging = wannaTransparentWhileDragging;
        mMenuViewType = menuViewType;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }

    boolean isWannaTransparentWhileDragging() {
        return mWannaTransparentWhileDragging;
    }

    int getMenuViewType() {
        return mMenuViewType;
    }

    /** The items shown on one side, in the order they were added. */
    List<MenuItem> getItems(int direction) {
        List<MenuItem> items = new ArrayList<>();
        for (MenuItem item : mItems) {
            if (item.direction == direction) {
                items.add(item);
            }
        }
        return items;
    }
}
