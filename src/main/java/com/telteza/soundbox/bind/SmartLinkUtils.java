/*
 * Sets up Wi-Fi through the OmniCfg library. Each startNetConfig selects solution 1 and device
 * mode 9, prepares or reuses the OmniCfgSender, and sends the SSID and password with
 * oneKeyConfiguration. The constructor copies the library's default thresholds into the static
 * Constants.Threshold. Before sending, it checks that Wi-Fi is on and connected, refreshes the
 * sender's mDNS host when the SSID has changed, and starts the sender thread. release stops
 * probing, tears down the sender, and then re-enables every network id in listDisableId.
 */
package com.telteza.soundbox.bind;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.seltalin.omisupport.contants.DefaultThreshold;
import com.seltalin.omnicfgprivatelib.contants.Constants;
import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import com.seltalin.omnicfgprivatelib.interfaces.IWifiSenderCallback;
import com.seltalin.omnicfgprivatelib.utils.OmniCfgReceiver;
import com.seltalin.omnicfgprivatelib.utils.OmniCfgSender;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.fragment.SongBoxListFragment;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

public class SmartLinkUtils extends BaseConfigUtils {
    private Context mContext;
    /**
     * Last SSID, without quotes, seen by checkConnectWifi. A change away from a non-empty value
     * triggers changeJmDnsLocalHost.
     */
    private String preNetSsid;
    private String preNetPass;
    private Handler mHandler;
    private OmniCfgSender omniCfgSender;
    private WifiManager wifiManager;
    /**
     * Network ids that enableApInfo re-enables during release. disableApInfo clears it at the
     * start of each run.
     */
    private ArrayList<Integer> listDisableId;
    /**
     * Same tag as NetConfigUtils, so log lines from both classes appear under one tag.
     */
    private static final String TAG="NetConfigUtils";

    /**
     * context must be a MainActivity, because the sender is built and unregistered with it cast to
     * that type.
     */
    SmartLinkUtils(Context context){
       this.mContext=context;
       listDisableId=new ArrayList<>();
       wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
       initThreshold();
    }
    @Override
    public void initNetConfig(Context context) {
        //不需要具体实现.
    }

    @Override
    public boolean startNetConfig(String ssid, String password) {
       // These static settings are applied again on every start, before the sender is prepared.
       OmniSetting.setSelectedSolution(1);
       int OMNI_MODE = 9;
       OmniSetting.setDeviceMode(OMNI_MODE);
       // initOmniConfig creates the sender before any early return, so omniCfgSender is never null
       // at the call below.
       initOmniConfig();
        // A null password is sent as an empty string. The method returns true even if
        // initOmniConfig stopped early because Wi-Fi was off.
        if (password==null){
            password = "";
        }
        omniCfgSender.oneKeyConfiguration(ssid, password);
        return true;
    }
    /**
     * The first call builds the sender; later calls re-initialise its JmDNS instead. With Wi-Fi
     * off it only shows a toast. If the raw SSID equals the literal checked below, it asks the
     * user to connect. Otherwise it refreshes the SSID tracking, starts the sender thread and runs
     * disableApInfo.
     */
    private void initOmniConfig ()
    {
        Log.d(TAG, "initOmniConfig: ");
        if (omniCfgSender == null) {
            omniCfgSender = new OmniCfgSender((MainActivity) mContext, new WifiCallBack());
        } else {
            omniCfgSender.initJmDNS();
        }
        if(!wifiManager.isWifiEnabled()) {
            ToastSNS.show(mContext,"Wifi is not enabled");
            return;
        }
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The trimmed SSID goes to disableApInfo, but the check below compares the raw, untrimmed
        // value.
        ssid = trimDoubleQuote(ssid);
        if(wifiManager.getConnectionInfo().getSSID().equals("0x")) {
            {
                ToastSNS.show(mContext,mContext.getString(R.string.please_connection_wifi));
            }
        } else {
            initAfterResume();
            disableApInfo(ssid);
        }
    }
    private void initAfterResume() {
        checkConnectWifi();
        startSenderThread();
    }

    /**
     * Example: preNetSsid is Home1 and the network is now Home2. The saved password is cleared and
     * the mDNS local host is changed. On the first call preNetSsid is null, so the SSID is only
     * recorded.
     */
    public void checkConnectWifi() {

        Log.d(TAG, "checkConnectWifi: --");
        String curNetSsid = wifiManager.getConnectionInfo().getSSID();
        // getSSID may wrap the name in quotes, so it is trimmed to compare with preNetSsid.
        curNetSsid = trimDoubleQuote(curNetSsid);
        if (preNetSsid != null && !preNetSsid.isEmpty() && !curNetSsid.equals(preNetSsid)) {
            preNetPass="";
            Log.e(TAG, "运行了changeJmDnsLocalHost");
            omniCfgSender.changeJmDnsLocalHost();
        }

        preNetSsid = curNetSsid;
    }
    private void startSenderThread(){
        if (omniCfgSender!=null)
        omniCfgSender.startThread();
    }
    /**
     * Clears listDisableId and logs each configured network's SSID and id; ssid is only logged.
     * getConfiguredNetworks can return null, hence the check.
     */
    private void disableApInfo(String ssid)
    {
        Log.d(TAG, "disableApInfo: ssid " + ssid);
        listDisableId.clear();
        List<WifiConfiguration> listConfig = wifiManager.getConfiguredNetworks();
        if(listConfig != null) {
            for (WifiConfiguration config : listConfig) {
                Log.d(TAG, "disableApInfo: config ssid " + config.SSID + " networkid is " + config.networkId);
            }
        }
    }
    /**
     * Fetches WifiManager again from mContext and enables each stored network id.
     */
    private void enableApInfo()
    {
        //禁用过的Ap信息需要还原
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        for(Integer integer : listDisableId) {
            int netId = integer;
            LogUtils.d(SongBoxListFragment.class, "开启wifi");
            //参数disableOthers为true表示在还原disable的ap的同时，禁用已连接的ap：这里需要false
            wifiManager.enableNetwork(netId, false);
        }
    }
    /**
     * Removes one pair of surrounding quotes: the quoted name Home becomes Home, and a name
     * without quotes is returned as it is.
     */
    private String trimDoubleQuote(String ssid) {
        if(ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
    @Override
    public void notifyConfigResult() {

    }

    /**
     * Probing is stopped before the sender is cleared and set to null, because stopProbing does
     * nothing once the sender is gone. Saved networks are re-enabled last. The timed log lines
     * bracket each step.
     */
    @Override
    public void release() {
        mHandler=null;
        Log.d(TAG, "time 1" + System.currentTimeMillis());
        stopProbing(false);
        Log.d(TAG, "time 2" + System.currentTimeMillis());
        if (omniCfgSender!=null){
            omniCfgSender.clearNetworkId();
            omniCfgSender.unRegister((MainActivity)mContext);
            omniCfgSender.stopThread();
            omniCfgSender=null;
        }
        Log.d(TAG, "time 3" + System.currentTimeMillis());
        enableApInfo();
        Log.d(TAG, "time 4 " + System.currentTimeMillis());
    }
    /**
     * Does nothing when no sender exists, which is the case before the first start or after
     * release.
     */
    public void stopProbing(boolean isDiscover) {
        if (omniCfgSender!=null)
        omniCfgSender.stopProbing(isDiscover);
    }
    /**
     * Copies each default from DefaultThreshold into the static Constants.Threshold, so the values
     * apply across the whole process and not just to this instance.
     */
    private void initThreshold() {
        DefaultThreshold mThreshold = new DefaultThreshold();
        Constants.Threshold.setSearchDeviceTime(mThreshold.getSearchDeviceTime());
        Constants.Threshold.setGetDeviceIpTime(mThreshold.getGetDeviceIpTime());
        Constants.Threshold.setTotalApplyTime(mThreshold.getTotalApplyTime());
        Constants.Threshold.setScreenOffTimeout(mThreshold.getScreenOffTimeout());
        Constants.Threshold.setCmdDataLength(mThreshold.getCmdDataLength());
        Constants.Threshold.setApplyRetryCount(mThreshold.getApplyRetryCount());
        Constants.Threshold.setProbeMinIntervalTime(mThreshold.getProbeMinIntervalTime());
        Constants.Threshold.setApplyMinIntervalTime(mThreshold.getApplyMinIntervalTime());
        Constants.Threshold.setProbeDevicePeriod(mThreshold.getProbeDevicePeriod());
        Constants.Threshold.setServiceDiscoverPeriod(mThreshold.getServiceDiscoverPeriod());
        Constants.Threshold.setUpdateTimeoutPeriod(mThreshold.getUpdateTimeoutPeriod());
        Constants.Threshold.setWaitDeviceResponse(mThreshold.getWaitDeviceResponse());
        Constants.Threshold.setConnectOnlyApModeTime(mThreshold.getConnectOnlyApModeTime());
        Constants.Threshold.setObtainIpWaitTime(mThreshold.getObtainIpWaitTime());
        Constants.Threshold.setHybridDelayTime(mThreshold.getHIBIRD_TIME());
    }
    /**
     * Every callback is empty, so the sender's results do not reach this class. NetConfigUtils
     * detects success by watching the device list instead.
     */
    class WifiCallBack implements IWifiSenderCallback {

        @Override
        public void onApplyWifiConfigFailed() {

        }

        @Override
        public void onApplyWifiConfigSuccess() {

        }

        @Override
        public void onAuthDevicePassFailed(boolean b) {

        }

        @Override
        public void onAuthDevicePassSuccess() {

        }

        @Override
        public void onChangeDevicePassFailed() {

        }

        @Override
        public void onChangeDevicePassSuccess() {

        }

        @Override
        public void onConfigAllDevicesFailed(String s) {

        }

        @Override
        public void onConfigAllDevicesSuccess() {

        }

        @Override
        public void onConfigDeviceSuccess(OmniCfgReceiver omniCfgReceiver) {

        }

        @Override
        public void onConfigInDirectModeFailed(String s) {

        }

        @Override
        public void onConfigInDirectModeSuccess() {

        }

        @Override
        public void onGetDeviceAddressFailed() {

        }

        @Override
        public void onGetDeviceAddressSuccess(String s) {

        }

        @Override
        public void onGetDeviceStatusFailed() {

        }

        @Override
        public void onGetDeviceStatusSuccess(String s) {

        }

        @Override
        public void onGetProbeInfoFailed() {

        }

        @Override
        public void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> arrayList) {

        }

        @Override
        public void onSetChangePassSuccess() {

        }

        @Override
        public void onSetDevicePassSuccess() {

        }

        @Override
        public void onSetNonceSuccess(int i, boolean b) {

        }

        @Override
        public void onSetWifiInfoSuccess() {

        }

        @Override
        public void onShowApplyFailMessage(int i, String s) {

        }

        @Override
        public void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> arrayList) {

        }

    }
}
