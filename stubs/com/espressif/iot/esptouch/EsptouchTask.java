// Stand-in for EsptouchForAndroid (com.espressif.iot.esptouch): a SmartConfig provisioning run,
// written from this app's calls. Plain: it sends nothing and finds no devices.
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.util.EspAES;

public class EsptouchTask {

    private final String mApSsid;
    private final String mApBssid;
    private final String mApPassword;
    private final EspAES mEspAES;
    private final Context mContext;
    private IEsptouchListener mEsptouchListener;
    private volatile boolean mInterrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, EspAES espAES, Context context) {
        mApSsid = apSsid;
        mApBssid = apBssid;
        mApPassword = apPassword;
        mEspAES = espAES;
        mContext = context;
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        mEsptouchListener = listener;
    }

    /** Runs the provisioning until expectTaskResultCount devices answer (0: no limit); returns at once here. */
    public void executeForResults(int expectTaskResultCount) {
    }

    public void interrupt() {
        mInterrupted = true;
    }
}
