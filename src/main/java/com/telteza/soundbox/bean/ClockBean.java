/*
 * Parses a JSON string into a list of ClockItem entries, each holding a song parsed by HTSongInfo
 * plus a duration and a time.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockBean {
	public List<ClockItem> clocks;
	
	public ClockBean(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray array = jo.optJSONArray("clocks");
			// The list is created only after the JSONObject parses, so malformed input leaves
			// clocks null once the catch prints the exception.
			clocks = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
            	JSONObject jo2 = array.optJSONObject(i);
            	ClockItem it = new ClockItem(jo2);
            	clocks.add(it);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public class ClockItem {
		public HTSongInfo song;
		public int duration;
		public String time;
		public ClockItem(JSONObject jo) {
			JSONObject song_jo = jo.optJSONObject("song");
			song = new HTSongInfo();
			song.parse(song_jo);
			
			duration = jo.optInt("duration");
			time = jo.optString("time");
		}
	}
	
}
