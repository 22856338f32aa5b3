/*
 * Fits a bitmap to the full screen width inside an ImageView and caps its shown height at one
 * third of the screen height. When the scaled image would be taller, rows are cropped from the
 * bottom.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class BitmapUtils {

	private static float scale = 1 / 3.0f;
	private static int screenWidth;
	private static int screenHeight;

	public static void setBitmap(Activity context, ImageView iv, Bitmap bmp) {
		int bwidth = bmp.getWidth(), bHeight = bmp.getHeight();
		// The screen size is read once from the first Activity passed and kept in static fields
		// for every later call.
		if (screenWidth == 0) {
			WindowManager wm = context.getWindowManager();
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		ViewGroup.LayoutParams para;
		// Example: 1080x1920 screen, 500x1000 bitmap gives
		// 2160 > 640, so keep 296 rows and set 640.
		int height = screenWidth * bHeight / bwidth;
		if (height > screenHeight * scale) {
			bmp = Bitmap.createBitmap(bmp, 0, 0, bwidth, (int) (screenHeight *scale * bwidth / screenWidth));
			height = (int)(screenHeight*scale);
		}
		// The view's existing layout params are changed in place, so iv must already have them;
		// only their height is set.
		para = iv.getLayoutParams();
		para.height = height;
		iv.setImageBitmap(bmp);
	}
}
