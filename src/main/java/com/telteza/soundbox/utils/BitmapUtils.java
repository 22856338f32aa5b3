package com.telteza.soundbox.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class BitmapUtils {

	private static float scale = 1 / 3.0f;
	private static int width;
	private static int height;

	/**
	 * Sizes the view to screen width at the bitmap's aspect, capped at a third of screen height
	 * with rows cropped from the bottom.
	 */
	public static void setBitmap(Activity context, ImageView iv, Bitmap bmp) {
		int bwidth = bmp.getWidth(), bHeight = bmp.getHeight();
		// Screen size is read once and cached.
		if (width == 0) {
			WindowManager wm = context.getWindowManager();
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		ViewGroup.LayoutParams para;
		// This local shadows the static height. Example: 1080x1920 screen, 500x1000 bitmap gives
		// 2160 > 640, so keep 296 rows and set 640.
		int height = width * bHeight / bwidth;
		if (height > BitmapUtils.height * scale) {
			bmp = Bitmap.createBitmap(bmp, 0, 0, bwidth, (int) (BitmapUtils.height *scale * bwidth / width));
			height = (int)(BitmapUtils.height*scale);
		}
		para = iv.getLayoutParams();
		para.height = height;
		iv.setImageBitmap(bmp);
	}
}
