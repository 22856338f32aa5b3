/*
 * Shows a full-width popup menu built from one layout. Its six text items all report to a single
 * click listener passed in by the caller, so the caller tells them apart by view id. After
 * construction the caller can relabel the favorite item, hide the download item and set the title
 * text. The popup takes focus, and its content view consumes the touches it receives.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class PlayOrFavorWindow extends PopupWindow {
    private View mMenuView;
    private TextView tvTitle;
    private TextView tvPlay;
    private TextView tvFavor;
    private TextView tvCancel;
    private TextView tvShare;
    private TextView tvDownload;

    public PlayOrFavorWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the popup's width and height are set explicitly below instead.
        mMenuView = inflater.inflate(R.layout.play_or_favor_window, null);

        tvTitle = (TextView) mMenuView.findViewById(R.id.tv_dev_name);
        tvPlay = (TextView) mMenuView.findViewById(R.id.tv_play);
        tvFavor = (TextView) mMenuView.findViewById(R.id.tv_favor);
        tvCancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        tvShare = (TextView) mMenuView.findViewById(R.id.tv_share);
        tvDownload = (TextView) mMenuView.findViewById(R.id.tv_download);

        tvTitle.setOnClickListener(itemsOnClick);
        tvPlay.setOnClickListener(itemsOnClick);
        tvFavor.setOnClickListener(itemsOnClick);
        tvCancel.setOnClickListener(itemsOnClick);
        tvShare.setOnClickListener(itemsOnClick);
        tvDownload.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xe5e5e5);

        this.setBackgroundDrawable(dw);
        // Returning true marks each touch on the content view as handled; the text items still get
        // their clicks first, because child views receive touches before this listener.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * true shows the cancel-favorite string and false shows the add-favorite string, so the caller
     * passes whether the item is currently a favorite.
     */
    public void setFavor(boolean isFavor) {
        tvFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden item frees its space and the wrap-content popup
     * gets shorter.
     */
    public void setHideDownload(boolean hide) {
        tvDownload.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
