/*
 * Bottom popup offering two modes and a cancel button, all handled by this class's onClick. A mode
 * tap passes one of the NetMode ints to the registered OnModeSelectListener, then closes the
 * window. It fills the width, wraps its height, takes focus, closes on outside touches and has a
 * fully transparent background.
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

public class ModeSelectWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private TextView tvMode1;
    private TextView tvMode2;
    private Button btnCancel;
    private OnModeSelectListener listener;

    public ModeSelectWindow(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        View v = LayoutInflater.from(mContext).inflate(R.layout.window_mode_select_bottom, null);
        setContentView(v);
        tvMode1 = (TextView) v.findViewById(R.id.tv_mode_1);
        tvMode2 = (TextView) v.findViewById(R.id.tv_mode_2);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);

        tvMode2.setOnClickListener(this);
        tvMode1.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSplitTouchEnabled(true);
        setAnimationStyle(R.style.popupwindow_style_net_mode);
        // Colour 0 is fully transparent in ARGB, so unlike the list sheets no dim is drawn behind
        // the panel.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View view) {
        // With no listener registered every tap is ignored, cancel included, so the window then
        // closes only by an outside touch or the back key.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.tv_mode_1:
                    // The listener is called before dismiss, so it runs while the window is still
                    // showing.
                    listener.onClick(NetMode.MODE_1);
                    dismiss();
                    break;
                case R.id.tv_mode_2:
                    listener.onClick(NetMode.MODE_2);
                    dismiss();
                    break;
            }
        }
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) {
        this.listener = listener;
    }


    /**
     * The two values passed to the listener: 875 for tv_mode_1 and 877 for tv_mode_2.
     */
    public static class NetMode {
        public static final int MODE_1 = 875;
        public static final int MODE_2 = 877;
    }

    public interface OnModeSelectListener {
        void onClick(int mode);
    }
}
