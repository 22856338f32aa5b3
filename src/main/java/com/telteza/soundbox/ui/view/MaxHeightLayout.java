/*
 * A FrameLayout whose height is capped at a pixel limit that is fixed once at construction. The
 * limit comes from two optional MaxHeightView attributes, a ratio (default 0.6) and an absolute
 * height (default 0). With no positive height, the cap is the ratio times the screen height.
 * Otherwise it is the smaller of the height and that product. onMeasure rewrites the incoming
 * height spec with the cap before FrameLayout measures the children.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telteza.soundbox.ui.R;

public class MaxHeightLayout extends FrameLayout {
    private static final float DEFAULT_MAX_RADIO = (float) 0.6;
    private static final float DEFAULT_MAX_HEIGHT = (float) 0.0;
    private float mMaxRadio = DEFAULT_MAX_RADIO;
    /**
     * Both fields hold raw attribute values until init turns mMaxHeight into the final cap, so
     * initAttr must run before init.
     */
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;


    public MaxHeightLayout(Context context) {
        super(context);
        // There are no attributes here, so the cap is always 0.6 of the screen height.
        init(context);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        init(context);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Every mode is capped, including UNSPECIFIED. The original mode is kept in the new spec,
        // except UNSPECIFIED, which becomes AT_MOST with the max height as its size.
        if ((heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.UNSPECIFIED)) {
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                // The float cap is truncated to an int, so 1199.7 becomes 1199.
                heightSize = (int) mMaxHeight;
                heightMode = MeasureSpec.AT_MOST;
            } else if (heightSize <= mMaxHeight) {

            } else {
                // For example, EXACTLY 1500 with a 1200 cap becomes EXACTLY 1200, while a size at
                // or below the cap passes through unchanged.
                heightSize = (int) mMaxHeight;
            }

        }
        Log.d("MaxHeightLayout", "Measure  is :" + heightSize);
        // Width is passed through untouched, and only the height spec is replaced.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            // getIndex yields the styleable index of each attribute actually set in XML, so
            // attributes left out keep their defaults. Index 0 is the ratio and 1 the height.
            int attr = typedArray.getIndex(i);
            if (attr == 0) {
                mMaxRadio = typedArray.getFloat(attr, DEFAULT_MAX_RADIO);
            } else if (attr == 1) {
                mMaxHeight = typedArray.getFloat(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        typedArray.recycle();
    }

    private void init(Context context) {
        // A zero or negative height means no absolute limit was configured, so the ratio alone
        // decides the cap. For example, 0.6 on a 2000 px screen gives 1200.
        if (mMaxHeight <= 0.0) {
            mMaxHeight = mMaxRadio * getScreenHeight(context);
            Log.d("MaxHeightLayout", "11Maxhight is :" + mMaxHeight);
            Log.d("MaxHeightLayout", "11Radio is :" + mMaxRadio);
        } else {
            // For example, height 1500, ratio 0.6 and screen 2000 give min(1500, 1200) = 1200, so
            // the ratio also bounds an explicit height.
            mMaxHeight = Math.min(mMaxHeight, mMaxRadio * getScreenHeight(context));
            Log.d("MaxHeightLayout", "Maxhight is :" + mMaxHeight);
            Log.d("MaxHeightLayout", "Radio is :" + mMaxRadio);
        }
    }

    private int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen is read only during construction, so a later rotation or resize does not
        // change the cap.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("MaxHeightLayout", "screen height is :" + displayMetrics.heightPixels);
        return displayMetrics.heightPixels;
    }
}
