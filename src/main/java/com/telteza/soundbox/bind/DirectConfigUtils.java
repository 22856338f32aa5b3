/*
 * Configures the network through a device that the phone already reaches directly over the current
 * Wi-Fi. startNetConfig records the phone's IP address in NetConfigUtils and finds the device in
 * FplayDeviceMng by the connected access point's BSSID. If that device has a live connection, it
 * stores the device's server IP, device id and timestamp, registers NetConfigUtils as the listener
 * for replies, and sends the SSID and password with cmdConfigNetwork.
 */
package com.telteza.soundbox.bind;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.List;

public class DirectConfigUtils extends BaseConfigUtils {
	private static final String TAG = "NetConfigUtils";
	private NetConfigUtils mUtils;
	private FplayDevice mDirdevice;
	private String gateway;
	private int ipAddr;
	private Context mContext;
	DirectConfigUtils(Context context, NetConfigUtils utils){
		mUtils=utils;
		mContext=context;
	}

	@Override
	public void initNetConfig(Context context) {
	}

	@Override
	public boolean startNetConfig(String ssid, String pass){
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// The IP address is passed to NetConfigUtils before the device check, so it is updated
		// even when the method returns false.
		ipAddr = wifiManager.getConnectionInfo().getIpAddress();
		mUtils.setIpAddr(ipAddr);
		// DhcpInfo.gateway is an int widened to long; long2ip takes only its four low bytes, so
		// sign extension does not matter.
		gateway=long2ip(dhcpInfo.gateway);

		// The lookup key is the BSSID of the access point the phone is joined to, or an empty
		// string if it cannot be found.
		String mac = getConnectedWifiMacAddress(mContext);
		LogUtils.i(DirectConfigUtils.class,"mac == "+mac);
		mDirdevice= FplayDeviceMng.getInstance().GetDeviceByDevid(mac);
		if(mDirdevice!=null&&mDirdevice.getFnconnection()!=null){
			mUtils.putTimeStamp(mDirdevice.getDevid(), -2L);
			String curIp = mDirdevice.getFnconnection().getServerIp();
			// The gateway handed to NetConfigUtils is the device connection's server IP, not the
			// DHCP gateway computed above.
			mUtils.setGateway(curIp);
			LogUtils.d(DirectConfigUtils.class,"curIp is:" + curIp);
			long curStamp = mDirdevice.getFnconnection().getTimeStamp();
			//直连设备ID
			mUtils.setDirectDeviceId(mDirdevice.getDid());
			//加入时间戳
			FplayDeviceMng.getInstance().putTimeStampForCompare(curIp, curStamp);
			// The listener is registered before the command is sent, so a reply to
			// cmdConfigNetwork is not missed.
			mDirdevice.registerMsgListener(mUtils);
			mDirdevice.cmdConfigNetwork(ssid, pass);
			LogUtils.d(DirectConfigUtils.class,"Start direct net Config");
		} else {
			LogUtils.d(DirectConfigUtils.class,"device not connected");
			ToastSNS.show(mContext, R.string.device_waiting);
			// False means no command was sent; the toast tells the user the device is not ready
			// yet.
			return false;
		}
		return true;
	}

	@Override
	public void notifyConfigResult() {
	}

	@Override
	public void release() {
	}

	public FplayDevice getDirectDevice() {
		return mDirdevice;
	}

	/**
	 * Returns the connected BSSID only when it also appears in the latest scan results, and an
	 * empty string otherwise. Any exception during matching, for example from a null BSSID, is
	 * swallowed, and whatever was found so far is returned.
	 */
	public static String getConnectedWifiMacAddress(Context context) {
		String bssid = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			List<ScanResult> wifiList = wifiManager.getScanResults();
			WifiInfo info = wifiManager.getConnectionInfo();
			if (wifiList != null && info != null) {
				try {
					for (int i = 0; i < wifiList.size(); i++) {
						ScanResult result = wifiList.get(i);
						if (info.getBSSID().equals(result.BSSID)) {
							bssid = result.BSSID;
						}
					}
				} catch (Exception e) {}
			}
		}
		return bssid;
	}

	private String long2ip(long ip) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}
}
