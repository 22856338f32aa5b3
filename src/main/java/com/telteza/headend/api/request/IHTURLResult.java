/*
 * Outcome of one HttpURLQuery exchange, which reports any I/O failure through onTimeout.
 */
package com.telteza.headend.api.request;

public interface IHTURLResult {
	
	void onSuccess(int code,String result);
	void onError(int code,String msg);
	void onTimeout();
}
