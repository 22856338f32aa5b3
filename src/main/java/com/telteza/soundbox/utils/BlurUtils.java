package com.telteza.soundbox.utils;

import android.graphics.Bitmap;

/**
 * Blurred copy of a bitmap; the work is FastBlur's.
 */
public class BlurUtils {

    public static Bitmap fastblur(Bitmap source, int radius) {
        return FastBlur.blur(source, radius, false);
    }
}
