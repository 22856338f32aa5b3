/*
 * Reports how a Login with Amazon attempt ended: cancelled, failed, succeeded with its response,
 * or threw.
 */
package com.telteza.amazon.alex;

public interface onAlexCallBack {
	void onCancel();
	void onFailed();
	void onSuccess(ResponseContent res);
	void onExeption(Exception e);
}
