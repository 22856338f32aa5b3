/*
 * Result callback for a music request, typed by the data it delivers, such as a song list.
 */
package com.telteza.headend.api.request;

public interface IHTRequestResult <T>{
	
	void onRequestSuccess(int code, T data);
	void onRequestError(int code, String msg);
	void onRequestTimeout();
}
