package com.telteza.soundbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that grows with its rows up to the height given to setListViewHeight and scrolls
 * beyond it.
 */
public class HTListView extends ListView {

    /**
     * Maximum height in px; 0 or less leaves the normal ListView measuring.
     */
    private int mMaxHeight;

    public HTListView(Context context) {
        super(context);
    }

    public HTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeight(int height) {
        mMaxHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int limit = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(mMaxHeight, size);
            if (mode != MeasureSpec.EXACTLY || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
