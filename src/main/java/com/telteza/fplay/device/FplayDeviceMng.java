/*
 * Keeps the process-wide list of FplayDevice objects in step with link events from a near-network
 * thread and a remote-network thread, which init starts with this manager as their callback.
 * OnFplayConnCreated finds a device by devid or builds one, attaches the near or remote link,
 * lists it and tells every OnFplayDeviceMng listener. OnFplayConnRemoved detaches a link, drops
 * the device once it has neither, and tells the listeners. Lookups by ids, devid, IP, subnet or
 * the access point's BSSID scan the same list; several hold the instance monitor, while both link
 * callbacks hold a separate lock. release stops both threads, releases every device and
 * unregisters the connectivity receiver that init registered.
 */
package com.telteza.fplay.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.conn.OnFplayConnLisnter;
import com.telteza.fplay.conn.near.IHTNearConn;
import com.telteza.fplay.conn.near.IHTNearNetwork;
import com.telteza.fplay.conn.remote.IHTRemoteNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FplayDeviceMng  implements OnFplayConnLisnter{
	private static final String TAG = "FplayDeviceMng";
	private static final String FTAG = TAG +" ";
	/**
	 * Monitor held only by the two link callbacks; the zero-length array serves just as an object
	 * to synchronise on, apart from this, which the list methods hold.
	 */
	private byte lock[] = new byte[0];
	/**
	 * Set by init and unregistered by release.
	 */
	private NetworkConnectChangedReceiver wifiChangeRec;
	// Registered on the main thread, called on the network threads: iterating a copy.
	private List<OnFplayDeviceMng> mListeners = new CopyOnWriteArrayList<OnFplayDeviceMng>();
	
	/**
	 * Adding a listener that is already present leaves one entry, so it is notified once per
	 * event.
	 */
	public void registerListener(OnFplayDeviceMng l){
		if(!mListeners.contains(l)){
			mListeners.add(l);
		}
	}
	
	public void removeListener(OnFplayDeviceMng l){
		if(mListeners.contains(l)){
			mListeners.remove(l);
		}
	}
	
	private static FplayDeviceMng mInstance = null;
	
	/**
	 * Devices known through either network, found by devid, did, uid, gid or the near link's
	 * server IP; setDevicesList can replace the list object itself.
	 */
	private List<FplayDevice> DevicesList = new ArrayList<FplayDevice>();
	/**
	 * Both networks are created and started by init and are stopped and set to null by release.
	 */
	IHTNearNetwork mNearNetwork = null ;
	IHTRemoteNetwork mRemoteNetwork = null;
	
    /**
     * Creates the manager on the first call and returns that same object afterwards.
     */
    public static FplayDeviceMng getInstance() {
        if (mInstance == null) {
            mInstance = new FplayDeviceMng();
            mInstance.DevicesList.clear();
        }
        
        return mInstance;
    }
    
    private Context mContext = null;
    /**
     * Stores ctx for broadcasts and receiver removal, starts each network with this as its link
     * listener unless it already exists, then registers a fresh receiver for the Wi-Fi and
     * connectivity actions.
     */
    public void init(Context ctx){
    	mContext = ctx;
    	Log.d(TAG,FTAG+FTAG+"init....");
    	if(null == mNearNetwork){
    		mNearNetwork = new IHTNearNetwork(mContext);
    		mNearNetwork.setDaemon(true);
    		mNearNetwork.startRun(this);
    	}
    	
    	if(null == mRemoteNetwork){
    		mRemoteNetwork = new IHTRemoteNetwork(mContext);
    		mRemoteNetwork.setDaemon(true);
    		mRemoteNetwork.startRun(this);
    	}
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	wifiChangeRec = new NetworkConnectChangedReceiver();
    	ctx.registerReceiver(wifiChangeRec, filter);
    }
    
    /**
     * Flags every listed device with setWifiStateChange(true) on a connectivity change; the two
     * Wi-Fi actions also arrive here but change nothing.
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {              
        	if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
        		// Same monitor as the synchronized list methods, so no device is added or removed
        		// through them during the loop.
        		synchronized(FplayDeviceMng.this){
        			for(FplayDevice dev : DevicesList){
        				dev.setWifiStateChange(true);
        			}
        		}
        	}
        }
    }
    
    /**
     * Needs the context that init stores; the cmd and msg extras ride on a fixed action string.
     */
    public void sendBroadcast(int cmd,String msg){
    	Intent intent = new Intent();
    	intent.setAction("com.oshitinga.fplaydevice.broadcast");
    	intent.putExtra("cmd", cmd);
    	intent.putExtra("msg",msg);
    	mContext.sendBroadcast(intent);
    }
    
    /**
     * Must follow init, and runs once per init: a second unregisterReceiver of the same receiver
     * throws IllegalArgumentException. Listeners are cleared first, so nothing is reported while
     * the networks stop and the devices are released.
     */
    public void release(){
    	mListeners.clear();
    	if(null != mNearNetwork){
    		mNearNetwork.stopRun();
    		mNearNetwork = null;
    	}
    	
    	FplayDevice device;
    	List<FplayDevice> snapshot;
    	// Copying under the monitor lets each device.release() below run without holding this.
    	synchronized(this){
    		snapshot = new ArrayList<FplayDevice>(DevicesList);
    	}
    	for(int idx = 0; idx < snapshot.size(); idx++){
    		device = snapshot.get(idx);
    		device.release();
    	}
    	if(null != mRemoteNetwork){
    		mRemoteNetwork.stopRun();
    		mRemoteNetwork = null;
    	}
    	
    	DevicesList.clear();
    	mContext.unregisterReceiver(wifiChangeRec);
    	Log.d(TAG,FTAG+FTAG+"release....");
    }
    
    
    public synchronized int DeviceCount() {
        return DevicesList.size();
    }
    public synchronized void ClearDeviceList() {
       DevicesList.clear();
    }
    
    /**
     * Null is ignored and duplicates are not checked, so OnFplayConnCreated looks the devid up
     * before adding.
     */
    public synchronized void AddDeviceToList(FplayDevice object) {
    	if ( object != null){
    		Log.d(TAG,FTAG+"Add device to list:"+object.toString());
    		DevicesList.add(object);
    	}
    }
    public synchronized void RemDeviceFromList(FplayDevice object) {
    	if ( object != null){
    		Log.d(TAG, FTAG+"Remove device from list:"+object.toString());
    		DevicesList.remove(object);
    	}
    }
    
    /**
     * An index outside 0..size-1 is ignored.
     */
    public synchronized void RemDeviceFromList(int idx) {
    	if ( idx >= 0 && idx < DevicesList.size()  )
        DevicesList.remove(idx);
    }
    
    /**
     * Returns null for an index out of range, e.g. idx 3 on a list of 3.
     */
    public FplayDevice GetDeviceFromList(int idx) {
        return idx < 0 || idx >= DevicesList.size() ? null : DevicesList.get(idx);
    }
    
    /**
     * Returns the first device matching both did and uid, or null.
     */
    public synchronized FplayDevice GetDeviceByID(int uid ,int did) {
        FplayDevice devObject = null;
        int isize = DevicesList.size();
        int i;
        for(i=0; i<isize; i++) {
            if (DevicesList.get(i).getDid() == did &&  DevicesList.get(i).getUid()== uid) {
                devObject = DevicesList.get(i);
                break;
            }
        }
        return devObject;
    }
    /**
     * Compares only did and returns the first match; a null list, possible after
     * setDevicesList(null), gives null.
     */
    public synchronized FplayDevice GetDeviceByID(long id) {
        
    	if( null == DevicesList){
    		return null;
    	}
 
        int isize = DevicesList.size();
        int i;
        for(i=0; i<isize; i++) {
            if (DevicesList.get(i).getDid() == id) {
            	return  DevicesList.get(i);
            }
        }
        return null;
    }
    
    /**
     * True as soon as a device with this did has a remote link; each matching device without one
     * logs an error and the scan goes on, so false means no matching device had one.
     */
    public boolean hasRemoteConnection(long id){
    	if( null == DevicesList){
    		return false;
    	}
 
        int isize = DevicesList.size();
        int i;
        for(i=0; i<isize; i++) {
            if (DevicesList.get(i).getDid() == id && DevicesList.get(i).getFrconnection() != null ) {
            	return  true;
            }
            if (DevicesList.get(i).getDid() == id && DevicesList.get(i).getFrconnection() == null ){
            	Log.e(TAG,"\u8fdc\u7a0b\u8fde\u63a5\u4e3a\u7a7a");
            }
        }
        return false;
    }
    /**
     * Case-insensitive, so "AA:BB" finds a device whose devid is "aa:bb"; each comparison is
     * logged.
     */
    public synchronized FplayDevice GetDeviceByDevid(String devid) {
        int isize = DevicesList.size();
        int i;
        for(i=0; i<isize; i++) {
            Log.d("xwk_text","Input Addr" + devid+"cmp:"+DevicesList.get(i).getDevid());
            if (DevicesList.get(i).getDevid().equalsIgnoreCase(devid)) {
                return DevicesList.get(i);
            }
        }
        return null;
    }
    /**
     * Input that does not split into exactly four dot-separated fields returns null at once.
     */
    public synchronized FplayDevice GetDeviceByDns(String DNS) {
    	String[] splitDNS = DNS.split("\\.");
    	if( null == splitDNS || splitDNS.length != 4){
    		return null;
    	}
		for (FplayDevice dev : DevicesList) {   		
			
	        IHTNearConn conn = dev.getFnconnection();
	        if(null == conn){
	        	continue;
	        }
	        String serIp= conn.getServerIp();
	        if(null == serIp){
	        	continue;
	        }
	        String[] cmpSplit = serIp.split("\\.");
	        if( null == cmpSplit || cmpSplit.length != 4){
	        	continue;
	        }
	        int count = 0;
	        for(int i = 0 ; i < 3 ; i++){
	        	if(splitDNS[i].equals(cmpSplit[i])){
	        		count++;
	        		continue;
	        	}
	        	break;
	        }
	        if(count == 3){
	        	return dev;
	        }
		}
		return null;       
    }
    /**
     * Devices without a near link or server IP are skipped; the match is the whole IP, ignoring
     * case.
     */
    public synchronized FplayDevice GetDeviceByDevIp(String devIp) {
        for(FplayDevice dev : DevicesList) {           
        	
	        IHTNearConn conn = dev.getFnconnection();
	        if(null == conn){
	        	continue;
	        }
	        String serIp= conn.getServerIp();
	        if(null == serIp){
	        	continue;
	        }
        	if( serIp.equalsIgnoreCase(devIp)){
            	return dev;
            }
        }
		return null;       
    }
    public synchronized  boolean DeviceIsExsit(FplayDevice object) {
    	return DevicesList.contains(object);
    }
    
    /**
     * These three calls forward to the near network and do nothing before init or after release.
     */
    public void registerTimeStampListener(onTimeStampChange l){
    	if(null != mNearNetwork){
    		mNearNetwork.setOnTimeStampChangeListener(l);
    	}
    }
    
    public void removeTimeStampListener(onTimeStampChange l){
    	if(null != mNearNetwork){
    		mNearNetwork.removeOnTimeStampChangeListener(l);
    	}
    }
    
    public void putTimeStampForCompare(String udn,long stamp){
    	if(null != mNearNetwork){
    		mNearNetwork.putCompareStamp(udn, stamp);
    	}
    }
	@Override
	public String toString() {
		return "FplayDeviceMng [DevicesList=" + DevicesList + "]";
	}
	/**
	 * Returns the list object itself, so changes made through it skip the synchronized methods.
	 */
	public List<FplayDevice> getDevicesList() {
		return DevicesList;
	}
	public void setDevicesList(List<FplayDevice> devicesList) {
		DevicesList = devicesList;
	}
	/**
	 * Near gives getFnconnection, remote gives getFrconnection; any other type or an unknown devid
	 * gives null. GetDeviceByDevid re-enters the monitor this method already holds.
	 */
	public synchronized Object getConnection(String devid,ConnectionType type){
		
		Object ret = null;
		FplayDevice device = GetDeviceByDevid(devid);
		if(device == null){
			Log.d(TAG,FTAG+"getConnection device is null need to return "+devid);
		}else{
			if(type == ConnectionType.CONNECTION_TYPE_NEAR){
				ret = device.getFnconnection();
			}else if(type == ConnectionType.CONNECTION_TYPE_REMOTE){
				ret = device.getFrconnection();
			}
		}
		return ret;
	}
	
	/**
	 * obj is cast to IHTNearConn or IHTRemoteNetwork by type, so an object of the other class
	 * throws ClassCastException; other types return true unchanged, and an unknown devid returns
	 * false.
	 */
	public synchronized boolean setConnection(String devid,ConnectionType type,Object obj){
		
		boolean ret = false;
		FplayDevice device = GetDeviceByDevid(devid);
		if(device == null){
			Log.d(TAG,FTAG+"setConnection device is null need to return "+devid);
			ret = false;
		}else{
			if(type == ConnectionType.CONNECTION_TYPE_NEAR){
				ret = device.setFnconnection((IHTNearConn) obj);
			}else if(type == ConnectionType.CONNECTION_TYPE_REMOTE){
				ret = device.setFrconnection((IHTRemoteNetwork) obj);
			}else{
				ret = true;
			}
		}
		return ret;
	}
	
	
	/**
	 * A null conn is ignored unless the type is CONNECTION_FULL. Returns true only when listeners
	 * were told. Like OnFplayConnCreated it takes only lock (holding this as well while a created
	 * link's listeners look a device up under this deadlocked the two).
	 */
	@Override
	public boolean OnFplayConnRemoved(Object conn, long did,
			long gid, String devid, String name, ConnectionType conntype) {
		if(conn == null && conntype != ConnectionType.CONNECTION_FULL){
			return false;
		}
		// The devid picks the device; when it is not listed, the lookup is repeated once, and
		// false is returned without telling listeners if it is still absent.
		FplayDevice device = GetDeviceByDevid(devid);
		if(device == null){
			Log.d(TAG,FTAG+"Error device to remove , it is not in list");
			device = GetDeviceByDevid(devid);
			if(device == null){
				return false;
			}
		}
		synchronized(lock){

			if(conntype == ConnectionType.CONNECTION_TYPE_NEAR){
				// Compared by identity. If conn belongs to another device, it is cleared there and
				// that device is handled instead; false is returned if no device owns it.
				if(device.getFnconnection() == conn){
					// A false from the setter ends the call before any listener is told.
					if(!device.setFnconnection(null)){
						return false;
					}
				}else{
					Log.d(TAG,FTAG+"Remove the connection is not belong to this device");
					FplayDevice owner = null;
					if(DevicesList != null){
						FplayDevice dev;
						for(int i = 0 ; i < DevicesList.size() ; i++){
							dev = DevicesList.get(i);
							if(dev.getFnconnection() == conn){
								dev.setFnconnection(null);
								Log.d(TAG,"remove the connection which belongs to :"+dev.name);
								owner = dev;
								break;
							}
						}
					}
					if(owner == null){
						return false;
					}
					device = owner;
					// Listeners then get the owner's did, though the log line below still shows
					// the caller's devid.
					did = owner.getDid();
				}
				
			}else if(conntype == ConnectionType.CONNECTION_TYPE_REMOTE){
				// The remote link is cleared without comparing it to conn.
				if(!device.setFrconnection(null)){
					return false;
				}
			}
			// CONNECTION_FULL clears neither link, so it drops the device only if both links are
			// already gone. A dropped device is released and listeners receive null in its place.
			if(device.getFnconnection() == null && device.getFrconnection() == null){
				RemDeviceFromList(device);
				device.release();
				device = null;
			}
			
			Log.d(TAG,FTAG+"Remove device-->"+devid+" dname="+name+"type:"+getTypeString(conntype));
			// Listeners run while lock is held.
			if(mListeners != null){
				for(OnFplayDeviceMng l : mListeners){
					l.OnFplayDeviceUpdate(did,conntype,false,device);
				}
			}
	
		}
		
		return true;
	}
	
	/**
	 * Types other than near and remote, such as CONNECTION_FULL, give "unknow".
	 */
	public String getTypeString(ConnectionType conntype){

		
		String name = "unknow";
		if(conntype == ConnectionType.CONNECTION_TYPE_NEAR){
			name = "near";
		}else if(conntype == ConnectionType.CONNECTION_TYPE_REMOTE){
			name = "remote";
		}
		
		return name;
		
	}

	/**
	 * A null conn is refused. Under lock, the device with this devid receives the link for its
	 * type, or a new FplayDevice is built from did, gid, devid and name, given the link and
	 * appended. A false from a setter returns false before the device is listed or any listener is
	 * told; other types attach nothing but still list and report the device. Listeners then get
	 * badd true with the device.
	 */
	@Override
	public boolean OnFplayConnCreated(Object conn, long did, long gid,
			String devid, String name, ConnectionType conntype) {

		if(conn == null){
			Log.d(TAG,FTAG+"Error create conn is null");
			return false;
		}
	
		FplayDevice device;
		synchronized(lock){
			device = GetDeviceByDevid(devid);
	
			if(device != null){
				if(conntype == ConnectionType.CONNECTION_TYPE_NEAR){
					if(!device.setFnconnection((IHTNearConn) conn)){
						return false;
					}
					
				}else if(conntype == ConnectionType.CONNECTION_TYPE_REMOTE){
					Log.d(TAG,"Replace remoteconnection");
					if(!device.setFrconnection((IHTRemoteNetwork) conn)){
						return false;
					}
				}
			}else{
		
				Log.d(TAG,FTAG+"New device-->"+"devid:"+devid+" dname="+name+" type:"+getTypeString(conntype));
				device = new FplayDevice(did, gid, devid, name);
				if(conntype == ConnectionType.CONNECTION_TYPE_NEAR){
					if(!device.setFnconnection((IHTNearConn) conn)){
						return false;
					}
				}else if(conntype == ConnectionType.CONNECTION_TYPE_REMOTE){
					if(!device.setFrconnection((IHTRemoteNetwork) conn)){
						return false;
					}
				}
				
				AddDeviceToList(device);
			}
	        
			
			Log.d(TAG,FTAG+"Update device-->"+"devid:"+devid+" dname="+name+" type:"+getTypeString(conntype));
			for(OnFplayDeviceMng l : mListeners){
				l.OnFplayDeviceUpdate(did,conntype,true,device);
			}
		}

		return true;
	
	}
	
	/**
	 * Only devices listed now get the listener; devices added later do not.
	 */
	public void registerMsgListener(OnFplayDevice l){
		List<FplayDevice> devices = FplayDeviceMng.getInstance().getDevicesList();
		for(FplayDevice device : devices){
			device.registerMsgListener(l);
		}
	}
	
	public void removeMsgListener(OnFplayDevice l){
		List<FplayDevice> devices = FplayDeviceMng.getInstance().getDevicesList();
		for(FplayDevice device : devices){
			device.removeMsgListener(l);
		}
	}
	
	public void printDeviceList(){
		
        int isize = DevicesList.size();
        
        Log.d(TAG,FTAG+"device list size:"+DevicesList.size());
        FplayDevice device ;
        for(int i=0; i<isize; i++) {
        	device = DevicesList.get(i);
        	Log.d(TAG,FTAG+" did"+device.getDid()+" uid:"+device.getUid()+" devid:"+device.getDevid()+" dname:"+device.getName()+"\n hasremote:"+device.getFrconnection()+"\n hasnear:"+device.getFnconnection()+"\n playlist:\n status:"+device.fdstatus.toString());
        }

	}

	/**
	 * False only when a device with this did is in a group (gid > 0) and is not the master; gid 0
	 * or an unknown did gives true.
	 */
	public boolean CanPushSong(long dev_ud)
	{
		for (int i = 0; i < DevicesList.size(); i++)
		{
			if (DevicesList.get(i).getDid() == dev_ud && DevicesList.get(i).getGid() > 0 && !DevicesList.get(i).isMasterDevice())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * True when any device with this did has gid > 0.
	 */
	public boolean isGroupDevice(long dev_ud)
	{
		for (int i = 0; i < DevicesList.size(); i++)
		{
			if (DevicesList.get(i).getDid() == dev_ud && DevicesList.get(i).getGid() > 0)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Throws NullPointerException before init or after release, when there is no near network.
	 */
	public void setNetConfig(boolean enable){
		mNearNetwork.setNetConfig(enable);
	}
	
	public synchronized FplayDevice  getDeviceByDid(long did){
		FplayDevice ret = null;
		for(int i = 0 ; i < DevicesList.size() ; i ++){
			if(DevicesList.get(i).getDid() == did ){
				ret = DevicesList.get(i);
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the first device whose devid equals, case-sensitively, the BSSID found by
	 * getConnectedWifiMacAddress, or null.
	 */
	public FplayDevice getDirectDevice()
	{
		FplayDevice devDirect = null;
		String mac = getConnectedWifiMacAddress(this.mContext);
		Log.d(TAG,"direct mac is :"+mac);
		for (int i = 0; i < DevicesList.size(); i++){
			if (DevicesList.get(i).devid.equals(mac)){
				devDirect = DevicesList.get(i);
				break;
			}
		}
		return devDirect;
	}
	
	/**
	 * Returns the current connection's BSSID only when that BSSID also appears in the latest scan
	 * results; otherwise the initial value is kept. An exception in the loop, such as getBSSID()
	 * giving null, is swallowed.
	 */
	public String getConnectedWifiMacAddress(Context context)
	{
		String mac = "";
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null)
		{
			List<ScanResult> macList = mWifiManager.getScanResults();
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

			if (macList != null && wifiInfo != null)
			{
				try
				{
					for (int i = 0; i < macList.size(); i++)
					{
						ScanResult re = macList.get(i);
						if (wifiInfo.getBSSID().equals(re.BSSID))
						{
							mac = re.BSSID;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return mac;

	}
}
