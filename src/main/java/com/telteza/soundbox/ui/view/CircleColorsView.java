/*
 * An ImageView that paints a filled circle behind its image, using a color list given through
 * setColors. Two or more colors become a sweep gradient around the center, and one color becomes a
 * flat fill. A null list draws only the image. The circle's radius is half the width, so a view
 * wider than tall gets clipped at the top and bottom.
 */
package com.telteza.soundbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

public class CircleColorsView extends ImageView {
    private Paint paint;
    private List<Integer> list;

    public CircleColorsView(Context context) {
        super(context);
        init();
    }

    public CircleColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Clears the will-not-draw flag, so the framework calls onDraw even when the view has no
        // background.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader mShader;
        Log.i("123", "onDraw");
        if (list != null) {
            int[] array = new int[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            if (array.length >= 2) {
                mShader = new SweepGradient(getWidth() / 2, getHeight() / 2, array, null);
                paint.setShader(mShader);
            } else if (array.length == 1) {
                // The shader must be cleared, or a gradient left from an earlier list would
                // override the solid color.
                paint.setShader(null);
                paint.setColor(array[0]);
            }
            // An empty list reaches here with neither branch taken, so the paint keeps whatever
            // shader or color it last had.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }
        // Runs after the circle, so the image is drawn on top of it.
        super.onDraw(canvas);
    }

    public void setColors(List<Integer> list) {
        this.list = list;
        invalidate();
    }

    public List<Integer> getColors() {
        return this.list;
    }
}
