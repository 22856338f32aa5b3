/*
 * Bottom popup for choosing between outer network and intranet, with a cancel button, all handled
 * by this class's onClick. A choice passes one of the NetMode ints to the registered
 * OnNetSelectListener, then closes the window. It fills the width, wraps its height, takes focus,
 * closes on outside touches and has a fully transparent background.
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

public class NetModeSelectWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private TextView tvOuterNet;
    private TextView tvIntranet;
    private Button btnCancel;
    private OnNetSelectListener listener;

    public NetModeSelectWindow(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        View v = LayoutInflater.from(mContext).inflate(R.layout.window_net_mode_select, null);
        setContentView(v);
        tvOuterNet = (TextView) v.findViewById(R.id.tv_outer_net);
        tvIntranet = (TextView) v.findViewById(R.id.tv_intranet);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);

        tvIntranet.setOnClickListener(this);
        tvOuterNet.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSplitTouchEnabled(true);
        setAnimationStyle(R.style.popupwindow_style_net_mode);
        // Colour 0 is fully transparent in ARGB, so no dim is drawn behind the panel.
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
                case R.id.tv_outer_net:
                    // The listener is called before dismiss, so it runs while the window is still
                    // showing.
                    listener.onClick(NetMode.OUTER_NET);
                    dismiss();
                    break;
                case R.id.tv_intranet:
                    listener.onClick(NetMode.INTRANET);
                    dismiss();
                    break;
            }
        }
    }

    public void setOnNetSelectListener(OnNetSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The two values passed to the listener: 875 for outer network and 877 for intranet, the same
     * numbers as ModeSelectWindow.NetMode.
     */
    public static class NetMode {
        public static final int OUTER_NET = 875;
        public static final int INTRANET = 877;
    }

    public interface OnNetSelectListener {
        void onClick(int mode);
    }
}
