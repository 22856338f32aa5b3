/*
 * Holds one song list with its music entries, read from a JSON string by parse and written back by
 * toJson under the same keys, with ids kept as decimal strings so the output can be parsed again.
 */
package com.telteza.headend.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTSonglistInfo {
	public List<UserSongMenuMusicItem> mMusicItemList = new ArrayList<UserSongMenuMusicItem>();
	public int id = -1;
	public String name = "";
	public String desc = "";
	public String imgurl = "";
	public String tag = "";
	public String time = "";
	
	public HTSonglistInfo()
	{
		mMusicItemList.clear();
	}
	

	public class UserSongMenuMusicItem
	{
		public int id = -1;
		public String name = "";
		public String imgurl = "";
		public String singer = "";
	}

	
	/**
	 * The first exception ends parsing and keeps what was set so far; optString gives "" for a
	 * missing key, so a missing or non-numeric "id" makes parseInt throw before any field changes.
	 */
	public void parse(String data)
	{
		try {
			JSONObject jsonObj = new JSONObject(data);
			id = Integer.parseInt(jsonObj.optString("id"));
			name = jsonObj.optString("name");
			imgurl = jsonObj.optString("imgurl");
			desc = jsonObj.optString("desc");
			tag = jsonObj.optString("tag");
			time = jsonObj.optString("time");			
			// A missing "musics" key gives null, so the length call throws into the catch.
			JSONArray itemArray = jsonObj.optJSONArray("musics");
			for (int i=0; i<itemArray.length();i++ ){
				UserSongMenuMusicItem media_item = new UserSongMenuMusicItem();
				JSONObject itemObj = itemArray.optJSONObject(i);
				media_item.id = Integer.parseInt(itemObj.optString("id"));
				media_item.name = itemObj.optString("name");
				media_item.imgurl = itemObj.optString("imgurl");
				media_item.singer = itemObj.optString("singer");
				// Appends without clearing; items read before a failing entry stay in the list.
				mMusicItemList.add(media_item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJson()
	{
		JSONObject jsonObj = null;
		
		try {
			jsonObj = new JSONObject();
			jsonObj.put("id", Integer.toString(id));
			jsonObj.put("name", name);
			jsonObj.put("desc", desc);
			jsonObj.put("imgurl", imgurl);
			jsonObj.put("tag", tag);
			jsonObj.put("time", time);
			JSONArray itemArray = new JSONArray();
			for (UserSongMenuMusicItem item_info : mMusicItemList) {
				JSONObject itemObj = new JSONObject();
				itemObj.put("id", Integer.toString(item_info.id));
				itemObj.put("name", item_info.name);
				itemObj.put("imgurl", item_info.imgurl);
				itemObj.put("singer", item_info.singer);
				itemArray.put(itemObj);
			}
			jsonObj.put("musics", itemArray);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null instead of a partial object.
			jsonObj = null;
		}
		return jsonObj;
	}

}
