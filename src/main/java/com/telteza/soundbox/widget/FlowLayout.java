/*
 * Measures and places children in rows. onMeasure walks the visible children and starts a new row
 * when the next child, with its margins and the gap, would pass the content width. It sums the row
 * widths and heights to size the layout. onLayout repeats the same test to position each child.
 * The layout-params overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.telteza.soundbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps to a new row when the next child does not fit.
 * Children's margins are honoured; mHorizontalSpacing and mVerticalSpacing add a gap between
 * neighbours and rows.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gaps in px, both 8 dp from init(), e.g. 16 px at density 2.
     */
    protected int mHorizontalSpacing;
    protected int mVerticalSpacing;

    public FlowLayout(Context context) {
        super(context);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int gap = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        mHorizontalSpacing = gap;
        mVerticalSpacing = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child goes on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space; INVISIBLE ones still do.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With widthUsed 0, each child may be as wide as the content area minus its own
            // margins, since its row is not yet known.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = lineEmpty ? cw : lineWidth + mHorizontalSpacing + cw;
            // A child on an empty row never wraps, so one wider than the content area gets a row
            // to itself. Example: width 300 px, gap 16, children 120 wide give 120, then 256, then
            // 392 > 300, so the third child wraps.
            if (!lineEmpty && needed > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The vertical gap is added only between rows; the last row's height is added
                // after the loop without one.
                usedHeight += lineHeight + mVerticalSpacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
            lineEmpty = false;
        }
        if (!lineEmpty) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight;
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent override or cap the content
        // size.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in this view's own coordinates, matching the width limit
        // used in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int start = lineEmpty ? x : x + mHorizontalSpacing;
            // Same wrap test as onMeasure, with x already including the left padding.
            if (!lineEmpty && start + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
                start = x;
            }
            int left = start + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // x ends after the child's right margin; the gap is added when the next child is
            // placed.
            x = start + cw;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast to MarginLayoutParams, so other params are rejected here and
        // converted by the methods below.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain params keep their width and height, with zero margins.
        return new MarginLayoutParams(p);
    }
}
