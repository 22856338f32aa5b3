/*
 * Pairs a drawable with a battery level that is -1 until assigned.
 */
package com.telteza.soundbox.bean;

import android.graphics.drawable.Drawable;

public class DrawableBean {
    public Drawable drawable;
    public int battery = -1;
}
