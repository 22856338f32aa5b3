/*
 * Holds one user entry that pause fills from a JSON object, and offers FilterFriendBean to drop
 * entries whose username repeats.
 */
package com.telteza.soundbox.bean;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class AuthorizeInfo {
    public int type;
    public int id;
    public String username;
    public String name;
    public String icon;
    public String time;

    public void pause(JSONObject jo) {
        int fid = jo.optInt("fuserid");
        LogUtils.i(AuthorizeInfo.class, "fid == " + fid);
        // optInt yields 0 for a missing or non-numeric fuserid, and then sysid is used instead.
        if (fid == 0) {
            fid = jo.optInt("sysid");
        }
        id = fid;
        username = jo.optString("username");

        name = jo.optString("nickname").isEmpty() ? username : jo.optString("nickname");
        time = jo.optString("time");
        // The prefix is always added, so a missing headimg leaves icon as just the prefix.
        icon = ApiUtils.HITINGA_API_PREFIX + jo.optString("headimg");

    }

    @Override
    public String toString() {
        return "FriendBean [type=" + type + ", id=" + id + ", username="
                + username + ", name=" + name + ", icon=" + icon + "]";
    }

    /**
     * Clears output, then copies input into it, keeping only the first entry for each username, in
     * input order: usernames a, b, a give the first a, then b.
     */
    public final static void FilterFriendBean(List<AuthorizeInfo> input,List<AuthorizeInfo> output) {

        output.clear();

        int size = input.size();

        for (int i = 0; i < size; i++) {
            AuthorizeInfo bean = input.get(i);
            int count = 0;
            for (int j = 0; j < output.size(); j++) {
                if (output.get(j).username.equals(bean.username)) {
                    ++count;
                    break;
                }
            }
            if (0 == count) {
                LogUtils.d(AuthorizeInfo.class, "Filter add :" + bean.username);
                output.add(bean);
            }
        }
    }
}
