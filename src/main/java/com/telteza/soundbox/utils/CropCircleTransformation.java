/*
 * Each decoded bitmap is handed to UIFactory.createCircleBitmap; the pool and the requested output
 * size are ignored.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to its centred circle (UIFactory.createCircleBitmap).
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return UIFactory.createCircleBitmap(toTransform);
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id. The transformation has no settings, so one fixed
        // string fits every instance.
        return "CropCircleTransformation()";
    }
}
