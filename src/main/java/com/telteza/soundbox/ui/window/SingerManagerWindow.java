/*
 * Builds a full-width popup of five buttons that all report to one click listener passed in by the
 * caller, who distinguishes them by view id. Callers can hide the add button and toggle the play
 * button's selected state. Unlike the other popups here, it never calls setFocusable or
 * setOutsideTouchable.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class SingerManagerWindow extends PopupWindow {
    private View mMenuView;
    private Button btnFavor;
    private Button btnAdd;
    private Button btnPlay;
    private Button btnDownload;
    private Button btnShare;

    public SingerManagerWindow(Context context, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.singer_manager_window, null);

        btnFavor = (Button) mMenuView.findViewById(R.id.btn_favor);
        btnAdd = (Button) mMenuView.findViewById(R.id.btn_add);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
        btnDownload = (Button) mMenuView.findViewById(R.id.btn_download);
        btnShare = (Button) mMenuView.findViewById(R.id.btn_share);

        btnFavor.setOnClickListener(listener);
        btnAdd.setOnClickListener(listener);
        btnPlay.setOnClickListener(listener);
        btnDownload.setOnClickListener(listener);
        btnShare.setOnClickListener(listener);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupwindow_style);

        // The popup background is taken from a drawable resource rather than built as a
        // ColorDrawable.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_null));

    }

    /**
     * GONE frees the button's space, so the wrap-content popup shrinks.
     */
    public void setBtnAddHide(boolean hide) {
        btnAdd.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the selected state, not the enabled state, so the button keeps receiving clicks and
     * only selector styling shows the flag.
     */
    public void setPlayEnable(boolean isEnable) {
        btnPlay.setSelected(isEnable);
    }
}
