package com.telteza.soundbox.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout of the hot search words; the row wrapping is FlowLayout's.
 */
public class SearchFlowLayout extends FlowLayout {

    public SearchFlowLayout(Context context) {
        super(context);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
