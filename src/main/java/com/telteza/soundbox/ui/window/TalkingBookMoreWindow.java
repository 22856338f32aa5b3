/*
 * Builds a full-width popup with a caller-set title line and favor, share and play buttons that
 * all report to one click listener passed in by the caller, who tells them apart by view id. A
 * separate cancel button only dismisses the popup. Because the popup is focusable and
 * outside-touchable, a tap outside it also closes it.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class TalkingBookMoreWindow extends PopupWindow {
    private View mMenuView;
    private Button btnFavor;
    private Button btnShare;
    private Button btnPlay;
    private Button btnCancel;
    private TextView tvTitle;

    public TalkingBookMoreWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.talkingbook_more_window, null);


        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btnFavor = (Button) mMenuView.findViewById(R.id.btn_favor);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
        btnShare = (Button) mMenuView.findViewById(R.id.btn_share);
        tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);

        btnFavor.setOnClickListener(itemsOnClick);
        btnShare.setOnClickListener(itemsOnClick);
        btnPlay.setOnClickListener(itemsOnClick);

        // Cancel is kept off the caller's listener, so closing the popup never triggers a caller
        // action.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Together with setFocusable above, a touch outside the popup dismisses it.
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);

    }


    /**
     * Replaces the title text shown above the buttons.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
