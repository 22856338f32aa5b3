/*
 * Maps server status numbers to names and judges whether a response counts as success.
 */
package com.telteza.headend.api.data;

import com.telteza.headend.api.request.HTApi;

public enum HTStatusCode {
	
	REGISTER_ERR_PHONE_EXIST(-3),
	REGISTER_ERR_USERNAME_EXIST(-1),
	REGISTER_ERR_EMAIL_EXIST(-2),
	
	REQUEST_SUCCESS(0),
	/**
	 * RELOGIN shares -1 with REGISTER_ERR_USERNAME_EXIST, as -2 and -3 are shared by other pairs,
	 * so the meaning depends on the request.
	 */
	RELOGIN(-1),//重新登录
	LOGIN_EXPIRED(-101),//登录过期，重新登陆
	ALREADY_AUTHORIZE(3),
	ALREADY_AUTHORIZE2(1),
	LOGIN_ERR_PASSWORD(-3),//密码错误
	LOGIN_ERR_NOT_EXIST(-2),//账号不存在
	
	UPDATE_MUSIC_LIST(100),//歌单有更新
	DATA_NOT_MATCH(400),//数据与（json, xml）不匹配，,
	REQUEST_FAILD(500),//请求失败，,
	;
	
	private int value;
	
	private HTStatusCode(int value){
		this.value = value;
	}
	
	public int value() {
		return value;
	}
	
	/**
	 * Status 0 always passes; -1 passes only when HTApi.checkLoginType accepts the url.
	 */
	public static boolean checkRespones(String url , int status){
		if ((status == REQUEST_SUCCESS.value() )|| ((status == RELOGIN.value() && HTApi.checkLoginType(url)))) {
			return true;
		}
		return false;
	}
	
	public static boolean checkResponsesMsg(String msg , int status){
		return false;
	}

}
