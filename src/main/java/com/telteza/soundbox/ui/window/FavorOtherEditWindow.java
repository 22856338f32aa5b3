/*
 * Builds a song menu popup with a title, a favor toggle, share, play and cancel. Every button and
 * both clickable rows share one click listener supplied by the caller, which tells them apart by
 * view id. The window keeps no song state. setTitle and setFavorStatus only change displayed text,
 * so the caller must call setFavorStatus with the song's current state before showing the window.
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

public class FavorOtherEditWindow extends PopupWindow {
	private View mMenuView;
	private Context mContext;

	private TextView tvTitle;
	private Button btn_cancel;
	private Button btnCancleFavor,btnShare,
			btnPlay;
	private View mRlCancleFavor, mRlShare;

	public FavorOtherEditWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		// The context is kept in mContext so that setTitle can read string resources later.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /****************歌曲操作布局***********************/
        mMenuView = inflater.inflate(R.layout.favor_other_edit_dialog, null);

		this.tvTitle = (TextView)  mMenuView.findViewById(R.id.tv_title);
		this.btnCancleFavor  =(Button) mMenuView.findViewById(R.id.btn_cancle_favor);
		this.btnShare  =(Button) mMenuView.findViewById(R.id.btn_share);
		this.btnPlay  =(Button) mMenuView.findViewById(R.id.btn_play);
		this.btn_cancel  =(Button) mMenuView.findViewById(R.id.btn_cancel);
		this.mRlCancleFavor = mMenuView.findViewById(R.id.rl_cancle_favor);
		this.mRlShare = mMenuView.findViewById(R.id.rl_share);	
		
		// 取消按钮
		btn_cancel.setOnClickListener(itemsOnClick);
		//添加收藏
        btnCancleFavor.setOnClickListener(itemsOnClick);
		btnShare.setOnClickListener(itemsOnClick);
		btnPlay.setOnClickListener(itemsOnClick);
		// The row views get the same listener as the buttons, so the caller's handler must
		// recognise the row ids as well as the button ids.
		mRlCancleFavor.setOnClickListener(itemsOnClick);
		mRlShare.setOnClickListener(itemsOnClick);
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
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x77484848);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView拦截所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes any touch that no child view handled, so taps on empty parts
			// of the menu are swallowed here.
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	public void setTitle(String title){
		// The title is the song_menu string, a colon, then the given title.
		tvTitle.setText(mContext.getString(R.string.song_menu) +":"+title);
	}

    public void setFavorStatus(boolean isFavor) {
        // Only the label changes; the favor state itself is not stored.
        if(isFavor) {
            btnCancleFavor.setText(R.string.cancel_favor);
        } else {
            btnCancleFavor.setText(R.string.add_favor);
        }
    }

}
