/*
 * Holds a list of offline messages filled from a headend response through Gson.
 */
package com.telteza.soundbox.bean;

import com.google.gson.Gson;
import com.telteza.headend.api.data.IHTData;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

public class OfflineMsgBean extends IHTData {

    private List<OfflineMsgItem> list;

    public List<OfflineMsgItem> getList() {
        return list;
    }

    public void setList(List<OfflineMsgItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "OfflineMsgBean{" +
                "list=" + list +
                '}';
    }

    /**
     * Gson builds a separate instance from the JSON, mapping the key "list" to the field, and only
     * its list is copied here. The method returns false even when parsing succeeds, and Gson's
     * unchecked parse errors are not caught.
     */
    @Override
    public boolean parseDataFromWeb(String s) {
        LogUtils.d(OfflineMsgBean.class, "rawdata is "+s);
        Gson gson = new Gson();
        OfflineMsgBean bean = gson.fromJson(s, OfflineMsgBean.class);
        setList(bean.getList());
        return false;
    }

    @Override
    public void savaData() {

    }
}
