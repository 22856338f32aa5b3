/*
 * Parses the device member list with Gson into a DeviceMemberBean and collects its users, keeping
 * the raw text as well.
 */
package com.telteza.headend.api.data;

import com.google.gson.Gson;
import com.telteza.soundbox.bean.DeviceMemberBean;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HTDeviceMemebers extends IHTData {

    private List<DeviceMemberBean.UsersBean> mDevMemebers = new ArrayList<>();
    public String rawData;


    public List<DeviceMemberBean.UsersBean> getmDevMemebers() {
        return mDevMemebers;
    }

    @Override
    public boolean parseDataFromWeb(String rawData) {
        super.parseDataFromWeb(rawData);
        LogUtils.i(HTDeviceMemebers.class, "rawData is " + rawData);
        this.rawData = rawData;
        boolean ret = false;
        if (rawData == null) {
            return false;
        }
        // Gson maps the whole response onto DeviceMemberBean. The users are appended to the
        // existing list, so parsing twice into one object lists each member twice.
        Gson gson = new Gson();
        DeviceMemberBean list = gson.fromJson(this.rawData, DeviceMemberBean.class);
        List<DeviceMemberBean.UsersBean> users = list.getUsers();
        mDevMemebers.addAll(users);
        ret = true;
        return ret;
    }

    @Override
    public void savaData() {

    }
}
