/*
 * Shows a full-width popup holding a radio group whose first child starts out checked, and
 * forwards later selection changes to the listener passed in by the caller.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telteza.soundbox.ui.R;

public class SpeakerBottomWindow extends PopupWindow {
    private View mMenuView;

    public SpeakerBottomWindow(Context context, RadioGroup.OnCheckedChangeListener listener) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.ptr_buttom_view, null);
        RadioGroup rg = (RadioGroup) mMenuView.findViewById(R.id.rg);
        // The group's first child is cast to RadioButton, so the layout must place a RadioButton
        // first.
        RadioButton rb = (RadioButton) rg.getChildAt(0);
        // Checked before the listener is attached, so this initial selection is not reported to
        // the caller's listener.
        rb.setChecked(true);
        rg.setOnCheckedChangeListener(listener);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);
    }
}
