/*
 * Reads the "alarms" array of a response into a list of HTDevAlarmInfo, each parsed from its
 * element's JSON text.
 */
package com.telteza.headend.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTUserAlarms extends IHTData {
	
	List<HTDevAlarmInfo> mDevAlarms;

	@Override
	public boolean parseDataFromWeb(String rawdata) {
		super.parseDataFromWeb(rawdata);
		boolean parseSuccess = false;
		try {
			JSONObject jsonObj = new JSONObject(rawdata);
			// getJSONArray throws when "alarms" is absent or not an array, so the method returns
			// false and the previous list is kept.
			JSONArray jsonArray = jsonObj.getJSONArray("alarms");
			if (jsonArray != null) {
				// The list is made on first use and emptied on later calls, so each parse replaces
				// the previous alarms.
				if (mDevAlarms == null) {
					mDevAlarms = new ArrayList<HTDevAlarmInfo>();
				} else {
					mDevAlarms.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					HTDevAlarmInfo devAlarms = new HTDevAlarmInfo();
					devAlarms.parse(item.toString());
					mDevAlarms.add(devAlarms);

				}
			}
			parseSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return parseSuccess;
	}

	@Override
	public void savaData() {
		
	}

}
