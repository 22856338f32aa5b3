/*
 * A looper thread polls network state every second and reports changes through a listener. The
 * constructor starts the thread. run creates the Looper and a CheckHandler, and START schedules
 * the first STEP one second later. Each STEP calls refreshInfos and schedules the next, and STOP,
 * sent by exit, quits the looper. refreshInfos fills one NetWorkItem for Ethernet, read from
 * netcfg output, and one for Wi-Fi, read from ConnectivityManager and WifiManager. It prefers
 * Ethernet, then stores and reports the result on the first pass and on every change. The listener
 * runs on this polling thread, and the getters read fields that this thread writes.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class NetworkStatCheck extends Thread {
	private final String TAG = "NETWORKCHECK";
	public enum NetWorkStat {
		NETWORK_STAT_DISCONNECT,
		NETWORK_STAT_CONNECTING,
		NETWORK_STAT_CONNECTED
	};

	public enum NetWorkDev{
		NETWORK_DEV_WIFI,
		NETWORK_DEV_ETH
	};
	
	private Context mContext = null;	
	private final int MESSAGE_START = 1;
	private final int MESSAGE_STOP = 2;
	private final int MESSAGE_STEP = 3;
	/**
	 * Created inside run on the polling thread; an exit call made before that sends nothing.
	 */
	private CheckHandler mCheckHandler = null;
	
	public NetworkStatCheck(Context context){
		mContext = context;
		mWifiStat = new NetWorkItem();
		mEthStat = new NetWorkItem();
		mNotifyed = false;
		// The thread starts only after both items are created, because refreshInfos uses them.
		this.start();
	}

	public NetWorkDev getDev(){
		return mLastDev;
	}
	
	public NetWorkStat getStat(){
		return mLastStat;
	}
	
	/**
	 * The level is 0–4 from a scan match, or -1 when the connected BSSID is not in the scan
	 * results; Ethernet always reports 0.
	 */
	public int getSignal(){
		if(mLastDev == NetWorkDev.NETWORK_DEV_WIFI)
			return mWifiStat.signal;
		else
			return 0;
	}

	public String getIp(){
		if(mLastDev == NetWorkDev.NETWORK_DEV_WIFI)
			return mWifiStat.ipAddr;
		else
			return mEthStat.ipAddr;
	}
	
	/**
	 * For Ethernet this returns mEthStat.ssid, which nothing here assigns, so it stays null.
	 */
	public String getSSID(){
		if(mLastDev == NetWorkDev.NETWORK_DEV_WIFI)
			return mWifiStat.ssid;
		else
			return mEthStat.ssid;
	}
	
	public void exit(){	
		if(mCheckHandler != null)
			mCheckHandler.sendEmptyMessage(MESSAGE_STOP);
	}
	
	public interface OnNetworkStatChangeListener {
		public void onNetworkStatChanged(NetWorkStat stat, NetWorkDev dev, int signal);
	}

	private OnNetworkStatChangeListener mChangeListener = null;
	public void setOnNetworkStatChangeListener(OnNetworkStatChangeListener listener){
		mChangeListener = listener;
	}	

	/**
	 * Looper.prepare must come before the handler is created, because CheckHandler binds to this
	 * thread's looper. loop() blocks until quit, after which the thread ends.
	 */
	public void run(){		
		try{
			Looper.prepare();
			mCheckHandler = new CheckHandler();
			mCheckHandler.sendEmptyMessage(MESSAGE_START);
			Looper.loop();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.e(TAG, "run end...");
	}
	
	private class CheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_START:
				Log.i(TAG, "Start...");
				mCheckHandler.sendEmptyMessageDelayed(MESSAGE_STEP, 1000);
				break;
				
			case MESSAGE_STOP:
				// Quitting discards the pending STEP, so polling stops and run logs its end.
				mCheckHandler.getLooper().quit();
				Log.i(TAG, "Stop...");
				break;
				
			case MESSAGE_STEP:
				refreshInfos();
				// The next step is timed from the end of this one, so the period is one second
				// plus the time netcfg takes.
				mCheckHandler.sendEmptyMessageDelayed(MESSAGE_STEP, 1000);
				break;
			}
		}	
	}
		
	private NetWorkItem mWifiStat = null;
	private NetWorkItem mEthStat = null;
	/**
	 * False until the first report, which forces that report even when the state equals the
	 * defaults below.
	 */
	private boolean mNotifyed = false;
	private NetWorkDev mLastDev = NetWorkDev.NETWORK_DEV_ETH;
	private NetWorkStat mLastStat = NetWorkStat.NETWORK_STAT_DISCONNECT;
	
	/**
	 * Wi-Fi state is read first, then netcfg updates Ethernet. Only when Ethernet is down are the
	 * Wi-Fi state re-read and the signal, SSID and address filled; the address from WifiInfo
	 * overwrites the one taken from netcfg.
	 */
	private void refreshInfos(){
		checkNetworkInfo();
		checkLocalIpAddress2();
		
		if(mEthStat.stat != NetWorkStat.NETWORK_STAT_CONNECTED) {
			checkNetworkInfo();
			checkWifiSignal();
		}
				
		NetWorkDev newDev = NetWorkDev.NETWORK_DEV_ETH; 
		NetWorkStat newStat = NetWorkStat.NETWORK_STAT_DISCONNECT;
		
		// Priority: Ethernet connected, then Wi-Fi connected, then Wi-Fi connecting; anything else
		// is reported as Wi-Fi disconnected.
		if(mEthStat.stat == NetWorkStat.NETWORK_STAT_CONNECTED){
			newDev = NetWorkDev.NETWORK_DEV_ETH;
			newStat = NetWorkStat.NETWORK_STAT_CONNECTED;
			
		}else if(mWifiStat.stat == NetWorkStat.NETWORK_STAT_CONNECTED){
			newDev = NetWorkDev.NETWORK_DEV_WIFI;
			newStat = NetWorkStat.NETWORK_STAT_CONNECTED;
			
		}else if(mWifiStat.stat == NetWorkStat.NETWORK_STAT_CONNECTING){
			newDev = NetWorkDev.NETWORK_DEV_WIFI;			
			newStat = NetWorkStat.NETWORK_STAT_CONNECTING;
			
		}else{
			newDev = NetWorkDev.NETWORK_DEV_WIFI;		
			newStat = NetWorkStat.NETWORK_STAT_DISCONNECT;
		}
		
		// A signal change alone does not notify; only a change of device or state does, apart from
		// the first pass.
		if((mNotifyed == false) || (mLastDev != newDev) || (mLastStat != newStat)){
			Log.i(TAG, "Changed...");
			mLastDev = newDev;
			mLastStat = newStat;
			if(mChangeListener != null){
				Log.i(TAG, " Notify...");
				mChangeListener.onNetworkStatChanged(mLastStat, mLastDev, getSignal());
			}
			mNotifyed = true;
		}		
		
	}
	
	public void checkWifiSignal() {
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();		
		mWifiStat.ssid = mWifiInfo.getSSID();
		mWifiStat.ipAddr = intToIp(mWifiInfo.getIpAddress());
		int signalLevel = -1;
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.BSSID.equals(mWifiInfo.getBSSID())) {
					// Maps the RSSI to 5 buckets, 0 to 4. If getBSSID returns null, equals is
					// false for every result and the level stays -1.
					signalLevel = WifiManager.calculateSignalLevel(result.level, 5);
					break;
				}
			}

		}
		mWifiStat.signal = signalLevel;	
	}
		
	private String intToIp(int i)
	{
	    // The int's lowest byte becomes the first dotted field. For example, a value whose low
	    // byte is 0xC0 yields a string that starts with "192.".
	    return ( i & 0xFF)+ "." +
	    		((i >> 8 ) & 0xFF) + "." +
	    		((i >> 16 ) & 0xFF) + "." +
	    		((i >> 24 ) & 0xFF);
	}
	
	private boolean getStatFromNetCfg(String lowerStr){
		boolean result = false;
		try {
			// Any line containing "up" counts as up. The catch turns a null line into false.
			if(lowerStr.contains("up"))
				result = true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	// Extracts the address from a netcfg line: the third column, up to the "/" of the prefix length
	private String getIPFromNetCfg(String lowerStr){
		// Returned when the line has too few columns or no "/", because substring then throws and
		// the catch keeps this default.
		String ip = "0.0.0.0";
		try {
			String tmpStr = lowerStr.trim();
			tmpStr = tmpStr.substring(tmpStr.indexOf(" "));
			tmpStr = tmpStr.trim();
			tmpStr = tmpStr.substring(tmpStr.indexOf(" "));
			tmpStr = tmpStr.trim();
			ip = tmpStr.substring(0, tmpStr.indexOf("/")); 
		} catch (Exception e) {
		}
		return ip;
	}
	
	/**
	 * Sets Ethernet to connected only for an eth0 line that is up and whose address is not
	 * 0.0.0.0. With no eth0 line, or when netcfg fails, the previous Ethernet state is kept. A
	 * wlan0 line only updates the Wi-Fi address.
	 */
	public void checkLocalIpAddress2(){
		try{			
			Process process = Runtime.getRuntime().exec("netcfg");
			try{
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
        
            String line = null;
            while((line=input.readLine()) != null){
            	String lowerCaseStr = line.toLowerCase();
            	// A substring match, so any interface name containing eth0 also matches.
            	if (lowerCaseStr.contains("eth0".toLowerCase())) {
            		if(getStatFromNetCfg(lowerCaseStr)){
            			String ip = getIPFromNetCfg(lowerCaseStr);
            			mEthStat.ipAddr = ip;
            			if(ip.equalsIgnoreCase("0.0.0.0")){
            				mEthStat.stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
            			}else{
            				mEthStat.stat = NetWorkStat.NETWORK_STAT_CONNECTED;
            			}
            		}else{
            			mEthStat.stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
            		}
                } else if (lowerCaseStr.contains("wlan0".toLowerCase())) {
                	String ip = getIPFromNetCfg(lowerCaseStr);
                	mWifiStat.ipAddr = ip;
                }
            }
            input.close();
			}finally{
				try{
					process.getInputStream().close();
					process.getOutputStream().close();
					process.getErrorStream().close();
				}catch(Exception e){
				}
				process.destroy();
				try{
					process.waitFor();
				}catch(InterruptedException e){
				}
			}
    	}catch(Exception e){
    		
    	}
	}
	
	/**
	 * Each interface's last non-loopback address wins. eth0 counts as connected only if that
	 * address has just digits and dots, so an IPv6 address marks it disconnected. When no eth0
	 * with an address is found, Ethernet is set disconnected.
	 */
	public void checkLocalIpAddress(){
		try{
			boolean ethExist = false;
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
				NetworkInterface intf = en.nextElement();
				String ipAddr = "";
				for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
					InetAddress inetAddress = enumIpAddr.nextElement();
					if(!inetAddress.isLoopbackAddress()){
						ipAddr = inetAddress.getHostAddress().toString();
					}
				}
				if(ipAddr.length() > 0){
	                if(intf.getName().equalsIgnoreCase("eth0")){
	                	ethExist = true;
	                	mEthStat.ipAddr = ipAddr;
	                	if(isIpEffective(mEthStat.ipAddr))
	                		mEthStat.stat = NetWorkStat.NETWORK_STAT_CONNECTED;
	                	else
	                		mEthStat.stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
	                }else if(intf.getName().equalsIgnoreCase("wlan0")){
	                	mWifiStat.ipAddr = ipAddr;
	                }
				}
			}
			
			if(!ethExist){
				mEthStat.stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
			}
		}catch(SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
	}
	
	private void checkNetworkInfo(){
		ConnectivityManager mConn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = mConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, as on hardware without Wi-Fi, is treated as disconnected.
		NetworkInfo.State wifiStat = (wifiInfo != null) ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
		if(wifiStat == NetworkInfo.State.CONNECTED){
			mWifiStat.stat = NetWorkStat.NETWORK_STAT_CONNECTED;
		}else if(wifiStat == NetworkInfo.State.CONNECTING){
			mWifiStat.stat = NetWorkStat.NETWORK_STAT_CONNECTING;
		}else{
			mWifiStat.stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
		}		
	}
	
	/**
	 * True for a non-empty string of only digits and dots; any colon or letter, as in IPv6, gives
	 * false.
	 */
	private boolean isIpEffective(String ip){
		boolean result = false;
		if(ip == null || ip.length() == 0)
			return result;
				
		for(int i = 0; i < ip.length(); i++){
			char c = ip.charAt(i);
			if((c < '0' || c > '9') && c != '.'){
				return result;
			}
		}
		result = true;
		return result;
	}
	
	class NetWorkItem{
		NetWorkItem(){
			// These defaults are what the getters return before the first refresh.
			ipAddr = "0.0.0.0";
			stat = NetWorkStat.NETWORK_STAT_DISCONNECT;
			signal = -1;
		}
		
		String ipAddr;
		NetWorkStat stat;
		String ssid;
		int signal;
	}

	/**
	 * Returns the first netcfg line whose last column is 17 characters long and not all zeros, or
	 * null when none matches or the command fails.
	 */
	public static String getUsefulMacAddr() {
		String usefulMac = null;
		try {
			Process process = Runtime.getRuntime().exec("netcfg");
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while((line=input.readLine()) != null){
				String tmp = line.trim();
				if (tmp.contains(" ")) {
					tmp = tmp.substring(tmp.lastIndexOf(" ")).trim();
					if (tmp.length() == 17 && !tmp.equals("00:00:00:00:00:00")) {
						usefulMac = tmp;
						break;
					}
				}
			}
			input.close();
		} catch (Exception e) {
			usefulMac = null;
		}
		return usefulMac;
	}
}
