/*
 * Lets the user pick a date no later than today in a pop-up and reports it through DateCallback
 * when the confirm text is tapped. The picker's change listener keeps year, monthOfYear and
 * dayOfMonth up to date. The confirm handler compares them with the date captured when the window
 * was built. Months are stored 1-based in both sets of fields.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.Calendar;

public class DatePickWindow extends PopupWindow {
	private Context mContext;
	private DatePicker datePicker;
	private TextView tvSure;
	private DateCallback back;
	private View mMenuView;
	private final TextView tvTitle;
	/**
	 * Today's date, captured once at construction; a window kept open past midnight still compares
	 * against the earlier day.
	 */
	private int currentYear, currentMonth, currentDay;
	/**
	 * Start at today, so confirming without moving the picker reports today.
	 */
	private int year, monthOfYear, dayOfMonth;

	public DatePickWindow(Context context) {
		super(context);
		mContext = context;
		mMenuView = LayoutInflater.from(mContext).inflate(R.layout.window_date_pick,
				null);
		tvSure = (TextView) mMenuView.findViewById(R.id.tv_time_ok);
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
		datePicker = (DatePicker) mMenuView.findViewById(R.id.dp);
		datePicker.setCalendarViewShown(false);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);

		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH) + 1;
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		// DatePicker takes a 0-based month, so the raw Calendar value is passed here without the
		// +1 used for the fields.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						DatePickWindow.this.year = year;
						// Converted to 1-based to match currentMonth: picking March arrives as 2
						// and is stored as 3.
						DatePickWindow.this.monthOfYear = monthOfYear + 1;
						DatePickWindow.this.dayOfMonth = dayOfMonth;
					}
				});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With today at month 3, day 10 of the current year, month 3 day 11 is rejected
				// with a toast and month 2 day 28 is accepted; without a callback nothing is
				// checked.
				if (back != null) {
					// 只接受不晚于今天的日期
					if (year < currentYear
							|| (year == currentYear && (monthOfYear < currentMonth
									|| (monthOfYear == currentMonth && dayOfMonth <= currentDay)))) {
						back.onDateChanged(year, monthOfYear, dayOfMonth);
					} else {
						ToastSNS.show(mContext, R.string.time_setting_error);
					}
				}
				// The window closes whether the date was accepted, rejected or no callback was
				// set.
				DatePickWindow.this.dismiss();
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

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setOnDateCallback(DateCallback back) {
		this.back = back;
	}

	public interface DateCallback {
		void onDateChanged(int year, int monthOfYear, int dayOfMonth);
	}
}
