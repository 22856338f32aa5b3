/*
 * Holds the Wi-Fi SSID, password, network-configuration mode and target device chosen during
 * setup. It runs the configuration through a NetConfigUtils built on demand. Callers set the
 * credentials and the mode first, startNetConfig uses them, and stopNetConfig or release frees the
 * running helper.
 */
package com.telteza.soundbox.model;

import android.content.Context;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bind.NetConfigUtils;
import com.telteza.soundbox.ui.fragment.BindFragment;
import com.telteza.soundbox.utils.LogUtils;

/**
 * 描述:
 * 绑定Model
 */

public class BindModel implements IBindModel{
    private Context mContext;
    private String mConfigSsid;
    private String mConfigPwd;
    private NetConfigMode mConfigMode;
    private NetConfigUtils mConfigUtils;
    private FplayDevice mDevice;

    public BindModel(Context context){
        mContext=context;
    }

    @Override
    public void startNetConfig(NetConfigUtils.onConfigProgress progress) {
        // Without an SSID nothing starts and progress gets no callback. The mode must already be
        // set, since mConfigMode.name() is read here.
        if(mConfigSsid != null){
            LogUtils.i(BindFragment.class,
                    "NetConfig :" + mConfigMode.name() + " SSID:" + mConfigSsid);
            // A new helper is built on each start, so the mode set at the moment of this call is
            // the one used.
            mConfigUtils = new NetConfigUtils(mContext, mConfigMode);
            mConfigUtils.doNetConfig(mConfigSsid, mConfigPwd, progress);
        }
    }

    @Override
    public void setWifiSsidAndPwd(String ssid, String pwd) {
        mConfigSsid=ssid;
        mConfigPwd=pwd;
    }

    @Override
    public NetConfigMode getNetConfigMode() {
        return mConfigMode;
    }

    @Override
    public void setNetConfigMode(NetConfigMode mode) {
        mConfigMode=mode;
    }

    @Override
    public String getWifiSSID() {
        return mConfigSsid;
    }

    @Override
    public void stopNetConfig() {
        if(mConfigUtils != null){
            mConfigUtils.release();
        }
    }

    @Override
    public boolean isMyDevice(FplayDevice device) {
        // A device counts as the user's only when its uid equals the logged-in user id; a null
        // device is never counted as owned.
        if(device != null && device.getUid() == IHTUserMng.getInstance().getUserId()){
            return true;
        }
        return false;
    }

    @Override
    public void setConfigDevice(FplayDevice device) {
        mDevice=device;
    }

    @Override
    public FplayDevice getConfigDevice() {
        return mDevice;
    }

    @Override
    public void release() {
        if(mConfigUtils != null){
            mConfigUtils.release();
        }
    }
}
