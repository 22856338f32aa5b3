/*
 * POSTs a removal request for one history id. Only when the server answers with ret "0" does it
 * also remove that entry from the user manager's local data.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIHistoryRemove extends IHTAPIBase {
	private int mHistoryId = -1;

	public IHTAPIHistoryRemove(Context context, int historyId) {
		super(context, ApiUtils.getUserHistoryRemoveApi(historyId), null);
		mHistoryId = historyId;
		mHttpMethod = "POST";
	}

	@Override
	protected void parse(String text) {
		try {
			JSONObject jsonObj = new JSONObject(text);
			mRet = jsonObj.getString("ret");
			if (jsonObj.has("msg")) {
				mMsg = jsonObj.getString("msg");
			}
			// Local data changes only after the server confirms, so a failed call leaves both
			// sides unchanged.
			if (isSuccess()) {
				IHTUserMng.getInstance().removeHistory(mHistoryId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String getMsgString() {
		return mMsg;
	}

	@Override
	public boolean isSuccess() {
		return "0".equals(mRet);
	}
}
