/*
 * Settings for one HTTP request: URL, method, form params or a JSON body, timeout and cookie
 * flags. HttpURLQuery reads them when it builds and sends the connection.
 */
package com.telteza.headend.api.request;

import java.util.Map;

public interface IHTRequest {
	/**
	 * HttpURLQuery sends name() as the HTTP method, for example "PUT".
	 */
	public enum  Method{POST,GET,PUT};

	boolean isUseCookie();

	void setUrl(String url);

	void setMethod(Method type);

	void setParams(Map<String, String> params);

	String getUrl();

	Method getMethod();

	Map<String, String> getParams();

	void doRequest(IHTRequestResult requestResult);

	void setTimeout(int timeout);

	void useCookie(boolean usecookie);

	String getmJsonParams();

	void setmJsonParams(String mJsonParams);

	void saveCookie(boolean save);

	boolean isSaveCookie();
}
