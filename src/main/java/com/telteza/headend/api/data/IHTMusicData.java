/*
 * Common accessors for a playable music entry, plus conversion to and from a compact JSON form
 * through toSimpleJson and parseSimpleJson.
 */
package com.telteza.headend.api.data;

import org.json.JSONObject;

public interface IHTMusicData {
	public String getId();
	public String getTitle();
	public String getSubTitle();
	public String getResUrl();
	public String getTag();
	public int getSource();
	public String getPoster();
	public JSONObject toSimpleJson();
	public void parseSimpleJson(JSONObject jsonObj);
	public String toString();
	public int getSongType();
}
