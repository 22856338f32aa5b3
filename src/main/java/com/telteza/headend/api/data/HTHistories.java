/*
 * Collects play-history entries from a response's "lists" array into a list. The list can be
 * cleared, extended from another instance, or handed to the IHTUserMng singleton by savaData.
 */
package com.telteza.headend.api.data;

import com.telteza.headend.manager.IHTUserMng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTHistories extends IHTData {
    List<HTHistoryInfo> mHistoryList = new ArrayList<>();

    @Override
    public boolean parseDataFromWeb(String rawData) {
        super.parseDataFromWeb(rawData);
        boolean ret = false;
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            // getJSONArray throws when "lists" is absent, so the method returns false; a
            // non-object element also ends the loop and keeps the earlier entries.
            jsonArray = jsonObject.getJSONArray("lists");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    HTHistoryInfo musicHistoryInfo = new HTHistoryInfo();
                    musicHistoryInfo.parse(jsonObj.toString());
                    // Entries are appended to whatever an earlier parse added.
                    mHistoryList.add(musicHistoryInfo);
                }
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void savaData() {
        IHTUserMng.getInstance().updateHistoryList(this);
    }

    public List<HTHistoryInfo> getHistoryLists() {
        return mHistoryList;
    }

    public void clear() {
        mHistoryList.clear();
    }

    public void updateHistorylist(HTHistories userHistories) {
        // Appends the other object's entries as they are, duplicates included.
        mHistoryList.addAll(userHistories.getHistoryLists());
    }

}
