/*
 * Listens for UDP discovery datagrams on a fixed local port and turns each well-formed
 * announcement into a near connection for the announcing device. startRun stores the device
 * manager and starts the thread. run then loops over receive, which parses a '$'-separated message
 * and hands the fields to createNearconn. createNearconn either refreshes the matching IHTNearConn
 * or stops it and starts a replacement. Per-IP timestamps registered through putCompareStamp are
 * compared on each announcement, and a change notifies the registered onTimeStampChange listeners.
 */
package com.telteza.fplay.conn.near;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.onTimeStampChange;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.ErrHandler;
import com.telteza.soundbox.utils.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IHTNearNetwork extends Thread {
    private static final String FTAG = "IHTNearNetwork ";
    private static final String TAG = "FplayDeviceMng";

    /**
     * Shared between the receiving thread and stopRun; closing it from stopRun makes a blocked
     * receive throw, which is how the loop gets unstuck.
     */
    private DatagramSocket mCurDs = null;
    /**
     * Volatile so that a false written by stopRun on another thread is seen by the loop in run.
     */
    private volatile boolean mRunStat = false;
    /**
     * Assigned only in startRun, and createNearconn dereferences it, so startRun must be the entry
     * point rather than calling start directly.
     */
    FplayDeviceMng deviceMng = null;
    private List<onTimeStampChange> mStampListeners;

    private Context mContext;

    private boolean isNetConfig;
    private Map<Integer, Long> lastConnTimeMap;

    public IHTNearNetwork(Context context){
        mStampListeners = new ArrayList<onTimeStampChange>();
        mLastStamp = new HashMap<>();
        this.mContext = context;

        setUncaughtExceptionHandler(new ErrHandler());
        lastConnTimeMap = new HashMap<Integer, Long>();
    }

    /**
     * 设置时间戳变化监听器
     * @param l 监听器
     */
    public void setOnTimeStampChangeListener(onTimeStampChange l){
        // The contains check keeps each listener registered at most once, so a single change never
        // fires it twice.
        if (!mStampListeners.contains(l)){
            mStampListeners.add(l);
        }
    }

    /**
     * 删除设备时间戳改变监听器
     * @param l 监听器
     */
    public void removeOnTimeStampChangeListener(onTimeStampChange l){
        if (mStampListeners.contains(l)){
            mStampListeners.remove(l);
        }
    }
    /**
     * notify time stamp change
     */
    public void notifyTimeStampChange(){
        // Runs on the receiving thread, so each onStampChange blocks further datagram handling
        // until it returns.
        if (mStampListeners != null){
            for (onTimeStampChange l : mStampListeners){
                l.onStampChange();
            }
        }
    }
    @Override
    public void run() {
        Log.d(TAG, FTAG + "Near main running ....");

        //首先创建socket连接
        crateSocket();

        int ret = 0;
        // receive returns -1 when there is no socket, -2 when receiving fails or the datagram is
        // empty, -3 when parsing fails, and otherwise the byte count; only -1 triggers a rebuild.
        while (mRunStat){
            try {
                ret = receive();
                if (ret < 0) { //错误异常
                    if (mRunStat)
                        Log.d(TAG,FTAG+"Loop Break Out!!!");

                    if (ret == -1){//socket 不存在
                        Log.d(TAG,FTAG + "create new socket!!!");
                        crateSocket();//重新开启socket连接
                        // If binding failed again, the pause keeps the loop from spinning on
                        // repeated bind attempts.
                        if (mCurDs == null)
                            Thread.sleep(100); //暂停100ms
                    }
                }
                else if (ret == 0) {
                    Thread.sleep(100); //暂停100ms
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Releases the port once stopRun has cleared mRunStat and the loop has ended.
        if (mCurDs != null) {
            mCurDs.close();
            mCurDs = null;
        }
        Log.d(TAG, FTAG+"Near main exit....");
    }

    /**
     * The flag is set before start so the loop in run sees true on its first check; a second call
     * throws IllegalThreadStateException from Thread.start.
     */
    public void startRun(FplayDeviceMng fplayDeviceMng){ //运行线程
        mRunStat = true;
        this.deviceMng = fplayDeviceMng;
        start();
    }

    public void stopRun(){ //停止线程
        Log.d(TAG, FTAG + "stop run!!");
        mRunStat = false;
        try {
            // Closing here wakes the thread blocked in receive, which then returns -2 and leaves
            // the loop because mRunStat is already false.
            if (mCurDs != null) {
                mCurDs.close();
                mCurDs = null;
            }
        }catch (Exception e){
        }
    }

    private void crateSocket(){ //创建新socket链接

        try { //关闭当前socket
            if (mCurDs != null) {
                mCurDs.close();
                mCurDs = null;
                Log.d(TAG, "close near UDP socket");
            }
        }catch (Exception e){
        }

        //创建新socket链接
        try {
            Log.d(TAG, "Start create near UDP socket");
            // The socket is created unbound so that address reuse can be enabled before bind;
            // after bind the option would have no effect.
            mCurDs = new DatagramSocket(null);
            mCurDs.setReuseAddress(true);
            mCurDs.bind(new InetSocketAddress(19210));
            Log.d(TAG, "NearNetWork StartSuccess");
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Bind error UDP socket :" + e.getMessage());
            // On a bind failure the socket is dropped, so the next receive returns -1 and run
            // tries again.
            if (mCurDs != null) {
                mCurDs.close();
                mCurDs = null;
            }
        }
    }

    private int receive(){
        try {
            if (mCurDs == null)
                return -1;

            byte data[] = new byte[1024];
            // Only the first 512 bytes of the buffer are offered, so longer datagrams are
            // truncated to 512.
            DatagramPacket dp = new DatagramPacket(data, 512);

            mCurDs.receive(dp); //此处阻塞,作为服务程序一直等待客户端接入,接收的是udp包

            int reclen = dp.getLength();

            if (reclen > 0) {
                // Decoded with the platform default charset.
                String content = new String(data, 0, dp.getLength());
                Log.d(TAG, "UDP CONTENT " + content);
                long did = -1;
                long uid = -1;
                long timestamp = -1;
                long gid = -1;
                String sip = "";
                String devid = "";
                String dname;
                int port;

                String devIp = dp.getAddress().getHostAddress();//获得客户端设备的IP地址，和发送方都需在同一个局域网内，指的是与客户端通信
                //根据获得的值，解析content value字符串
                //"hitinga" = FixCode
                Log.d(TAG,"host name :"+dp.getAddress().getHostName()+
                        "socket ："+dp.getSocketAddress().toString() +
                        "boracast:" +dp.getAddress().isMulticastAddress());
                // Datagrams without the fixed prefix are ignored but still return their length, so
                // the loop goes straight back to receiving.
                if (content.startsWith("hitinga")) {
                    // The backslash makes '$' a literal separator instead of the regex
                    // end-of-input anchor.
                    String []array = content.split("\\$");
                    try {
                        /*

                        0-banner
                        1-ID(devid)
                        2-port(port)
                        3-device name(dname)
                        4-did(did)

                        when array.length = 6: 5-timestamp
                        when array.length = 7: 5-uid, 6-timestamp
                        when array.length = 8: 5-timestamp, 6-gid, 7-sip
                        when array.length = 9: 5-uid, 6-timestamp, 7-gid, 8-sip
                        */
                        if (array.length >= 6 && array.length <= 9){
                            // Example: a 6-field message whose fields 1 to 5 are "A1", "5000",
                            // "Box", "3" and "17" gives devid "A1", port 5000, name "Box", did 3,
                            // uid 0, timestamp 17, gid -1 and sip "".
                            switch (array.length){
                                case 6 :
                                    uid = 0;
                                    // Numeric fields go through Integer.parseInt, so text that is
                                    // not a number or lies beyond the int range throws and the
                                    // datagram yields -3.
                                    timestamp = Integer.parseInt(array[5]);
                                    break;
                                case 7:
                                    uid = Integer.parseInt(array[5]);
                                    timestamp = Integer.parseInt(array[6]);
                                    break;
                                case 8:
                                    uid = 0;
                                    timestamp = Integer.parseInt(array[5]);
                                    gid = Integer.parseInt(array[6]);
                                    sip = array[7];
                                    break;
                                case 9:
                                    uid = Integer.parseInt(array[5]);
                                    timestamp = Integer.parseInt(array[6]);
                                    gid = Integer.parseInt(array[7]);
                                    sip = array[8];
                                    break;
                            }

                            devid = array[1];
                            port = Integer.parseInt(array[2]);
                            dname = array[3];
                            did = Integer.parseInt(array[4]);
                            //mac地址核对
                            String mac = getConnectedWifiMacAddress();
                            // A message is dropped only when the connected access point's BSSID is
                            // known, it differs from the announced ID, and the sender's address
                            // equals the soundbox.lan property (or its default).
                            if (mac != null && !mac.equals(devid)) {
                                if (devIp.equals(System.getProperty("soundbox.lan", "192.168.169.1"))) {
                                    Log.d(TAG, "SKIP this error ip....");
                                    return reclen;
                                }
                            }
                            //创建连接
                            createNearconn(devIp, dname, devid, port, did, uid, timestamp, gid, sip);
                        }
                    }
                    catch (Exception e){
                        Log.d(TAG, FTAG+"Socket catch exception:" + e.getMessage());
                        return  -3;
                    }
                }
                return reclen;
            }
        }
        catch (Exception e){
            Log.d(TAG, FTAG+"Force to Close Near discover socket");
            e.printStackTrace();
        }
        return -2;
    }

    /**
     * Only IPs first registered through putCompareStamp are tracked; announcements from other IPs
     * never notify listeners.
     */
    private Map<String, Long> mLastStamp = new HashMap<>();

    public void putCompareStamp(String ip, long timeStamp){
        // Guards against a null map, although the constructor and the field initializer both
        // create one.
        if (null == mLastStamp){
            mLastStamp = new HashMap<>();
        }
        mLastStamp.put(ip, timeStamp);
    }

    private boolean createNearconn(String devIp, String devName, String devid,  int port, long did,  long uid, long timestamp,  long gid, String sip){
        //创建连接
        boolean ret = false;
        if (devid != null && devName!=null) {
            IHTNearConn nearcon = (IHTNearConn) deviceMng.getConnection(devid, ConnectionType.CONNECTION_TYPE_NEAR);

            if (mLastStamp != null && mLastStamp.containsKey(devIp)){
                long lastStamp =  mLastStamp.get(devIp);
                // Announcements that repeat the stored timestamp leave the map unchanged and only
                // log.
                if (lastStamp != timestamp){
                    mLastStamp.put(devIp, timestamp);
                    notifyTimeStampChange();
                    Log.d(TAG, FTAG+"notify time stamp change!!!");
                }else {
                    LogUtils.e(IHTNearNetwork.class, "时间戳不相同!!!说明配网设备没有更新时间戳");
                }
            }

            if (nearcon != null) {
                boolean isCheckIp = true;
                // Skips the IP comparison when the stored server IP is the soundbox.lan address
                // and the connected BSSID matches the connection's device ID.
                if (nearcon.getServerIp()!=null && nearcon.getServerIp().equals(System.getProperty("soundbox.lan", "192.168.169.1"))){//遇到配网模式下的IP相同情况
                   String mac = getConnectedWifiMacAddress();//是否是启动ap模式的设备，是的话就跳过Ip检测
                    if (mac!= null && nearcon.getDevid()!=null && nearcon.getDevid().equals(mac)) {
                        isCheckIp = false;
                        Log.d(TAG, "skip ip check!!!!");
                    }
                }

                //ip地址、端口和时间戳没有变化,不用创建新的连接
                if ( (!isCheckIp || nearcon.getServerIp().equalsIgnoreCase(devIp)) && nearcon.getServerPort() == port && nearcon.getTimeStamp()==timestamp) {

                    Log.d(TAG, "devName" + devName + "uid: " + uid +"did:"+ did);
                    if (!nearcon.getDname().equals(devName))
                        nearcon.setDname(devName);

                    FplayDevice device = deviceMng.GetDeviceByDevid(devid);
                    if (device != null) {
                        device.setUid((int)uid);
                        device.setDid(did);
                    }

                    //设置did
                    if (nearcon.getDid() != did) {
                        nearcon.setDid(did);
                    }

                    //设置uid
                    if (nearcon.getUid() != uid) {
                        nearcon.setUid(uid);
                    }

                    //设置gid
                    if (nearcon.getGid() != gid) {
                        nearcon.setGid(gid);
                    }

                    // The first-login flag is cleared before starting, so only the first matching
                    // announcement after it was set starts the existing connection.
                    if(IHTPreferencesUser.getInstance().getFirstLoginStatus()) {
                        IHTPreferencesUser.getInstance().setFirstLoginStatus(false);
                        Log.d(TAG,"startRun");
                        nearcon.startRun();
                    }
                    // False tells the caller that no new connection was created.
                    return false;
                } else {
                    Log.d(TAG, FTAG+"old "+nearcon.getServerIp() + "new id："+devIp + "old port :"+nearcon.getServerPort() +"new port: "+port  +
                            "old time stamp "+nearcon.getTimeStamp()+"new time stamp :"+timestamp);

                    nearcon.setServerIp(devIp);
                    nearcon.setServerPort(port);
                    nearcon.setTimeStamp(timestamp);

                    // The stale connection is stopped, and execution falls through to build a new
                    // one with the fresh address, port and timestamp.
                    nearcon.stopRun(); //停止之前进程
                }
            }

            Log.d(TAG, FTAG+ " Near connection is going to connecting..." + devid+" name:"+devName);
            // Reached both when no connection exists for this devid and after a changed one was
            // stopped.
            nearcon = new IHTNearConn(deviceMng);
            nearcon.setServerIp(devIp);
            nearcon.setDevid(devid);
            nearcon.setDname(devName);
            nearcon.setServerPort(port);

            nearcon.setDid(did);
            nearcon.setUid(uid);
            nearcon.setTimeStamp(timestamp);

            nearcon.setGid(gid);
            nearcon.setSip(sip);

            nearcon.startRun();

            return true;
        }
        return ret;
    }

    /**
     * Returns the BSSID of the currently connected access point, but only when that BSSID also
     * appears in the latest scan results; otherwise null.
     */
    public String getConnectedWifiMacAddress() {
        String bssid = null;
        try {
            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<ScanResult> scanResultList = wifiManager.getScanResults();

                WifiInfo info = wifiManager.getConnectionInfo();
                if (scanResultList != null && info != null) {
                    for (int i = 0; i < scanResultList.size(); i++) {
                        ScanResult result = scanResultList.get(i);

                        // If getBSSID returns null this throws, and the catch returns whatever was
                        // found so far.
                        if (info.getBSSID().equals(result.BSSID)) {
                            bssid = result.BSSID;
                        }
                    }
                }
            }
           return bssid;
        } catch (Exception e) {
            return bssid;
        }
    }

    /**
     * Entering network-configuration mode empties lastConnTimeMap; leaving it only updates the
     * flag.
     */
    public void setNetConfig(boolean netConfig) {
        if (netConfig){
            lastConnTimeMap.clear();
        }
        isNetConfig = netConfig;
    }
}
