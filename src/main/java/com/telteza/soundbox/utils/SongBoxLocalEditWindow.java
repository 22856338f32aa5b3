/*
 * Builds a full-width popup menu from the song_box_local_edit_dialog layout with a title and
 * delete, play and cancel buttons. Delete and play report to the caller's click listener. Cancel
 * closes the window, as do a touch released above the pop_layout panel and a touch outside the
 * window. The caller fills the title through setTitle and shows the window itself.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class SongBoxLocalEditWindow extends PopupWindow {
	private Button btnDelete;
	private Button btnPlay;
	private Button btn_cancel;
	private TextView tvTitle;
	
	private View mMenuView;
	public SongBoxLocalEditWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		/**创建引入布局*/
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.song_box_local_edit_dialog, null);
		tvTitle=(TextView) mMenuView.findViewById(R.id.tv_title);
		btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
		btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
		btn_cancel=(Button) mMenuView.findViewById(R.id.btn_cancel);
		/**设置按钮监听*/
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SongBoxLocalEditWindow.this.dismiss();
			}
		});
		// Both buttons go to the same listener, which receives the clicked button as its argument.
		btnDelete.setOnClickListener(itemsOnClick);
		btnPlay.setOnClickListener(itemsOnClick);
		/**设置视图*/
		this.setContentView(mMenuView);
		/**设置弹出窗体宽度*/
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		/**设置弹出窗体高度*/
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		/**设置弹出窗体可获得焦点*/
		this.setFocusable(true);
		/**设置弹出窗外可点击*/
		this.setOutsideTouchable(true);
		/**设置弹出动画*/
		this.setAnimationStyle(R.style.popupwindow_style);
		/**半透明背景*/
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// The translucent black fill (alpha 0xb0) is the window background behind the inflated
		// layout.
		this.setBackgroundDrawable(dw);
		/**点击弹出内容上方区域时关闭窗口*/
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch coordinates are relative to mMenuView, so a release with y above the
				// panel's top edge lands in the empty strip over it; e.g. with the panel top at
				// 120, a release at y 80 dismisses.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						SongBoxLocalEditWindow.this.dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, not only the
				// dismissing ones.
				return true;
			}
		});
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}

}
