/*
 * Slides a page entering from the right at half speed: for a position strictly between 0 and 1 it
 * shifts the page left by half its offset, so width 1000 at 0.5 gives -250.
 */
package com.telteza.soundbox.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer
{

    @Override
    public void transformPage(View view, float position)
    {
        if (position>0&&position < 1)
            view.setTranslationX(-view.getMeasuredWidth() * position * 0.5f);
    }

}
