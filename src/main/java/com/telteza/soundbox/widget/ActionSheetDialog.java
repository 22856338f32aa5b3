/*
 * Builds a bottom-anchored dialog entirely in code. builder() creates the Dialog, a rounded white
 * column that addSheetItem fills, and a separate rounded cancel button below it. Each choice and
 * the cancel button dismiss the dialog on tap.
 */
package com.telteza.soundbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style action sheet at the bottom of the screen: a column of choices and a separate cancel
 * button. Use: new ActionSheetDialog(ctx).builder().addSheetItem(...).show(). A choice closes the
 * sheet before its listener runs.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemsLayout;
    /**
     * Choices added so far; decides whether a divider goes above the next one.
     */
    private int mItemCount;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Builds the dialog and its views. Must be called before the other methods.
     */
    public ActionSheetDialog builder() {
        int pad = dp(8);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mItemsLayout = new LinearLayout(mContext);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackground(roundBackground());
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Uses the platform's localized Cancel text; this button only dismisses.
        TextView cancel = createItemView(mContext.getString(android.R.string.cancel), Color.BLACK);
        cancel.setBackground(roundBackground());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelLp.topMargin = pad;
        root.addView(cancel, cancelLp);

        mDialog = new Dialog(mContext);
        // Dialog needs this before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent window, so only the rounded white cards show and not the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pinned to the bottom left with zero offset and stretched across the full width by
            // the MATCH_PARENT width below.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * Passing true here also makes the dialog cancelable, as Dialog does.
     */
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds one choice below the earlier ones.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // No divider above the first choice, so n choices get n - 1 lines of 1 px.
        if (mItemCount > 0) {
            View line = new View(mContext);
            line.setBackgroundColor(0xffd6d6d6);
            mItemsLayout.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // A null color falls back to Blue.
        TextView item = createItemView(strItem, (color == null ? SheetItemColor.Blue : color).getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        mItemsLayout.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        mItemCount++;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView createItemView(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Returns a new drawable on each call, since the column and the cancel button each need their
     * own bounds.
     */
    private GradientDrawable roundBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        return bg;
    }

    /**
     * Rounds to the nearest pixel: 8 dp at density 1.33 is 10.64, plus 0.5, so 11 rather than 10.
     */
    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public enum SheetItemColor {
        Blue(0xff037bff);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick();
    }
}
