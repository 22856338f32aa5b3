/*
 * Keeps the user's device list parsed from a "devices" response and offers lookups between a
 * device's string devid, its numeric id and its name. Lookups scan the list in order and return
 * the first match. savaData passes this whole object to the IHTUserMng singleton through
 * setUserDevices.
 */
package com.telteza.headend.api.data;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTUserDevices extends IHTData{

	public List<HTDeviceInfo> deviceInfos = new ArrayList<HTDeviceInfo>();

	public String rawData;
	
	@Override
	public boolean parseDataFromWeb(String rawdata) {
		super.parseDataFromWeb(rawdata);
		LogUtils.i(HTUserDevices.class, "rawData is "+rawdata);
		// The raw text is kept even when it is null or fails to parse.
		rawData = rawdata;
		if (rawdata == null) {
			return false;
		}
		try {
			JSONObject jsonObj = new JSONObject(rawdata);
			// optJSONArray gives null for a missing key, so such a response returns true with the
			// list unchanged.
			JSONArray jsonArray = jsonObj.optJSONArray("devices");
			if (jsonArray != null) {
				deviceInfos.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					HTDeviceInfo deviceInfo = new HTDeviceInfo();
					deviceInfo.parse(item.toString());
					deviceInfos.add(deviceInfo);
				}
			}
			return true;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public List<HTDeviceInfo> getDeviceInfos(){
		return deviceInfos;
	}
	
	/**
	 * A null list is ignored; otherwise the contents are replaced.
	 */
	public void addAllDeviceInfos(List<HTDeviceInfo> list) {
		if (list != null) {
			deviceInfos.clear();
			deviceInfos.addAll(list);
		}
	}
	
	public boolean containsDevId(String devid)
	{
		for (HTDeviceInfo info : deviceInfos)
		{
			if (info.devid.equals(devid))
			{
				return true;
			}
		}
		return false;
	}
	
	public long getDidByDevid(String devid)
	{
		for (HTDeviceInfo info : deviceInfos)
		{
			if (info.devid.equals(devid))
			{
				return info.id;
			}
		}
		// -1 means no device has that devid.
		return -1;
	}
	
	/**
	 * 根据设备ID查找设备名称
	 *
	 */
	public String getDevicNameByDevid(long did) {
		for (HTDeviceInfo info : deviceInfos) {
			if (info.id == did) {
				return info.dname;
			}
		}
		return null;
	}

	@Override
	public void savaData() {
		IHTUserMng.getInstance().setUserDevices(this);
	}

	public void clear() {
		if (deviceInfos.size() > 0) {
			deviceInfos.clear();
		}
	}

	/**
	 * Inverse of getDidByDevid; null when no device has that id.
	 */
	public String getDevidById(long did){
		for (int i = 0 ; i < deviceInfos.size() ; i ++) {
			if (deviceInfos.get(i).id == did) {
				return deviceInfos.get(i).devid;
			}
		}
		return null;
	}
	
}
