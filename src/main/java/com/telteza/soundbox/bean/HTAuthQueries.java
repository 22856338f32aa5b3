/*
 * Parses a web response's "lists" array into AuthorizeInfo objects after letting the base class
 * process the same raw text. The objects are then handed to callers by appending them to a list
 * the caller supplies.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.IHTData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTAuthQueries extends IHTData{
    /**
     * The list accumulates across calls, since parseDataFromWeb appends and never clears it.
     */
    List<AuthorizeInfo> mRequestList = new ArrayList<AuthorizeInfo>();

    @Override
    public boolean parseDataFromWeb(String rawdata) {
        super.parseDataFromWeb(rawdata);
        try {
            // If "lists" is absent or not an array, nothing is added and the method still returns
            // true. Only unparseable top-level JSON returns false.
            JSONArray jsonArray = new JSONObject(rawdata).optJSONArray("lists");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    AuthorizeInfo bean = new AuthorizeInfo();
                     // optJSONObject yields null for an element that is not an object, and that
                     // null is passed to pause as is.
                     bean.pause(item);
                    mRequestList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void savaData() {

    }

    /**
     * Adds to the caller's list rather than replacing its contents, so repeated calls duplicate
     * entries.
     */
    public void getQuerylist(List<AuthorizeInfo> impowers) {
        impowers.addAll(mRequestList);
    }
}
