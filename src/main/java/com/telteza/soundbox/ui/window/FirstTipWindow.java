/*
 * Shows a tip layout that fills its parent in both directions and dismisses itself when its root
 * view is tapped; it has no callbacks, so the caller only has to show it.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

/**
 * 全局第一次使用的提示界面
 *
 */
public class FirstTipWindow extends PopupWindow{
	
	public FirstTipWindow(Context context) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.window_first_tip, null);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(v);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
	}

}
