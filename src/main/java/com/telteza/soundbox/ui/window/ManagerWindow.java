/*
 * Full-width popup holding a play button and a delete button, both wired to the one listener
 * passed in, which tells them apart by view id. It is not made focusable here, and its background
 * comes from a drawable resource.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class ManagerWindow extends PopupWindow {
    private View mMenuView;
    private Button btnPlay;
    private Button btnDetele;

    public ManagerWindow(Context context, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.manager_window, null);
        btnDetele = (Button) mMenuView.findViewById(R.id.btn_delete);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
        btnDetele.setOnClickListener(listener);
        btnPlay.setOnClickListener(listener);


        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.popupwindow_style);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_null));
    }

    public void setPlayClickable(boolean isClickable) {
        // When false, taps on play no longer reach the listener; this is separate from the
        // selected state set by setPlayEnable.
        btnPlay.setClickable(isClickable);
    }

    public void setPlayEnable(boolean isEnable) {
        // Only the selected state changes, which a drawable state list can show; clicks still go
        // through unless setPlayClickable(false) was called.
        btnPlay.setSelected(isEnable);
    }
}
