/*
 * An image view that works as a colour picker: touches are mapped to pixels of the drawable's
 * bitmap, a translucent circle in the picked colour is drawn at that point, and the colour goes to
 * an OnImageCallBack. Moves are throttled through a Handler so that at most one delayed callback
 * is pending, while other touch actions report at once. setRgb shifts every non-transparent
 * pixel's channels by an offset, copying the bitmap first if it cannot be edited.
 */
package com.telteza.soundbox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;

/**
 * 设置图片中选取某点的颜色
 */
public class RGBImageView extends ImageView {

    private Bitmap mBitmap;//bitmap对象，用来得到bitmap的像素
    private int mBitmapWidth;//bitmap的宽度
    private int mBitmapHeight;//bitmap的高度
    private Paint markerFillPaint;
    private Paint markerOutlinePaint;
    private int markerRadius;
    private int rgb;
    private float x;
    private float y;
    private OnImageCallBack back;
    /**
     * Delivers the colour captured when the message was posted, then reopens the gate so the next
     * move can schedule another callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            back.getRGB(msg.arg1);
            isBack = true;
            return false;
        }
    });
    private boolean isBack = true;

    public RGBImageView(Context context) {
        super(context);
        init(context);
    }

    public RGBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A BitmapDrawable must already be set when the view is built, for example from the
        // layout's src attribute. The size read here is kept for setRgb.
        mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        LogUtils.d(RGBImageView.class, "width is :" + mBitmapWidth + " height:" + mBitmapHeight);
        markerFillPaint = new Paint();
        markerFillPaint.setStyle(Paint.Style.FILL);
        markerOutlinePaint = new Paint();
        markerOutlinePaint.setStyle(Paint.Style.STROKE);
        markerOutlinePaint.setColor(0x55000000);
        markerOutlinePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        markerRadius=DensityUtil.dip2px(context,16);
    }

    public void setOnImageRGB(OnImageCallBack back) {
        this.back = back;
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        markerFillPaint.setColor(rgb);
        markerFillPaint.setAlpha(150);
        // A zero x, y or colour counts as nothing picked, so a touch on column or row zero draws
        // no marker.
        if (x != 0 && y != 0 && rgb != 0) {
            canvas.drawCircle(x + getPaddingLeft(), y + getPaddingTop(), markerRadius, markerFillPaint);
            canvas.drawCircle(x + getPaddingLeft(), y + getPaddingTop(), markerRadius, markerOutlinePaint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Coordinates are shifted by the padding and then used directly as bitmap pixel
                // indices, so the image is treated as drawn at its own size.
                getRGB(event.getX()-getPaddingLeft(), event.getY()-getPaddingTop(), true);
                break;
            default:
                getRGB(event.getX()-getPaddingLeft(), event.getY()-getPaddingTop(), false);
                break;
        }
        return true;
    }

    /**
     * 获取图片指定位置的颜色
     * @param x x轴的点
     * @param y y轴的点
     */
    private void getRGB(float x, float y, boolean isMove) {
        // Points outside the bitmap are ignored and leave the previous marker in place.
        if (y < 0 || y >= mBitmap.getHeight() || x >= mBitmap.getWidth() || x < 0) {
            return;
        }
        this.x = x;
        this.y = y;
        rgb = mBitmap.getPixel((int) x, (int) y);
        // A fully transparent pixel gives no redraw and no callback, though the stored point still
        // changes.
        if (rgb != 0) {
            invalidate();
            if (isMove) {
                // isBack is false while a message is queued, so moves during the 50 ms wait are
                // drawn but not reported.
                if (isBack && back != null) {
                    isBack = false;
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = rgb;
                    mHandler.sendMessageDelayed(msg, 50);
                }
            } else {
                if (back != null) {
                    back.getRGB(rgb);
                }
            }
        }
    }

    /**
     * 设置图片的颜色
     * @param progress 进度
     */
    public void setRgb(int progress) {
        LogUtils.d(RGBImageView.class, " progress:" + progress + "width :" + mBitmapWidth + " heigh:" + mBitmapHeight);
        // A bitmap decoded from resources is immutable and setPixel would throw; recolour a copy.
        if (!mBitmap.isMutable()) {
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            setImageBitmap(mBitmap);
        }
        // Channels over 255 wrap by subtracting 255, so red 200 with progress 100 becomes 300 and
        // then 45. Transparent pixels are skipped, and every recoloured pixel becomes fully
        // opaque.
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                int color = mBitmap.getPixel(j, i);
                if (color != 0) {
                    int r = Color.red(color) + progress;
                    int g = Color.green(color) + progress;
                    int b = Color.blue(color) + progress;
                    if (r > 255) r -= 255;
                    if (g > 255) g -= 255;
                    if (b > 255) b -= 255;
                    mBitmap.setPixel(j, i, Color.rgb(r, g, b));
                }
            }
        }
        invalidate();
    }

    /**
     * 回调
     */
    public interface OnImageCallBack {
        void getRGB(int rgb);
    }
}
