/*
 * Turns a web response holding a "list" array into a list of alarm entries, one per array element,
 * each filled by that entry's own parse call. The raw response text is kept in a public field
 * alongside the parsed list.
 */
package com.telteza.headend.api.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTDevAlarms extends IHTData {
    private static final String TAG = "HTDevAlarms";
    public List<HTDevServerAlarmInfo> deviceAlarms = new ArrayList<>();
    public String rawData;

    @Override
    public void savaData() {

    }

    @Override
    public boolean parseDataFromWeb(String rawData) {
        super.parseDataFromWeb(rawData);
        Log.d(TAG, "parseDataFromWeb: rawdata is " + rawData);
        this.rawData = rawData;
        if (rawData == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            JSONArray listJosnArray = jsonObject.optJSONArray("list");
            // With no "list" key the call still succeeds, and the alarms from an earlier parse are
            // kept because the clear below is skipped.
            if (listJosnArray == null)
                return true;
            // The list is cleared only once the array is known to exist, so a reparse replaces the
            // entries rather than appending to them.
            deviceAlarms.clear();
            for (int i = 0; i < listJosnArray.length(); i++) {
                HTDevServerAlarmInfo alarmInfo = new HTDevServerAlarmInfo();
                JSONObject jsonArrayAlarm = listJosnArray.getJSONObject(i);
                // An element with missing or mistyped alarm keys is still added, partly filled,
                // because the entry's parse catches its own errors.
                alarmInfo.parse(jsonArrayAlarm.toString());
                deviceAlarms.add(alarmInfo);
            }
            return true;
        } catch (JSONException e) {
            // Malformed text or a non-object element lands here and the method returns false;
            // alarms read before the failure stay in the list.
            e.printStackTrace();
        }
        return false;
    }

}
