/*
 * Base for parsed server responses: parseDataFromWeb reads the shared "ret" and "msg" fields,
 * subclasses call it first and then read their own keys, and savaData stores the result.
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IHTData {
	private static final String TAG = "IHTData";
	int ret;
	String msg;

	/**
	 * 解析Json数据
	 */
	public boolean parseDataFromWeb(String rawdata) {
		if (rawdata == null) {
			return false;
		}
		try {
			JSONObject jsonObj = new JSONObject(rawdata);
			// Missing keys give ret 0 and an empty msg rather than failing.
			ret = jsonObj.optInt("ret");
			msg = jsonObj.optString("msg");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e(IHTData.class , "exception is "+e.getMessage());
			return false;
		}
	}

	public int ret() {
		return ret;
	}

	public String msg() {
		return msg;
	}

	public abstract void savaData();
}
