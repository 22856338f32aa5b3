/*
 * Turns a headend response whose "lists" array holds friend entries into AuthorizeInfo objects,
 * then lets callers copy them out.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.IHTData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTFriend extends IHTData {

    /**
     * Grows with every parse call and is never cleared.
     */
    List<AuthorizeInfo> mFriends = new ArrayList<AuthorizeInfo>();
    @Override
    public boolean parseDataFromWeb(String s) {
        super.parseDataFromWeb(s);
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray arry = obj.optJSONArray("lists");
            if (arry != null) {
                for (int i=0; i<arry.length(); i++) {
                    JSONObject subObj = arry.optJSONObject(i);
                    AuthorizeInfo bean = new AuthorizeInfo();
                    bean.pause(subObj);
                    mFriends.add(bean);
                }
            }

            // A response with no "lists" array still returns true with no entries added; only
            // invalid JSON returns false.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void savaData() {

    }

    /**
     * Appends to the caller's list without clearing it first.
     */
    public void getFriendList(List<AuthorizeInfo> friends) {
        friends.addAll(mFriends);
    }
}
