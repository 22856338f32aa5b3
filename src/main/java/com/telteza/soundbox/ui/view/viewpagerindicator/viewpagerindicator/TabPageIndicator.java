/*
 * Keeps a TabStrip of TextView tabs, one per adapter page, inside a horizontal scroller. Two paths
 * lead to selectTab: a tap sets the pager's page directly, and a swipe arrives through
 * mPageListener, which is registered on the bound pager. selectTab stores mSelectedIndex, which
 * TabStrip reads to draw the underline. Tabs are built only in notifyDataSetChanged, which
 * setViewPager calls.
 */
package com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs above a ViewPager, one per page, titled by the adapter's getPageTitle. A tap on a
 * tab shows its page; a swipe selects the tab, which is drawn red and underlined and scrolled into
 * view. Page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xfff54337;
    private static final int COLOR_NORMAL = 0xff333333;

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * The outside listener; it gets each pager callback after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Shared with TabStrip.dispatchDraw, which draws the underline under this index.
     */
    private int mSelectedIndex;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is selected before the outside listener hears of the page.
            selectTab(position);
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    private final OnClickListener mTabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the page position, set in notifyDataSetChanged.
            int index = (Integer) v.getTag();
            if (mViewPager != null) {
                // When the page changes, onPageSelected also calls selectTab with the same index,
                // so the selection is applied twice.
                mViewPager.setCurrentItem(index);
            }
            selectTab(index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With few tabs the row is stretched to the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds to the pager and builds the tabs from its adapter (which should already be set).
     */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does not rebuild the tabs; notifyDataSetChanged does that.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks from the old pager so its swipes stop moving these tabs.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
        }
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the tabs from the adapter's current pages and titles.
     */
    public void notifyDataSetChanged() {
        // Old tabs are cleared first, so with no pager or no adapter the row is left empty.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int padH = dp(16);
        int padV = dp(10);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(mTabClick);
            // Weight 1 shares out the extra width when setFillViewport stretches a short row.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        int current = mViewPager.getCurrentItem();
        // If the pager's item lies past the new tabs, the first tab is selected instead.
        selectTab(current < count ? current : 0);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        // The index is not checked: selectTab with an index past the tabs selects none of them and
        // draws no underline.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        mTabStrip.invalidate();
        final View tab = mTabStrip.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll uses tab positions after layout, as when the tabs were just
            // rebuilt; a tab at left 400 and 100 wide, in a view 300 wide, scrolls to 300.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the selected tab where the row is wider than the view.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private int dp(float dp) {
        // Rounded to the nearest pixel: 16 dp at density 1.5 gives 24.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Holds the tab views and draws the underline below the selected one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mLinePaint = new Paint();
        private final int mLineHeight;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            mLinePaint.setColor(COLOR_SELECTED);
            mLineHeight = dp(2);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The underline is drawn after the children so it lies over the bottom edge of the
            // selected tab.
            super.dispatchDraw(canvas);
            View tab = getChildAt(mSelectedIndex);
            if (tab != null) {
                canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(),
                        mLinePaint);
            }
        }
    }
}
