/*
 * A LinearLayout that clears the will-not-draw flag, so the framework calls its onDraw even
 * without a background.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }
}
