// Stand-in for AndroidPicker (cn.qqtheme.framework): unit conversion, written from this app's calls.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /** Converts density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
