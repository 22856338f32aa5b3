/*
 * Runs an EsptouchTask smart-config broadcast of the SSID, BSSID and password on an AsyncTask, and
 * sends its results to the listener given at construction. startNetConfig supplies the BSSID of
 * the access point the phone is joined to and refuses to start without one. release and the
 * background task share mLock, so stopping works whether it comes before or after the EsptouchTask
 * is created.
 */
package com.telteza.soundbox.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.util.EspAES;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EspSmartCfgUtil extends BaseConfigUtils{
	/**
	 * Guards mEsptouchTask and task between the background thread and the thread calling release.
	 */
	private final Object mLock = new Object();
	private IEsptouchListener esptouchListener;
	private static final int DefaultTimeOut = 60 * 1000;
	private Context mContext;
	private WifiManager wifiManager;
	private String preNetBssid;
	private ArrayList<Integer> listDisableId;
	private static final String AES_SECRET_KEY = "1234567890123456";
	private static final int ExpectedCount = 0;
	private EsptouchTask mEsptouchTask;
	private AsyncTask<Void,Void,Boolean> task;
	private HashMap<String,Long> mStampList;

	public EspSmartCfgUtil(Context context,IEsptouchListener listener) {
		this.mContext = context;
		this.esptouchListener = listener;
		listDisableId = new ArrayList<Integer>();
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	@SuppressLint("StaticFieldLeak")
	public void startNetCfg(final String apSsid, final String apBssid, final String apPassword, final boolean isSsidHidden) {
		// Each call replaces task, so release cancels only the most recent one.
		task=new AsyncTask<Void,Void,Boolean>(){
			@Override
			protected Boolean doInBackground(Void... voids) {
				LogUtils.i(EspSmartCfgUtil.class,"espSmartCfg start apSSid is "+apSsid+"apBssid is "+apBssid+
						"isHidden is "+isSsidHidden+"defaulttimeout is  "+DefaultTimeOut+"context is "+mContext);
				try {
					byte[] parameter = AES_SECRET_KEY.getBytes();
					EspAES espAES = new EspAES(parameter);
					// Made under mLock: a release that came first has cancelled this task, and one
					// that comes later finds the EsptouchTask to interrupt.
					synchronized (mLock) {
						if (isCancelled()) {
							return false;
						}
						mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, null, mContext);
					}
					mEsptouchTask.setEsptouchListener(esptouchListener);
					// This call blocks the background thread until the broadcast ends, times out,
					// or is interrupted by release.
					mEsptouchTask.executeForResults(ExpectedCount);
				}catch (Exception e){
					LogUtils.e(EspSmartCfgUtil.class,"exception is "+e.getMessage());
					e.printStackTrace();
					return false;
				}
				// True only means the broadcast ran without throwing; devices found are reported
				// through esptouchListener.
				return true;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
			}
		};
		task.execute();
	}

	@Override
	public void release() {
		// Interrupting the EsptouchTask ends a broadcast in progress; cancelling the AsyncTask
		// stops a task that has not yet created one.
		synchronized (mLock) {
			if (mEsptouchTask != null) {
				try{
					mEsptouchTask.interrupt();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if (task!=null){
				task.cancel(true);
			}
		}
	}


	@Override
	public void initNetConfig(Context context) {
	}

	@Override
	public void notifyConfigResult() {
	}

	@Override
	public boolean startNetConfig(String ssid, String pass) {

		// Without a connected BSSID no broadcast is started and false is returned.
		String Bssid = wifiManager.getConnectionInfo().getBSSID();
		 // Surrounding double quotes are stripped, since the broadcast needs the bare SSID.
		 ssid=trimDoubleQuote(ssid);

		if (Bssid != null ) {
			preNetBssid = trimDoubleQuote(Bssid);
			startNetCfg(ssid, preNetBssid, pass, false);
			return true;
		}
		return false;
	}

	/**
	 * Removes one pair of surrounding double quotes, so "\"Home\"" becomes "Home"; a string that
	 * is not wrapped in quotes on both ends is returned unchanged.
	 */
	private String trimDoubleQuote(String str) {
		if (str.startsWith("\"") && str.endsWith("\"")) {
			str = str.substring(1, str.length() - 1);
		}
		return str;
	}

}
