/*
 * Builds a popup of singer actions: favor, add to song list, play, download, share and cancel. All
 * six buttons share one click listener from the caller, which distinguishes them by view id. The
 * window holds only view references. setFavor switches the favor label, and setTitle shows the
 * title exactly as given, with no prefix.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

@Deprecated
public class FavorSingerDetailWindow extends PopupWindow {
	private Button btnFavorite, btnAdd,btnPlay,btnDownload,
			btnShare;
	private Button btnCancel;
	private TextView tvTitle;
	private View mMenuView;

	public FavorSingerDetailWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.window_favor_singer_detail, null);
		btnFavorite = (Button) mMenuView.findViewById(R.id.btn_cancle_favor);
		btnAdd =(Button) mMenuView.findViewById(R.id.btn_add2songlist);
		btnPlay =(Button) mMenuView.findViewById(R.id.btn_play);
		btnDownload =(Button) mMenuView.findViewById(R.id.btn_download);
		btnShare =(Button) mMenuView.findViewById(R.id.btn_share);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
		
		// 取消按钮
		btnCancel.setOnClickListener(itemsOnClick);
		//添加收藏
		btnFavorite.setOnClickListener(itemsOnClick);
		btnAdd.setOnClickListener(itemsOnClick);
		btnPlay.setOnClickListener(itemsOnClick);
		btnDownload.setOnClickListener(itemsOnClick);
		btnShare.setOnClickListener(itemsOnClick);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupwindow_style);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00E5E5E5);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView拦截所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Consumes touches that no button handled, so taps between the buttons do nothing.
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}
		});

	}
	
    public void setFavor(boolean isFavor) {
        // Shows cancel when the singer is already a favorite, add otherwise.
        btnFavorite.setText(isFavor?R.string.cancel_favor:R.string.add_favor);
    }

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

}
