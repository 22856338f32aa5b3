package com.telteza.soundbox.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telteza.soundbox.widget.tablayout.TabLayout;

/**
 * Narrows the tab indicator by giving every tab view side margins; the indicator follows the tab
 * view's bounds. Call it after layout (e.g. from tabs.post).
 */
public class TablayoutUtils {

    /**
     * leftDip and rightDip become each tab's left and right margins, topDip its top margin
     * (negative values lift the tab text), all in dp.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip, int topDip) {
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int left = DensityUtil.dip2px(tabs.getContext(), leftDip);
        int right = DensityUtil.dip2px(tabs.getContext(), rightDip);
        int top = DensityUtil.dip2px(tabs.getContext(), topDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = left;
            lp.rightMargin = right;
            lp.topMargin = top;
            tab.setLayoutParams(lp);
            tab.invalidate();
        }
    }
}
