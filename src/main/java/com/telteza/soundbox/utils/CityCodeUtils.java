/*
 * Maps a province-level name to a code string from a fixed table that is built lazily on the first
 * lookup.
 */
package com.telteza.soundbox.utils;

import java.util.HashMap;
import java.util.Map;

public class CityCodeUtils {

	private static Map<String, String> map;

	/**
	 * One trailing 市 or 省 is stripped before the lookup, so "广东省" becomes "广东" and returns
	 * "440000". A name not in the table returns an empty string, and a null name throws at
	 * endsWith.
	 */
	public static final String getCityCode(String cityName) {
		if (map == null)
			initMap();

		if(cityName.endsWith("市")||cityName.endsWith("省"))
			cityName = new String(cityName.toCharArray(),0,cityName.length()-1);
		if(map.containsKey(cityName))
			cityName = map.get(cityName);
		else
			cityName = "";
		return cityName;
	}

	private static final void initMap() {
		map = new HashMap<String, String>();
		map.put("北京", "110000");
		map.put("天津", "120000");
		map.put("上海", "310000");
		map.put("重庆", "500000");
		map.put("河北", "130000");
		map.put("山西", "140000");
		map.put("辽宁", "210000");
		map.put("吉林", "220000");
		map.put("黑龙江", "230000");
		map.put("江苏", "320000");
		map.put("浙江", "330000");
		map.put("安徽", "340000");
		map.put("福建", "350000");
		map.put("江西", "360000");
		map.put("山东", "370000");
		map.put("河南", "410000");
		map.put("湖北", "420000");
		map.put("湖南", "430000");
		map.put("广东", "440000");
		map.put("甘肃", "620000");
		map.put("四川", "510000");
		map.put("贵州", "520000");
		map.put("海南", "460000");
		map.put("云南", "530000");
		map.put("青海", "630000");
		map.put("陕西", "610000");
		map.put("广西", "450000");
		map.put("西藏", "540000");
		map.put("宁夏", "640000");
		map.put("新疆", "650000");
		map.put("内蒙古", "150000");

	}

}
