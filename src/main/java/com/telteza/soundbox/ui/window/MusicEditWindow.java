/*
 * Popup whose content comes from a MusicEditAdapter rather than being built here; nothing is set
 * up until setAdapter provides the content view. backgroundAlpha fades the host activity's window,
 * and a dismiss listener restores it to fully opaque.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class MusicEditWindow extends PopupWindow {
    private Activity mContext;
    private MusicEditAdapter mAdapter;

    public MusicEditWindow(Activity context) {
        super(context);
        this.mContext = context;

    }

    /**
     * Must run before the window is shown; a later call rebuilds the content from the new adapter
     * and replaces the dismiss listener.
     */
    public void setAdapter(MusicEditAdapter adapter) {
        this.mAdapter = adapter;
        View menuView = mAdapter.onCreateView();

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0x00000000);

        this.setBackgroundDrawable(dw);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consumes every touch that reaches the content view itself, so taps on its empty
                // areas do nothing.
                return true;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Sets the alpha of the activity's whole window; for example, 0.5f makes it half transparent,
     * and 1f, used on dismiss, makes it opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
