/*
 * POSTs device id and software/hardware versions to the update API. From the JSON reply it stores
 * ret, msg, the update URL, the force flag and the reported hw, sw and tsw values. Parse errors
 * are swallowed.
 */
package com.telteza.headend.api;

import android.content.Context;
import android.util.Log;

import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIHardwareUpdate extends IHTAPIBase {
	private String mUpdateUrl = null;
	private Boolean isForceUpdate = false;
	private String mSw;
	private String mHw;
	private String mTsw;

	public IHTAPIHardwareUpdate(Context context, String devid, String sw, String hw) {
		super(context,ApiUtils.getHardwareUpdateApi(devid,sw,hw), null);
		Log.e("xwk_text",ApiUtils.getHardwareUpdateApi(devid,sw,hw));
		mHttpMethod = "POST";
	}

	@Override
	protected void parse(String text) {
		try {
			JSONObject jsonObj = new JSONObject(text);
			// A missing "ret" throws, and every field below is skipped, so the getters return
			// null.
			mRet = jsonObj.getString("ret");
			if (jsonObj.has("msg")) {
				mMsg = jsonObj.getString("msg");
			}
			// optString gives "" for a missing key, so after a successful parse the getters return
			// "" rather than null.
			mUpdateUrl = jsonObj.optString("url");
			isForceUpdate = jsonObj.optBoolean("isforce");
			mHw = jsonObj.optString("hw");
			mSw = jsonObj.optString("sw");
			mTsw = jsonObj.optString("tsw");
		} catch (Exception e) {
		}
	}
	
	public String getUpdateUrl() {
		return mUpdateUrl;		
	}

	public String getTsw(){return mTsw;}

	public String getCurSw() {
		return mSw;
	}
	
	public String getCurHw() {
		return mHw;
	}

}
