/*
 * Wraps a Dialog holding a 24-hour TimePicker and two timing buttons whose clicks go to the
 * caller's listener. show and dismiss forward to the dialog. getHours and getMinute read the
 * picker's current values directly, so the listener can call them when a button is pressed.
 */
package com.telteza.soundbox.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.telteza.soundbox.ui.R;

public class TimingDialog {
	private Context context;
	private Dialog mDialog;
	private TimePicker picker;
	
	private Button btnTimingOn;
	private Button btnTimingOff;
	

	public TimingDialog(Context context,View.OnClickListener listener) {

		this.context=context;
		mDialog=new Dialog(context, R.style.draw_dialog);
		mDialog.setContentView(R.layout.timing_dialog);
		picker=(TimePicker) mDialog.findViewById(R.id.tp);
		picker.setIs24HourView(true);
		btnTimingOn=(Button) mDialog.findViewById(R.id.btn_timing_on);
		btnTimingOff=(Button) mDialog.findViewById(R.id.btn_timing_off);
		btnTimingOn.setOnClickListener(listener);
		btnTimingOff.setOnClickListener(listener);
		picker.setOnTimeChangedListener(onTimeChangedListener);
	}
	/**
	 * These mirror the picker's last change and are written by onTimeChangedListener; the getters
	 * below read the picker instead.
	 */
	private int hourOfDay,minute;
	
    private TimePicker.OnTimeChangedListener onTimeChangedListener=new TimePicker.OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			Log.i("123", "onTimeChanged");
			TimingDialog.this.hourOfDay=hourOfDay;
			TimingDialog.this.minute=minute;
			
		}
	};
	
	
	public void show(){
        mDialog.show();
	}
	public void dismiss(){
        mDialog.dismiss();
	}
	public int getHours(){
		return picker.getCurrentHour();
	}
	public int getMinute(){
		return picker.getCurrentMinute();
	}

}
