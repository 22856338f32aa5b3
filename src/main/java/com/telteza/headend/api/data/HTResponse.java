/*
 * Reads a generic server reply: the ret code and message, an id, and an optional ids array
 * collected as strings. savaData does nothing, so callers read the results through id() and
 * getFavorids().
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTResponse extends IHTData {

    String id;

    public HTResponse() {

    }

    /**
     * Null until the first parse; each parse appends to it, so repeated parses accumulate ids.
     */
    ArrayList<String> favorids;

    @Override
    public boolean parseDataFromWeb(String dataString) {
        LogUtils.sc(HTResponse.class, "parseDataFromWeb rawdata "+dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);

            ret = jsonObject.optInt("ret");
            msg = jsonObject.optString("msg");
            id = jsonObject.optString("id");
            if(favorids == null){
                favorids =  new ArrayList<>();
            }
            JSONArray jsonArray = jsonObject.optJSONArray("ids");
            if (jsonArray != null) {

                for(int i= 0;i<jsonArray.length();i++){
                    // Each element is stored in its string form, so a number 7 becomes "7".
                    String result = jsonArray.get(i).toString();

                    LogUtils.sc(HTResponse.class, "ids reslut " + result);

                    favorids.add(result);
                }
            }
            return true;


        } catch (Exception e) {
            // Any exception, including one from a null or malformed string, ends here and yields
            // false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void savaData() {

    }

    public String id() {
        return id;
    }

    public ArrayList<String> getFavorids() {
        return favorids;
    }
}
