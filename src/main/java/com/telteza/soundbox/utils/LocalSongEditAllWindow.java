/*
 * Bottom popup with a delete button and a play button. Both buttons report to one click listener
 * given by the caller, who tells them apart by view id. SetPlayEnable changes only the play
 * button's selected state, not its enabled state, so the button still receives clicks either way.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class LocalSongEditAllWindow extends PopupWindow {

    private View mMenuView;
    private Button btnDelete;
    private Button btnPlay;

    public LocalSongEditAllWindow(Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.local_song_edit_all, null);
        btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);

        btnDelete.setOnClickListener(itemsOnClick);
        btnPlay.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        // The popup is not focusable and does not close on outside touches. It stays up until the
        // caller dismisses it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.popupwindow_style);
        // Black with alpha 0xb0 of 0xff, about 69% opaque, as the popup background.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }
    public void SetPlayEnable(boolean isEnable){
        if(isEnable){
            btnPlay.setSelected(true);
        }else{
            btnPlay.setSelected(false);
        }
    }

}
