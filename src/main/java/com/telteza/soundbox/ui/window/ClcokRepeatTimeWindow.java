/*
 * Shows a pop-up list of repeat days backed by ClockRepeatTimeAdapter, which holds the selection
 * state. Callers seed it with setWeeks. When the confirm text is tapped, their own listener runs
 * and can read the result through getRepeat. The window does not close itself on confirm.
 */
package com.telteza.soundbox.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.adapter.ClockRepeatTimeAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.SpaceItemDecoration;

import java.util.List;

public class ClcokRepeatTimeWindow extends PopupWindow {
	private Context mContext;
	/**
	 * Final because both setWeeks and getRepeat delegate to this one instance for the window's
	 * lifetime.
	 */
	private final ClockRepeatTimeAdapter mAdapter;

	@SuppressLint("InflateParams")
	public ClcokRepeatTimeWindow(Context context,
			android.view.View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		String[] array = mContext.getResources().getStringArray(
				R.array.work_day);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.window_clock_repeat, null);
		TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
		RecyclerView rvRepeate = (RecyclerView) v.findViewById(R.id.rv_repeat);
		rvRepeate.setLayoutManager(new LinearLayoutManager(mContext));
		// Row spacing is 1 dp converted to pixels for the screen density, for example 3 px at a
		// density of 3.
		rvRepeate.addItemDecoration(new SpaceItemDecoration(DensityUtil
				.dip2px(context, 1.0F)));
		mAdapter = new ClockRepeatTimeAdapter(mContext);
		rvRepeate.setAdapter(mAdapter);
		tvConfirm.setOnClickListener(itemsOnClick);
		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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

	public List<Boolean> getRepeat() {
		return mAdapter.getRepeat();
	}

	public void setWeeks(int[] weeks) {
		mAdapter.setRepeatTime(weeks);
	}

}
