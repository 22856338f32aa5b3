/*
 * A GridView that turns off its own clickable and focusable flags when built from XML. Touch
 * dispatch goes straight through to GridView unchanged.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class SongBoxMainGridView extends GridView {
    public SongBoxMainGridView(Context context) {
        super(context);
    }

    public SongBoxMainGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor clears these flags. The single-argument constructor keeps
        // GridView's defaults.
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
