package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telteza.soundbox.widget.FlowLayout;

/**
 * Flow layout of tag chips. The chips bring their own margins, so no extra gap is added between
 * them.
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context) {
        super(context);
        noSpacing();
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        noSpacing();
    }

    private void noSpacing() {
        mHorizontalSpacing = 0;
        mVerticalSpacing = 0;
    }
}
