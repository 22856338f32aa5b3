package com.telteza.soundbox.utils;

import android.graphics.Color;

/**
 * Brightness change in YUV space: luma Y is scaled, and chroma U, V with it so that the hue stays
 * and level 0 gives black.
 */
public class Rgb2YuvUtil {

    /**
     * lightLevel is a percentage (0..100, the seek bar's range); returns an opaque
     * colour int.
     */
    public static int changeLight(int r, int g, int b, int lightLevel) {
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double u = -0.14713 * r - 0.28886 * g + 0.436 * b;
        double v = 0.615 * r - 0.51499 * g - 0.10001 * b;
        double k = lightLevel / 100.0;
        y *= k;
        u *= k;
        v *= k;
        int nr = clamp(y + 1.13983 * v);
        int ng = clamp(y - 0.39465 * u - 0.58060 * v);
        int nb = clamp(y + 2.03211 * u);
        return Color.rgb(nr, ng, nb);
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
