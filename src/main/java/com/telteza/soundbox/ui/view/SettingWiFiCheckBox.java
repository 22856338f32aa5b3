/*
 * A CheckBox that draws one bitmap, decoded at construction, over its normal rendering. The bitmap
 * is placed against the right edge when checked and against the left edge when unchecked. The
 * vertical offset is converted on every draw.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;

/**
 * <p>单选框</p>
 */
public class SettingWiFiCheckBox extends CheckBox {
    private Context mContext;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Vertical offset given to DensityUtil.dip2px each time the view draws.
     */
    private int top = 4;

    public SettingWiFiCheckBox(Context context) {
        super(context);
        init(context);
    }

    public SettingWiFiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cb_button);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // Subtracting the bitmap width from the view width puts the bitmap flush right. For
            // example, 240 - 48 = 192.
            canvas.drawBitmap(mBitmap, getWidth() - mBitmap.getWidth(), DensityUtil.dip2px(mContext, top), mPaint);
        } else {
            canvas.drawBitmap(mBitmap, 0, DensityUtil.dip2px(mContext, top), mPaint);
        }
    }
}
