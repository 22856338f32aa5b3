package com.telteza.soundbox.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The design library's TabLayout under this package's name. Tab, OnTabSelectedListener,
 * TabLayoutOnPageChangeListener, newTab/addTab and setTabsFromPagerAdapter are the library's. The
 * tab strip (the row of tab views) is child 0 of this view.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
