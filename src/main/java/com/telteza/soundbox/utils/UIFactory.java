/*
 * Static helpers: regex checks on trimmed input, a blank test, and cropping a bitmap to its
 * centred circle by painting through a shader.
 */
package com.telteza.soundbox.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.regex.Pattern;

/**
 * Input checks and a round-avatar helper.
 */
public class UIFactory {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Mainland China mobile number: 11 digits starting with 13..19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /**
     * Surrounding spaces are trimmed first, so " 13812345678 " passes.
     */
    public static boolean isPhoneNo(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean validString(String s) {
        // Whitespace-only strings count as empty.
        return s != null && s.trim().length() > 0;
    }

    /**
     * A new bitmap holding the centred circle of src, with transparent corners. src is untouched.
     */
    public static Bitmap createCircleBitmap(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the shader so the centred square sits at the origin: a 200x100 source gives size
        // 100 and an offset of -50, 0, so columns 50 to 149 fill the circle.
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
