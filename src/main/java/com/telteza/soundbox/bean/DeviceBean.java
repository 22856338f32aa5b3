/*
 * Builds a device record from JSON: name, ids, times and status, plus a nested DeviceType and a
 * nested DeviceConfigs. One constructor picks a device by id out of a "devices" array in a JSON
 * string, and the other reads a single device object. Both leave type and configs as non-null
 * default objects when the input holds no device, and fields the JSON lacks fall back to "" or 0
 * through the opt getters.
 */
package com.telteza.soundbox.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBean {
	public int id = 0;
	public String dname = "";
	public String devid = "";
	public String onlinetime = "";
	public DeviceType type;
	public DeviceConfigs configs;
	public int status = 0;
	public String lasttime = "";
	public String bindtime = "";
	
	/**
	 * index is compared with each entry's id value, not with its array position.
	 */
	public DeviceBean(String json,int index) {
		try {
			JSONObject mjo = new JSONObject(json);
			JSONArray array = mjo.optJSONArray("devices");
			// A missing or empty devices array still yields default type and configs objects, and
			// every other field keeps its initial value.
			if(array==null || array.length()==0){
				type = new DeviceType();
				configs = new DeviceConfigs();
				return;
			}
			JSONObject jo = null;
			// The loop stops at the first entry whose id equals index, and if none matches it ends
			// on the last entry, which is then parsed. With ids 3, 7, 9 and index 7 the second
			// entry is used, and with index 5 the third.
			for(int i = 0;i<array.length();i++){
				jo = array.optJSONObject(i);
				id = jo.optInt("id");
				if(index==id){
					break;
				}
			}
			// optJSONObject returns null for an element that is not an object, so jo is null only
			// when the last element examined is not one.
			if(jo==null){
				type = new DeviceType();
				configs = new DeviceConfigs();
				return;
			}
			id = jo.optInt("id");
			dname = jo.optString("dname");
			devid = jo.optString("devid");
			onlinetime = jo.optString("onlinetime");
			JSONObject typeObj = jo.optJSONObject("type");
			// An empty object stands in for a missing type, so tid becomes 0 and the strings
			// become "".
			if(typeObj==null) typeObj = new JSONObject();
			type = new DeviceType();
			type.tid = typeObj.optInt("tid");
			type.tname = typeObj.optString("tname");
			type.clsname = typeObj.optString("clsname");
			type.clsimg = typeObj.optString("clsimg");
			type.cname = typeObj.optString("cname");
			
			JSONObject configsObj = jo.optJSONObject("configs");
			configs = new DeviceConfigs();
			// Without a configs object, every config field keeps its initial value.
			if(configsObj!=null){
				configs.dname = configsObj.optString("dname");
				configs.soundquality =configsObj.optString("soundquality");
				configs.onbootplay = configsObj.optInt("onbootplay");
				configs.relation = configsObj.optString("relation");
				configs.songlist = configsObj.optString("songlist");
				configs.devicemode = configsObj.optString("devicemode");
				configs.volume = configsObj.optString("volume");
				configs.hversion = configsObj.optString("hversion");
				configs.sversion = configsObj.optString("sversion");
				configs.channel = configsObj.optString("channel");
				configs.isAuthotity = configsObj.optString("isAuthotity");
				configs.platform = configsObj.optString("platform");
			}

			status = jo.optInt("status");
			lasttime = jo.optString("lasttime");
			bindtime = jo.optString("bindtime");
		} catch (JSONException e) {
			// On malformed JSON the stack trace is printed and any field not yet reached keeps its
			// initial value, and type and configs stay null if parsing failed before they were
			// set.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the same fields as the other constructor except isAuthotity and platform, which stay
	 * "". A null object gives default type and configs and initial values everywhere else.
	 */
	public DeviceBean(JSONObject jo) {
		if(jo==null){
			type = new DeviceType();
			configs = new DeviceConfigs();
		}else{
			id = jo.optInt("id");
			dname = jo.optString("dname");
			devid = jo.optString("devid");
			onlinetime = jo.optString("onlinetime");
			JSONObject typeObj = jo.optJSONObject("type");
			if(typeObj==null) typeObj = new JSONObject();
			type = new DeviceType();
			type.tid = typeObj.optInt("tid");
			type.tname = typeObj.optString("tname");
			type.clsname = typeObj.optString("clsname");
			type.clsimg = typeObj.optString("clsimg");
			type.cname = typeObj.optString("cname");
			
			JSONObject configsObj = jo.optJSONObject("configs");
			configs = new DeviceConfigs();
			if(configsObj!=null){
				configs.dname = configsObj.optString("dname");
				configs.soundquality =configsObj.optString("soundquality");
				configs.onbootplay = configsObj.optInt("onbootplay");
				configs.relation = configsObj.optString("relation");
				configs.songlist = configsObj.optString("songlist");
				configs.devicemode = configsObj.optString("devicemode");
				configs.volume = configsObj.optString("volume");
				configs.hversion = configsObj.optString("hversion");
				configs.sversion = configsObj.optString("sversion");
				configs.channel = configsObj.optString("channel");
			}
			
			status = jo.optInt("status");
			lasttime = jo.optString("lasttime");
			bindtime = jo.optString("bindtime");
		}
		
	}
	
	/**
	 * A non-static inner class, like DeviceType, so the constructors create it with the enclosing
	 * DeviceBean as its outer instance.
	 */
	public class DeviceConfigs {
		public String dname = "";
		public String soundquality = "";
		public int onbootplay;
		public String relation = "";
		public String songlist = "";
        public String devicemode = "";
		public String volume = "";
		public String hversion = "";
		public String sversion = "";
		public String channel = "";
		public String isAuthotity = "";
        public String platform = "";

        @Override
        public String toString() {
            return "DeviceConfigs{" +
                    "dname='" + dname + '\'' +
                    ", soundquality='" + soundquality + '\'' +
                    ", onbootplay=" + onbootplay +
                    ", relation='" + relation + '\'' +
                    ", songlist='" + songlist + '\'' +
                    ", devicemode='" + devicemode + '\'' +
                    ", volume='" + volume + '\'' +
                    ", hversion='" + hversion + '\'' +
                    ", sversion='" + sversion + '\'' +
                    ", channel='" + channel + '\'' +
                    ", isAuthotity='" + isAuthotity + '\'' +
                    ", platform='" + platform + '\'' +
                    '}';
        }
	}

	public class DeviceType {
		public int tid = 0;
		public String tname = "";
		public String clsname = "";
		public String clsimg = "";
		public String cname = "";

		@Override
		public String toString() {
			return "DeviceType [tid=" + tid + ", tname=" + tname + ", clsname="
					+ clsname + ", clsimg=" + clsimg + ", cname=" + cname + "]";
		}
	}

	@Override
	public String toString() {
		return "DeviceBean [id=" + id + ", dname=" + dname + ", devid=" + devid
				+ ", onlinetime=" + onlinetime + ", type=" + type
				+ ", configs=" + configs + ", status=" + status
				+ ", lasttime=" + lasttime + ", bindtime=" + bindtime + "]";
	}
}
