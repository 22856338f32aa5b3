/*
 * Holds the settings of one HTTP request, namely URL, method, form or JSON parameters, cookie
 * flags and timeout, and runs it through an IURLQuery, by default an HttpURLQuery given this
 * object. doRequest() uses cls to decide what to do with the reply. A String class passes the raw
 * text to the listener, and an IHTData class is instantiated, parsed and checked with
 * HTStatusCode.checkRespones(). Any other class is rejected.
 */
package com.telteza.headend.api.request;

import android.util.Log;

import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTData;
import com.telteza.soundbox.utils.LogUtils;

import java.util.Map;

public class HTBaseRequest<T> implements IHTRequest {

	private String								url;

	private Method								mMethod;

	private Map<String, String>					mParams;

	/**
	 * Cookies are used by default, while saveCookie stays false until it is enabled.
	 */
	private boolean								useCookie	= true;

	private boolean								saveCookie	= false;

	/**
	 * Stays 0 until setTimeout() runs; setTimeout() also forwards the value to mUrlQuery.
	 */
	private int									requestTimeout	= 0;

	private IURLQuery							mUrlQuery;

	private String mJsonParams;
	/**
	 * Reply type, which is HTResponse unless a constructor supplies another class.
	 */
	private Class cls;

	public HTBaseRequest() {
		this.mUrlQuery = new HttpURLQuery(this);
		cls = HTResponse.class;
	}

	public HTBaseRequest(IURLQuery query, Class<?> cls) {
		this.mUrlQuery = query;
		this.cls = cls;
	}

	public HTBaseRequest(Class<?> cls) {
		this.mUrlQuery = new HttpURLQuery(this);
		this.cls = cls;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public void setMethod(Method method) {
		this.mMethod = method;
	}

	@Override
	public Method getMethod() {
		// A request with no method set is sent as POST.
		return mMethod == null ? Method.POST : mMethod;
	}

	@Override
	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public String getmJsonParams() {
		return mJsonParams;
	}

	@Override
	public void setmJsonParams(String mJsonParams) {
		this.mJsonParams = mJsonParams;
	}

	@Override
	public void doRequest(final IHTRequestResult listener) {
		// A failed connection is reported to the listener as a timeout, not as an error.
		if (mUrlQuery.createConnection(getUrl())) {
			Log.i("MY", "Do Request");
			mUrlQuery.doQuery(new IHTURLResult() {
				@Override
				public void onSuccess(int code, String result) {
					try {
						Log.i("MY", "Result is :" + result);
						// Any other cls value, including String, skips parsing and returns the raw
						// body with the HTTP code.
						if (cls != null && cls != String.class && !cls.isInstance(String.class)) {// 解析返回的数据
							if (cls != null && IHTData.class.isAssignableFrom(cls)) {
								LogUtils.i(HTBaseRequest.class, "IHTData is isAssignableFrom " + cls.getName());
								// newInstance() needs an accessible no-argument constructor. If it
								// throws, the exception is only printed and the listener is never
								// called.
								IHTData data = (IHTData) cls.newInstance();
								if (data.parseDataFromWeb(result)) {// 数据解析成功
									// checkRespones() judges the reply by both URL and ret code.
									// Data is persisted only for accepted replies, and before the
									// listener runs.
									if (HTStatusCode.checkRespones(HTBaseRequest.this.url, data.ret())){
										data.savaData();
									}
									if (listener != null) {
										if (HTStatusCode.checkRespones(HTBaseRequest.this.url, data.ret()))
											listener.onRequestSuccess(data.ret(), data);// 回调成功监听
										else {
											String msg = data.msg();
											listener.onRequestError(data.ret(), msg);//回调错误信息
										}
									}
								} else {
									if (listener != null) {
										// An expired session is reported as such even when the reply holds no data to parse.
										listener.onRequestError(data.ret() == HTStatusCode.LOGIN_EXPIRED.value() ? data.ret() : code, "data parse failed");// 数据解析失败
									}
								}
							} else {
								if (listener != null) {
									// cls is neither String nor an IHTData type, so the reply has
									// no parser.
									listener.onRequestError(HTStatusCode.DATA_NOT_MATCH.value(), "data not match");// 数据类型不匹配
								}
							}
						} else {
							if (listener != null) {
								listener.onRequestSuccess(code, result);
							}
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code, String errmsg) {
					Log.i("MY", "onError :code:" + code + " errmsg:" + errmsg);
					if (listener != null) {
						listener.onRequestError(code, errmsg);
					}
				}

				@Override
				public void onTimeout() {
					Log.i("MY", "Timeout");
					if (listener != null) {
						listener.onRequestTimeout();
					}
				}
			});
		} else {
			Log.i("MY", "ErrorRequest");
			if (listener != null) {
				listener.onRequestTimeout();
			}
		}

	}

	@Override
	public void useCookie(boolean iscookie) {
		this.useCookie = iscookie;
	}

	@Override
	public boolean isUseCookie() {
		return this.useCookie;
	}

	@Override
	public void saveCookie(boolean enable) {
		saveCookie = enable;
	}

	@Override
	public boolean isSaveCookie() {
		return saveCookie;
	}

	@Override
	public void setTimeout(int timeout) {
		requestTimeout = timeout;
		// Forwarded straight to the query, so it must be set before doRequest() runs.
		mUrlQuery.setTimeout(timeout);
	}

}
