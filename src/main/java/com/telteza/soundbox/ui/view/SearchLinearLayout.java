/*
 * A LinearLayout that splits its height into 26 equal bands and reports which band a finger is
 * over. Down and move events send the band index to the listener and set one background color. Up
 * tells the listener the touch ended and sets another color. The listener is optional.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SearchLinearLayout extends LinearLayout {
    private OnSearchClick listener;

    public SearchLinearLayout(Context context) {
        super(context);
    }

    public SearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSearchClickListener(OnSearchClick listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener != null) listener.onCallBack(getPosition((int) event.getY(), getHeight()));
            setBackgroundColor(0xCCCCCC);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) listener.onCallBackUp();
            setBackgroundColor(0xCCCCCCCC);
        }
        // Returning true claims every event, so this layout receives the rest of the gesture.
        return true;
    }

    private int getPosition(int y, int h) {
        // Integer division: a height of 520 gives 20 px bands, so y = 95 maps to band 4. A finger
        // below the view gives indices above 25, and one above it gives negative indices. A height
        // under 26 px makes the divisor 0.
        return y / (h / 26);
    }

    public interface OnSearchClick {
        void onCallBack(int position);

        void onCallBackUp();
    }
}
