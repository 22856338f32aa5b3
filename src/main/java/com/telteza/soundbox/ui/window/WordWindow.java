/*
 * Shows a short text in a small, non-focusable popup that closes itself. Each setWord call
 * replaces the text and restarts a 500 ms timer on mHandler. When message 0 arrives the window is
 * dismissed, so words shown in quick succession keep it open until 500 ms after the last one.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class WordWindow extends PopupWindow {

	private TextView tv;

	public WordWindow(Context context) {
		super(context);

		View v = LayoutInflater.from(context).inflate(R.layout.word_window,
				null);
		
		tv = (TextView) v.findViewById(R.id.textView1);

		setContentView(v);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.word_popupwindow_style);
		setFocusable(false);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_null));

	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismiss();
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * The caller still has to show the window; this method only sets the text and schedules the
	 * dismiss.
	 */
	public void setWord(String word) {
		tv.setText(word);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
}
