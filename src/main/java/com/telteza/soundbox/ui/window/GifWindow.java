/*
 * Full-screen popup that shows an animated GIF above a confirm and a close button. The constructor
 * inflates the layout and routes both buttons to this class's onClick. It also sets the window to
 * fill the screen, take focus and close on outside touches. A caller then picks the GIF with
 * setAlarmWindow or setStandbyWindow, and may register an OnBtnClickListener that hears of a
 * confirm tap before the window closes.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

@Deprecated
public class GifWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private ImageView imageView;
    private Button btnConfirm, btnClose;
    private OnBtnClickListener listener;

    public GifWindow(Context context) {
        super(context);
        this.mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.gif_popup_window, null);
        imageView = (ImageView) v.findViewById(R.id.iv_gif_window);
        btnClose = (Button) v.findViewById(R.id.btn_close);
        btnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSplitTouchEnabled(true);
        setAnimationStyle(R.style.popupwindow_style);


        btnClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void setAlarmWindow() {
        LogUtils.zk(GifWindow.class, "setAlarmWindow gif");
        // Glide decodes the resource as an animated GIF and, with SOURCE, keeps the original data
        // in its disk cache; the load completes asynchronously, so this can be called before or
        // after the window is shown.
        Glide.with(mContext).load(R.drawable.icon_naozhong2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public void setStandbyWindow() {
        LogUtils.zk(GifWindow.class, "setStandbyWindow gif");
        // Same loading path as the alarm variant; both target the one image view, so whichever
        // method is called last decides the GIF.
        Glide.with(mContext).load(R.drawable.icon_sleepy).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

    }

    /**
     * btn_close closes the window. For btn_confirm, when no listener is set the tap does nothing
     * and the window stays open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    // The listener is called first and the window is dismissed afterwards, so a
                    // listener that throws leaves the window open.
                    listener.onbtnClick();
                    dismiss();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the confirm button inert again.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        @Deprecated
        void onbtnCancle();

        void onbtnClick();
    }

}
