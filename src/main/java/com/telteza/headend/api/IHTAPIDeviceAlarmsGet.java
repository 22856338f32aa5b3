/*
 * POSTs to the device alarm API and reads ret and msg from the JSON reply. When ret is "0", it
 * hands the "alarms" array to the user manager. JSON errors are printed and otherwise ignored.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理起床闹钟信息
 */
public class IHTAPIDeviceAlarmsGet extends IHTAPIBase {


    public IHTAPIDeviceAlarmsGet(Context context) {
        super(context, ApiUtils.getDeviceAlarmApi(), null);
        LogUtils.zk(IHTAPIDeviceAlarmsGet.class, "alarm url is " + ApiUtils.getDeviceAlarmApi());
        mHttpMethod = "POST";
    }


    @Override
    protected void parse(String text) {
        try {
            JSONObject obj = new JSONObject(text);
            // A missing "ret" throws here, leaving mRet at "-101".
            mRet = obj.getString("ret");
            if (obj.has("msg")) {
                mMsg = obj.getString("msg");
            }

            if (isSuccess()) {
                // A missing "alarms" array throws after mRet is already "0", so isSuccess stays
                // true but the manager is not updated.
                JSONArray arr = obj.getJSONArray("alarms");
                IHTUserMng.getInstance().updateAlarmsList(arr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
