/*
 * Offers two mode choices and a cancel button in a pop-up. A chosen mode is reported to the
 * registered OnNetSelectListener as NetMode.MODE_1 or MODE_2, and the window then closes. The
 * listener is set through setOnNetSelectListener after construction.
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

public class ChildLockOperateWindow extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	
	private TextView tvMode1, tvMode2;
	private Button btnCancel;
	
	private OnNetSelectListener listener;
	
	public ChildLockOperateWindow(Activity mContext){
		super(mContext);
		this.mContext = mContext;
		View v = LayoutInflater.from(mContext).inflate(R.layout.window_mode_select, null);
		this.setContentView(v);
		tvMode1 = (TextView) v.findViewById(R.id.tv_mode_1);
		tvMode2 = (TextView) v.findViewById(R.id.tv_mode_2);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		
		tvMode2.setOnClickListener(this);
		tvMode1.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setSplitTouchEnabled(true);
		this.setAnimationStyle(R.style.popupwindow_style_net_mode);
		// The fully transparent background leaves the layout's own look visible while still giving
		// the popup a background drawable.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		// Every click, cancel included, is acted on only once a listener has been set.
		if(listener != null){
			switch (view.getId()) {
			case R.id.tv_mode_1:
				listener.onClick(NetMode.MODE_1);
				this.dismiss();
				break;

			case R.id.tv_mode_2:
				listener.onClick(NetMode.MODE_2);
				this.dismiss();
				break;
			case R.id.btn_cancel:
				this.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	
	public void setOnNetSelectListener(OnNetSelectListener listener){
		this.listener = listener;
	}
	
	public interface OnNetSelectListener{
		void onClick(int mode);
	}
	
	/**
	 * Codes passed to OnNetSelectListener.onClick: the tv_mode_1 row sends MODE_1 and the
	 * tv_mode_2 row sends MODE_2.
	 */
	public static class NetMode{
		public final static int MODE_1 = 0x36B;
		public final static int MODE_2 = 0x36D;
	}
}
