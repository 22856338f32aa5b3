/*
 * Lets the user pick a gender from two radio buttons in a popup. The initial checked state comes
 * from the value stored in the user manager. A tap reports 1 for man or 2 for woman to the
 * registered callback, then closes the window.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;

public class GenderWindow extends PopupWindow implements View.OnClickListener{
	
	private RadioButton rbMan, rbWoman;
	private GenderCallback back;
	private View mMenuView;
	
	public GenderWindow(Context context) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.window_gender, null);
		rbMan = (RadioButton) mMenuView.findViewById(R.id.rb_man);
		rbWoman = (RadioButton) mMenuView.findViewById(R.id.rb_woman);
		
		rbMan.setOnClickListener(this);
		rbWoman.setOnClickListener(this);
		
		int sex = IHTUserMng.getInstance().getmUsetsex();
		// A stored value of 1 checks man and 2 checks woman; any other value, such as 0, leaves
		// both unchecked.
		rbMan.setChecked(sex == 1);
		rbWoman.setChecked(sex == 2);
		
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		setSplitTouchEnabled(true);
		setAnimationStyle(R.style.popupwindow_style);
		
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}
/**
 * 外部回调显示的方法
 * @param back
 */
	public void setOnCallback(GenderCallback back){
    this.back = back;
	}

	@Override
	public void onClick(View v) {
		// Without a callback the choice is not reported, but the window still closes.
		if(back != null){
		switch (v.getId()) {
		case R.id.rb_man:
			back.OnCallback(1);
			break;
		case R.id.rb_woman:
			back.OnCallback(2);
			break;
		}
		}
		dismiss();
	}

	/**
	 * 性别选择回调
	 */
	public interface GenderCallback{
		void OnCallback(int sex);
	}
}
