/*
 * Builds a bottom menu pop-up with select, delete and show buttons and hands every click to the
 * one listener the caller passes in, which tells the buttons apart by id. The window never
 * dismisses itself on a click, so the caller closes it; touching outside also closes it because it
 * is focusable, outside-touchable and has a background.
 */
package com.telteza.soundbox.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class ChannelMoreWindow extends PopupWindow {
	
	private View mMenuView;
	private Button btnPlay, btnSelect, btnDelete, btnShow;
	@SuppressLint("InflateParams")
	public ChannelMoreWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.window_channel_more, null);
		btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
		btnSelect = (Button) mMenuView.findViewById(R.id.btn_select);
		btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
		btnShow = (Button) mMenuView.findViewById(R.id.btn_show);
		btnPlay.setOnClickListener(itemsOnClick);
		btnSelect.setOnClickListener(itemsOnClick);
		btnDelete.setOnClickListener(itemsOnClick);
		btnShow.setOnClickListener(itemsOnClick);

		// The play button gets the same listener as the others but is hidden, so it never receives
		// clicks.
		btnPlay.setVisibility(View.GONE);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setSplitTouchEnabled(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupwindow_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
}
