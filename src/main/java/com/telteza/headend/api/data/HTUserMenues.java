/*
 * Parses a response's "lists" array into HTSongMenuInfo entries, also reading "ret" and "cnt", and
 * savaData passes the object to IHTUserMng.updateUserMenues.
 */
package com.telteza.headend.api.data;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTUserMenues extends IHTData {
	int cnt;
	public List<HTSongMenuInfo> getMenuInfos() {
		return menuInfos;
	}

	List<HTSongMenuInfo> menuInfos = new ArrayList<HTSongMenuInfo>();

	@Override
	public boolean parseDataFromWeb(String rawdata) {
		super.parseDataFromWeb(rawdata);
		boolean parseSuccess = false;
		try {
			// Cleared before parsing, so a failing response leaves the list empty or holding only
			// the entries read before the error.
			menuInfos.clear();
			JSONObject jsonObject = new JSONObject(rawdata);
			ret = jsonObject.optInt("ret");
			// optInt gives 0 when "cnt" is missing; the value is not checked against the list
			// length.
			cnt = jsonObject.optInt("cnt");
			JSONArray lists = jsonObject.getJSONArray("lists");
			if (lists != null) {
				for(int i = 0 ; i < lists.length() ; i ++ )
				{
					HTSongMenuInfo mInfo = new HTSongMenuInfo();
					mInfo.parseApiString(lists.get(i).toString());
					LogUtils.i(HTUserMenues.class, "info:: "+mInfo.toString());
					menuInfos.add(mInfo);
				}
			}
			parseSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseSuccess;
	}

	@Override
	public  void savaData() {
		IHTUserMng.getInstance().updateUserMenues(this);
		LogUtils.d(HTUserMenues.class, "SavaData");
	}

}
