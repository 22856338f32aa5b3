/*
 * Runs one Wi-Fi setup session for a sound-box device. It sends the SSID and password to up to
 * four BaseConfigUtils strategies, chosen by NetConfigMode, and then checks the shared device list
 * once a second for a device that has newly connected. doNetConfig first records each known
 * device's near-timestamp in mStampList. The countdown thread then calls CheckConfigStatus, which
 * uses hasNewConn, and in direct mode also isMyconfig, to decide success. The caller learns of
 * progress, timeout and success through onConfigProgress. release stops every strategy and the
 * countdown, and its body runs at most once.
 */
package com.telteza.soundbox.bind;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.XSharedParamManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigUtils implements OnFplayDevice {
    protected static final String TAG = "NetConfigUtils";
    private boolean bThreadRunning;
    /**
     * Seconds left in the countdown. The timeout thread counts it down, and it is set to 0 when an
     * old thread is replaced and to -1 on release so that loop stops.
     */
    private int mTimeRemain;
    /**
     * Set to null after onConfigSuccess, so success is reported at most once for each listener
     * passed to doNetConfig.
     */
    private onConfigProgress mProgressListener;
    private NetConfigMode mNetConfigMode;
    /**
     * Set by doNetConfig just before the strategies start. CheckConfigStatus ignores new
     * connections until it is true.
     */
    private boolean isNetConfiging;
    /**
     * Primary strategy. Only its startNetConfig result decides whether doNetConfig starts the
     * countdown.
     */
    private BaseConfigUtils mConfigUtil;
    /**
     * Extra strategies used only by the combined modes; they stay null in the other modes.
     */
    private BaseConfigUtils mConfigUtil2;
    private BaseConfigUtils mConfigUtil3;
    private BaseConfigUtils mConfigUtil4;
    /**
     * Device matched by isMyconfig in direct mode; it is the device reported on success in that
     * mode.
     */
    private FplayDevice mDevice;
    /**
     * Device found by hasNewConn; it is the device reported on success in every mode except
     * direct.
     */
    public FplayDevice mCurDevice;
    /**
     * Target device id set by setDirectDeviceId and compared against each device's did in
     * isMyconfig.
     */
    public long mDevID;
    private Context mContext;
    private int ipAddr;
    /**
     * Server IP that a direct-mode device still reports before it has moved to the target network;
     * isMyconfig does not accept a device that reports it.
     */
    private String gateway;
    /**
     * Cleared by CheckConfigStatus on success, which ends the countdown loop after the current
     * tick.
     */
    private boolean keepAlive;
    /**
     * Maps device id to the last near-timestamp seen. saveTimeStamp creates it, so putTimeStamp
     * must run only after doNetConfig has started with a non-null primary strategy.
     */
    private HashMap<String, Long> mStampList;
    /**
     * Countdown length in seconds; with the one-second sleep this is about two minutes.
     */
    private final int SMART_TIME_OUT_MAX=120;
    private Thread mTimeoutThread;
    private XSharedParamManager mSharparam;
    /**
     * Set true only in direct mode.
     */
    protected boolean isConnWifi;
    /**
     * Set when a direct-config response arrives in onFplayDeviceMsg.
     */
    public boolean isDirectSend;
    /**
     * Makes release do its work only once, even if it is called more than once.
     */
    private boolean hasRelased=false;

    public NetConfigUtils(Context context, NetConfigMode type) {
        this.mNetConfigMode = type;
        mContext = context;
        initConfigUtils();

    }

    /**
     * Builds the strategies for mNetConfigMode. A mode not listed here leaves mConfigUtil null,
     * and then doNetConfig only logs an error.
     */
    private void initConfigUtils() {
        switch (mNetConfigMode) {
            case SOUND_CONFIG:
                mConfigUtil = new SoundConfigUtils(mContext);
                break;
            case DIRECT_CONFIG:

                // Passes this object, which implements OnFplayDevice, to the direct strategy. In
                // this mode the countdown starts from onFplayDeviceMsg rather than from
                // doNetConfig.
                isConnWifi = true;
                mConfigUtil = new DirectConfigUtils(mContext, this);
                break;
            case LAN_QI_SMARTLINK:
                mConfigUtil = new SmartLinkUtils(mContext);
                break;
            case LE_XIN_SMARTLINK:
                Log.d("NetConfigUtils", "initConfigUtils: esp-------------------------- ");
                mConfigUtil = new EspSmartCfgUtil(mContext,null);
                break;
            case BLE_CONFIG:
                mConfigUtil = new BleConfigUtils(mContext);
                break;
            case BLE_ESP_CONFIG:
                mConfigUtil = new BleConfigUtils(mContext);
                mConfigUtil2 = new EspSmartCfgUtil(mContext,null);
                break;
            case SERVERSOUND_BLE_ESP_CONFIG:
                Log.d("NetConfigUtils", "initConfigUtils: SERVERSOUND_BLE_ESP_CONFIG-----------");
                mConfigUtil = new BleConfigUtils(mContext);
                mConfigUtil2 = new EspSmartCfgUtil(mContext,null);
                mConfigUtil3 = new ServerSoundConfigUtils(mContext);
                break;
            case SERVERSOUND_BLE_LEXIN_LANQI_CONFIG:
                Log.d("NetConfigUtils", "initConfigUtils: SERVERSOUND_BLE_LEXIN_LANQI_CONFIG-----------");
                mConfigUtil = new BleConfigUtils(mContext);
                mConfigUtil2 = new EspSmartCfgUtil(mContext,null);
                mConfigUtil3 = new ServerSoundConfigUtils(mContext);
                mConfigUtil4=new SmartLinkUtils(mContext);
                break;
            default:
                break;
        }
        // Created for every mode, including unmatched ones, so doNetConfig can always save the
        // Wi-Fi details.
        mSharparam = new XSharedParamManager(mContext);
    }

    /**
     * The order matters. Timestamps are taken before any strategy starts, so devices already
     * online count as old. Only after that are the flag set, the strategies started and the
     * countdown launched.
     */
    public void doNetConfig(String wifi, String pwd, onConfigProgress onConfigProgress) {
        mProgressListener = onConfigProgress;
        if (mConfigUtil != null) {
            // If this snapshot came later, a device that was connected before setup would look
            // like a new connection on the first tick and be reported as a false success.
            saveTimeStamp();
            if (mSharparam != null) {
                LogUtils.i(NetConfigUtils.class, "save wifi " + wifi);
                mSharparam.saveWifiStatus(wifi,pwd);
            }
            isNetConfiging = true;
            // The extra strategies below also start, but their return values are ignored.
            boolean isSuccess = mConfigUtil.startNetConfig(wifi, pwd);
            if (mConfigUtil2 != null) {
                mConfigUtil2.startNetConfig(wifi, pwd);
            }
            if (mConfigUtil3 != null) {
                mConfigUtil3.startNetConfig(wifi, pwd);
            }
            if (mConfigUtil4!=null){
                mConfigUtil4.startNetConfig(wifi,pwd);
            }
            // Direct mode waits for the device's reply in onFplayDeviceMsg before counting down.
            // Other modes count down only if the primary strategy reports it started.
            // ServerSoundConfigUtils returns false, but it is only ever a third strategy, so this
            // does not affect it.
            if (mNetConfigMode != NetConfigMode.DIRECT_CONFIG) {
                if (isSuccess)
                    startUpdateTimeoutThread(SMART_TIME_OUT_MAX);
            }
        } else {
            LogUtils.e(NetConfigUtils.class, "doNetConfig NetConfigUtils is " + mConfigUtil);
        }
    }

    /**
     * Restarts the countdown. Any earlier thread is interrupted and dropped first, so only the
     * newest thread is referenced by mTimeoutThread.
     */
    public void startUpdateTimeoutThread(final int timeout) {
        bThreadRunning = true;
        if (mTimeoutThread != null) {
            mTimeRemain = 0;
            mTimeoutThread.interrupt();
            mTimeoutThread = null;
        }
        mTimeRemain = timeout;
        keepAlive = true;

        mTimeoutThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Trace with timeout 120. Each pass checks status, counts down and reports
                    // 119, 118 and so on down to 1, one per second. When mTimeRemain reaches 1,
                    // the next pass calls onTimeOut instead of checking. That gives 119 checks in
                    // total.
                    while (mTimeRemain > 0 && keepAlive) {
                        if (mTimeRemain != 1) {
                            CheckConfigStatus();
                            // After a success the listener is already null, so this tick sends no
                            // update, and keepAlive ends the loop after the sleep.
                            mTimeRemain--;
                            if (mProgressListener != null) {
                                mProgressListener.onTimeUpdata(mTimeRemain);
                            }
                        } else {
                            if (mProgressListener != null) {
                                mProgressListener.onTimeOut();
                            }
                            break;
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Only the current thread may set -1. An older thread interrupted by a restart
                    // must not end the new countdown.
                    if (mTimeoutThread == this) {
                        mTimeRemain = -1;
                    }
                    // Sets the interrupt flag again after the exception cleared it, so the thread
                    // stays marked as interrupted.
                    Thread.currentThread().interrupt();
                }
            }
        };
        mTimeoutThread.start();
    }

    /**
     * Called once per countdown tick. Any new connection counts as success, except in direct mode
     * when the device is not the targeted one.
     */
    protected void CheckConfigStatus() {
        if (isNetConfiging && hasNewConn()) {
            // By this point hasNewConn has already stored the rejected device's new timestamp, so
            // that device is not offered again until its timestamp changes.
            if (mNetConfigMode == NetConfigMode.DIRECT_CONFIG && !isMyconfig()) {
                Log.d("NetConfigUtils", "A new conn  but is not configed by me!!!");
            } else {
                if (mProgressListener != null) {
                    mProgressListener.onConfigSuccess(mNetConfigMode == NetConfigMode.DIRECT_CONFIG ? mDevice : mCurDevice);
                    mProgressListener = null;
                }
                keepAlive = false;
            }
        }
    }


    public void setIpAddr(int addr) {
        ipAddr = addr;
    }

    public void setGateway(String gate) {
        gateway = gate;
    }


    /**
     * Lets other code seed or overwrite a device's known timestamp, so that device only counts as
     * new after a later change.
     */
    public void putTimeStamp(String devid, long stamp) {
        Log.d("NetConfigUtils", "devid" + devid + "stamp " + stamp);
        mStampList.put(devid, stamp);
    }

    public FplayDevice getDevice() {
        return mDevice;
    }


    /**
     * Finds the first device whose did equals mDevID. It returns true and stores the device in
     * mDevice only if the device has a connection whose server IP differs from gateway. Later
     * devices with the same did are never examined.
     */
    public boolean isMyconfig() {
        LogUtils.i(NetConfigUtils.class, "mDevID === 0 " + mDevID);
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice device : mDeviceList) {
            if (device.getDid() == mDevID) {
                LogUtils.i(NetConfigUtils.class, "mDevID == " + mDevID);
                // If gateway was never set, equalsIgnoreCase(null) is false, so any device that
                // has a connection is accepted.
                if (device.getFnconnection()!=null&&!device.getFnconnection().getServerIp().equalsIgnoreCase(gateway)) {
                    mDevice = device;
                    return true;
                } else {
                    Log.d("NetConfigUtils", "connection not setup yet");
                    if (device.getFnconnection()!=null){
                        Log.d("NetConfigUtils", "device ip" + device.getFnconnection().getServerIp() + "gateway" + gateway);
                    }
                    break;
                }
            }
        }
        return false;
    }

    private int getCurIpaddr() {
        WifiManager man = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return man.getConnectionInfo().getIpAddress();
    }


    /**
     * Returns true at the first device in list order that is either missing from mStampList or has
     * a changed near-timestamp, as long as it has a connection whose server IP is not the
     * soundbox.lan system property (the default address is given here). Example: stored 100,
     * device now shows 105, connection ready. Then mCurDevice is set, 105 is stored and the method
     * returns true. On the next tick 105 matches, so nothing is reported.
     */
    public boolean hasNewConn() {
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (int i = 0; i < mDeviceList.size(); i++) {
            FplayDevice device = mDeviceList.get(i);
            if (device != null) {
                LogUtils.i(NetConfigUtils.class, "device.getDevid() == " + device.getDevid());
                String mac = device.getDevid();
                if (mStampList.containsKey(mac)) {
                    long timestamp = mStampList.get(mac);
                    if (device.getNearTimeStamp() != timestamp) {
                        // A device that still reports the soundbox.lan address counts as not yet
                        // on the target network. Its stored timestamp is left unchanged, so it is
                        // checked again on the next tick.
                        if (device.getFnconnection()!=null&&!device.getFnconnection().getServerIp().equalsIgnoreCase(System.getProperty("soundbox.lan", "192.168.169.1"))) {
                            mCurDevice = device;
                            mStampList.put(mac, device.getNearTimeStamp());
                            Log.d("NetConfigUtils", "Device:" + device.getDevid() + "A new timestampfind");
                            return true;
                        } else
                            Log.d("NetConfigUtils", "conn is not setup yet!!!");
                    } else {
                        Log.d("NetConfigUtils", "Device:" + device.getDevid() + "time stamp is same: " + timestamp);
                    }
                } else {//new connection!
                    // This also covers devices skipped by saveTimeStamp because their timestamp
                    // was -1.
                    Log.d("NetConfigUtils", "Device:" + device.getDevid() + "A new connection!!");
                    // A device with no usable connection is not added to the map, so it still
                    // counts as new on later ticks.
                    if (device.getFnconnection()!=null&&!device.getFnconnection().getServerIp().equalsIgnoreCase(System.getProperty("soundbox.lan", "192.168.169.1"))) {
                        mCurDevice = device;
                        mStampList.put(device.getDevid(), device.getNearTimeStamp());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setDirectDeviceId(long did) {
        mDevID = did;
    }

    /**
     * Records each device's current near-timestamp, skipping devices that report -1. The map is
     * reused rather than cleared, so entries from an earlier session remain.
     */
    private void saveTimeStamp() {
        if (mStampList==null){
            mStampList=new HashMap<String, Long>();
        }
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice device : mDeviceList) {
            if (device.getNearTimeStamp() != -1) {
                mStampList.put(device.getDevid(), device.getNearTimeStamp());
                LogUtils.d(NetConfigUtils.class, "input " + device.getDevid() + " mac :" + device.getNearTimeStamp());
            } else LogUtils.d(NetConfigUtils.class, "get NearTimeStamp is -1");
        }
    }

    /**
     * Drops the context, releases and clears each strategy, then stops the countdown.
     */
    public void release() {
        Log.d("NetConfigUtils", "release: -----------");

        if (!hasRelased) {
            hasRelased=true;
            try{
                mContext = null;
            }catch (Exception e){e.printStackTrace();}
            if (mConfigUtil != null) {
                mConfigUtil.release();
                mConfigUtil = null;
            }
            if (mConfigUtil2 != null) {
                mConfigUtil2.release();
                mConfigUtil2 = null;
            }
            if (mConfigUtil3 != null) {
                mConfigUtil3.release();
                mConfigUtil3 = null;
            }
            if (mConfigUtil4 != null) {
                mConfigUtil4.release();
                mConfigUtil4 = null;
            }
            if (mTimeoutThread != null) {
                // Setting -1 makes the loop condition fail even if the interrupt arrives while the
                // thread is not sleeping.
                mTimeRemain = -1;
                mTimeoutThread.interrupt();
                mTimeoutThread = null;
            }
        }
    }

    /**
     * Every callback runs on the countdown thread, not the main thread, and onTimeUpdata receives
     * the seconds remaining.
     */
    public interface onConfigProgress {
        void onTimeUpdata(int time);

        void onTimeOut();

        void onConfigSuccess(FplayDevice device);
    }

    /**
     * Parses msg as JSON. When action equals MESSAGE_DIRECT_REPSONSE, it sets isDirectSend and
     * starts or restarts the countdown. A missing ssid or action field, or text that is not valid
     * JSON, throws JSONException; it is only printed, and no countdown starts.
     */
    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int act = jsonObject.getInt("action");
            if (act == MESSAGE.MESSAGE_DIRECT_REPSONSE) {
                String ssid = jsonObject.getString("ssid");
                LogUtils.d(NetConfigUtils.class, "ssid is:" + ssid);
                isDirectSend = true;
                startUpdateTimeoutThread(this.SMART_TIME_OUT_MAX);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the primary strategy is DirectConfigUtils, and also returns null after
     * release.
     */
    public FplayDevice getDirecDevice() {
        if (mConfigUtil instanceof DirectConfigUtils) {
            return ((DirectConfigUtils) mConfigUtil).getDirectDevice();
        }
        return null;
    }
}
