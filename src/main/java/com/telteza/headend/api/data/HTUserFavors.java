/*
 * Holds the user's favorites as HTFavorInfo entries, filled from a response's "lists" array or
 * replaced wholesale by updateFavorList; savaData hands the list to IHTUserMng.updateFavorList.
 */
package com.telteza.headend.api.data;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTUserFavors extends IHTData{

	public List<HTFavorInfo> getmMusicFavorList() {
		return mMusicFavorList;
	}

	private List<HTFavorInfo> mMusicFavorList = new ArrayList<HTFavorInfo>();

	@Override
	public boolean parseDataFromWeb(String rawdata) {

		LogUtils.sc(HTUserFavors.class, "parseDataFromWeb rawdata is "+rawdata);
		super.parseDataFromWeb(rawdata);
		boolean parseSuccess = false;
		try {
			JSONObject jsonObj = new JSONObject(rawdata);
			// getJSONArray throws when "lists" is absent, so the method returns false and keeps
			// the old entries.
			JSONArray jsonArray = jsonObj.getJSONArray("lists");
			if (jsonArray != null) {
				mMusicFavorList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					HTFavorInfo musicFavor = new HTFavorInfo();
					// Each element is passed as a JSONObject, not as text as in the other list
					// parsers.
					musicFavor.parse(item);
					mMusicFavorList.add(musicFavor);
				}
			}
			parseSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseSuccess;
		
	}

	public void updateFavorList(List<HTFavorInfo> infos) {
		LogUtils.sc(HTUserFavors.class, "updateFavorList infos size  is "+(infos == null ? 0 : infos.size()));

		// A null argument leaves the list as it was.
		if (infos != null) {
			mMusicFavorList.clear();
			mMusicFavorList.addAll(infos);
		}
	}

	@Override
	public void savaData() {
		IHTUserMng.getInstance().updateFavorList(mMusicFavorList);
	}

	public void clear() {
		if (mMusicFavorList != null) {
			mMusicFavorList.clear();
		}
	}
	
}
