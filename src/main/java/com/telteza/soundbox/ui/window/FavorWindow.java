/*
 * Builds a full-width favor popup whose container and favor button both send clicks to one
 * caller-supplied listener. setTitle sets the button text, and setEnable sets the enabled state of
 * the cancel-favor icon.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

public class FavorWindow extends PopupWindow {
	private Button btnFavor;
	private ImageView ivCancleFavor;

	public FavorWindow(Context context, View.OnClickListener listener) {
		super(context);

		View v = LayoutInflater.from(context).inflate(R.layout.favor_window, null);
		View view = v.findViewById(R.id.ll);
		// The whole container is clickable too, so the listener must handle the ll id as well as
		// btn_favor.
		view.setOnClickListener(listener);
		btnFavor = (Button) v.findViewById(R.id.btn_favor);
		btnFavor.setOnClickListener(listener);
		ivCancleFavor = (ImageView) v.findViewById(R.id.iv_cancle_favor);
		setContentView(v);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupwindow_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void setTitle(String title) {
		btnFavor.setText(title);
	}

	public void setEnable(boolean enable) {
		// Any exception here, such as one from a missing icon view that left the field null, is
		// logged and not passed on to the caller.
		try {
			ivCancleFavor.setEnabled(enable);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(FavorWindow.class, "exception is " + e.getMessage());
		}
	}
}
