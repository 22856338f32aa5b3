/*
 * Implements the Tencent IUiListener callbacks: a completed request calls the overridable
 * doComplete hook, while errors and cancellation are only logged.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	private Context mContext;
	
	public BaseUiListener(Context context) {
		mContext = context;
	}

	@Override
	public void onComplete(Object response) {
		doComplete();
		
	}

	/**
	 * Empty by default for subclasses to override; the response object is not passed on.
	 */
	public void doComplete() {
		
	}

	@Override
	public void onError(UiError e) {
		Log.i("123", e.errorMessage);
		
	}

	@Override
	public void onCancel() {
		Log.i("123", "onCancel");

	}

}
