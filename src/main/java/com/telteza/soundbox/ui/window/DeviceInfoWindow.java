/*
 * Shows a small pop-up menu of four device actions (info, update, unbind, reset) and maps each tap
 * to one method of OnInfoClickListener. The window wraps its content, scales in, and closes after
 * any handled tap.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class DeviceInfoWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;

	private TextView tvInfo, tvUpdate, tvUnbind, tvReset;

	private OnInfoClickListener listener;

	public DeviceInfoWindow(Context context) {
		super(context);
		mContext = context;
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.window_device_info, null);
		tvInfo = (TextView) v.findViewById(R.id.tv_info);
		tvUpdate = (TextView) v.findViewById(R.id.tv_update);
		tvUnbind = (TextView) v.findViewById(R.id.tv_unbind);
		tvReset = (TextView) v.findViewById(R.id.tv_reset);
		tvInfo.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		tvUnbind.setOnClickListener(this);
		tvReset.setOnClickListener(this);

		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setSplitTouchEnabled(true);
		this.setAnimationStyle(R.style.popupwindow_style_scale);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		// With no listener set, taps do nothing and the window stays open, so
		// setOnInfoClickListener must be called first.
		if (listener != null) {
			switch (view.getId()) {
			case R.id.tv_info:
				listener.onInfoClick();
				break;
			case R.id.tv_unbind:
				listener.onUnbindClick();
				break;
			case R.id.tv_reset:
				listener.onResetClick();
				break;
			case R.id.tv_update:
				listener.onUpdateClick();
				break;

			default:
				break;
			}
			// Dismissal runs after the callback returns, for each of the four rows.
			this.dismiss();
		}
	}

	public void setOnInfoClickListener(OnInfoClickListener listener) {
		this.listener = listener;
	}

	public interface OnInfoClickListener {
		void onInfoClick();

		void onUpdateClick();

		void onUnbindClick();

		void onResetClick();
	}
}
