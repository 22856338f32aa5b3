/*
 * A GridView that clears the will-not-draw flag, so its onDraw is always invoked.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }
}
