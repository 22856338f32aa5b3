/*
 * Full-width, wrap-height popup showing the play-or-delete layout over a dimmed backdrop of black
 * at alpha 176 of 255. No click listeners are attached to its views here, and it is not made
 * focusable.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class PlayOrDeleteWindow extends PopupWindow {
    private View mMenuView;

    public PlayOrDeleteWindow(Context context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.window_play_or_delete, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.popupwindow_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
