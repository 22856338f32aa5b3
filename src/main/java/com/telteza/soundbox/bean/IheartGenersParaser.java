/*
 * Walks a nested JSON genre map and feeds each country and genre pair into an IheartGenresBean.
 */
package com.telteza.soundbox.bean;

import com.telteza.soundbox.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IheartGenersParaser {
    /**
     * Expects {"res": {country: {genreId: name}}}. Each country key gets the next index, so addRes
     * builds one entry per country in key order. Genre ids must be integer text: Integer.valueOf
     * throws NumberFormatException, which is not a JSONException and is not caught here.
     */
    public static void paraseGeners(String data, IheartGenresBean list) {
        if (list == null) {//需要参入参数为list
            return;
        }
        try {
            JSONObject resData = new JSONObject(data);
            JSONObject res = resData.getJSONObject("res");
            if (res != null) {
                Iterator<String> continuesKeys = res.keys();
                int index = 0;
                while (continuesKeys.hasNext()) {
                    String continuesStr = continuesKeys.next();
                    JSONObject continuesJb = res.getJSONObject(continuesStr);
                    Iterator<String> genersKeys = continuesJb.keys();
                    while (genersKeys.hasNext()) {
                        String genersid = genersKeys.next();
                        String genersName = continuesJb.getString(genersid);
                        // With two countries, every genre of the first is added with index 0 and
                        // every genre of the second with index 1.
                        list.addRes(index, continuesStr, Integer.valueOf(genersid), genersName);
                        LogUtils.d(IheartGenersParaser.class, "add res:"+index+":"+continuesStr);
                    }
                    ++index;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
