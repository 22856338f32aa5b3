/*
 * Shows short messages in a custom toast_sns layout through one static ToastSNS shared by all
 * calls. Each show inflates a fresh layout, sets its text and placement, swaps it into the shared
 * toast and shows it. A new message therefore reuses the same toast object instead of creating
 * another.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.soundbox.ui.R;

public class ToastSNS extends Toast {
	/**
	 * Created on the first call and kept in this static field afterwards, holding the Context it
	 * was built with.
	 */
	private static ToastSNS instance;
	private ToastSNS(Context ctx) {
		super(ctx);
	}

	public static ToastSNS show(Context ctx, String msg) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.toast_sns, null);
		TextView toast_text = (TextView) layout.findViewById(R.id.no_file_id);
		if(instance == null && ctx != null){
			instance = new ToastSNS(ctx);
			toast_text.setText(msg);
			// Duration is set only when the toast is created; later calls keep LENGTH_SHORT.
			instance.setDuration(Toast.LENGTH_SHORT);
			// The toast is bottom-centred and lifted 150 pixels from the bottom edge.
			instance.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
			instance.setView(layout);
			instance.show();
		}else if(ctx != null){
			toast_text.setText(msg);
			instance.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
			instance.setView(layout);
			instance.show();
		}
		return instance;
	}

	/**
	 * Takes a string resource id; with a null context nothing is shown and null is returned.
	 */
	public static ToastSNS show(Context ctx,int msgId) {
		ToastSNS ret = null;
		if(ctx!=null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.toast_sns, null);
			TextView toast_text = (TextView) layout.findViewById(R.id.no_file_id);
			if(instance == null){
				instance = new ToastSNS(ctx);
				toast_text.setText(msgId);
				instance.setDuration(Toast.LENGTH_SHORT);
				instance.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
				instance.setView(layout);
				instance.show();
			}else{
				toast_text.setText(msgId);
				instance.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
				instance.setView(layout);
				instance.show();
			}
			ret = instance;
		}
		return ret;
	}

	public static ToastSNS show(Context ctx, String msg, int position) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.toast_sns, null);
		TextView toast_text = (TextView) layout.findViewById(R.id.no_file_id);
		if(instance == null){
			instance = new ToastSNS(ctx);
			toast_text.setText(msg);
			instance.setDuration(Toast.LENGTH_SHORT);
			// The caller's Gravity flags replace the bottom-centre placement, while the 150-pixel
			// y offset stays.
			instance.setGravity(position, 0, 150);
			instance.setView(layout);
			instance.show();
		}else{
			toast_text.setText(msg);
			instance.setGravity(position, 0, 150);
			instance.setView(layout);
			instance.show();
		}
		return instance;
	}





}
