// Stand-in for SlideAndDragListView (com.yydcdut.sdlv): one button of a row's swipe menu, written
// from this app's calls.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {

    int width;
    Drawable background;
    Drawable icon;
    /** 1: on the left, revealed by swiping right; -1: on the right, revealed by swiping left. */
    int direction = 1;

    private MenuItem() {
    }

    public static class Builder {

        private final MenuItem mItem = new MenuItem();

        public Builder setWidth(int width) {
            mItem.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            mItem.background = background;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mItem.icon = icon;
            return this;
        }

        public Builder setDirection(int direction) {
            mItem.direction = direction;
            return this;
        }

        public MenuItem build() {
            return mItem;
        }
    }
}
