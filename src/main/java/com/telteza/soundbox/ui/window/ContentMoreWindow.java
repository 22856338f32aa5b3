/*
 * Builds an action sheet whose play, favourite, download and share buttons all forward to the
 * caller's listener, while cancel closes the sheet itself. Callers fill in the title with setTitle
 * and the favourite label with setFavor.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class ContentMoreWindow extends PopupWindow {

	private View mMenuView;
	private Button btnPlay, btnFavor, btnDownload, btnShare, btnCancel;
	private TextView tvTitle;

	public ContentMoreWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.content_more_window, null);
		btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
		btnFavor = (Button) mMenuView.findViewById(R.id.btn_favor);
		btnDownload = (Button) mMenuView.findViewById(R.id.btn_download);
		btnShare = (Button) mMenuView.findViewById(R.id.btn_share);
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btnPlay.setOnClickListener(itemsOnClick);
		btnFavor.setOnClickListener(itemsOnClick);
		btnDownload.setOnClickListener(itemsOnClick);
		btnShare.setOnClickListener(itemsOnClick);
		// Cancel is handled here rather than by the caller's listener, so that listener never sees
		// it.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();

			}
		});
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

	/**
	 * true shows the cancel_favor label and false the add_favor label, so the same button changes
	 * meaning with the track's state.
	 */
	public void setFavor(boolean isFavor) {
		btnFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
}
