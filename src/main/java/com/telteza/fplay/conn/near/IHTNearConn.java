/*
 * Keeps one TCP link to a device on the local network and runs it as its own thread. startRun
 * registers the device manager as a connection listener, announces the link through addClient,
 * then starts the thread. run connects, asks for device info and reads frames of the form
 * #length#json, passing each body to notifyMessage. notifyMessage handles actions 802 and 806
 * itself and forwards everything else to the message listeners. Outgoing JSON goes through
 * SendData, which queues the work on a single-thread executor that calls the synchronized
 * sendMessage with the same framing. When the read loop ends, the socket is closed, the connection
 * listeners are told of the removal and the executor is shut down.
 */
package com.telteza.fplay.conn.near;

import android.util.Log;

import com.telteza.fplay.command.Request;
import com.telteza.fplay.command.Sender;
import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.conn.OnFplayConnLisnter;
import com.telteza.fplay.conn.OnFplayMsgLisnter;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.utils.ErrHandler;
import com.telteza.soundbox.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class IHTNearConn extends Thread implements Sender{
    private static final String FTAG="IHTNearConn ";
    private final String TAG = "FplayDeviceMng";
	// Registered on the network thread, called on this link's thread: iterating a copy.
	private List<OnFplayMsgLisnter> mMsgListeners=new CopyOnWriteArrayList<OnFplayMsgLisnter>();// 用于监听服务器数据消息

    private List<OnFplayConnLisnter> mConnListeners=new ArrayList<OnFplayConnLisnter>();// 用于监听连接信息

	private FplayDeviceMng FplayMng = null;				// 传入并持有 FplayDeviceMng主要对象(调用反向添加连接和移除连接信息)
	/**
	 * Set by startRun and cleared by stopRun, by read errors, and by a SocketException in
	 * sendMessage. The read loop checks it on each pass and leaves when it is false.
	 */
	private volatile boolean mRunStat = false;
	private int mSrvPort;
	private String mSrvIp;
	private Socket mSocket = null;
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	private long did;																// 客户端ID
	private long uid;																// 房东 ID
	private long gid;
	private String devid;															// 设备 MAC
	private String dname;															// 设备名称
	private String sip;																// 设备对应局域网通道的IP 地址

	private volatile boolean mKeepAlive;														// 为 false 时结束接收循环
	private Request selfRequest = new Request();
	/**
	 * Counts the read tries left in isServerClose.
	 */
	private int mTimeoutCount;
	/**
	 * Returns false when there is no socket. If the socket exists but the output stream is null or
	 * either direction is shut down, it still returns true for 20000 ms after run stored
	 * mSetupTime, and false after that. For example, a shutdown seen 15 s after setup reports
	 * true, and one seen at 25 s reports false.
	 */
	public Boolean isNetConnOk()
	{
		Boolean bRet = true;
		if(mSocket == null)
			bRet = false;
		else if(mOutputStream == null || mSocket.isInputShutdown() || mSocket.isOutputShutdown())
		{
			long mCurTime = System.currentTimeMillis();
			if(mCurTime - mSetupTime > 20000)
				bRet = false;
			else
				bRet = true;
		}

		return bRet;
	}


	private long   ignoreItime;
	private boolean isIgnoreTimeout;
	private int timeoutCount;
	private int TimeOut;
	private boolean mIsWifiChange;

	/**
	 * Recorded at the start of run and used as the base for the 20-second grace period in
	 * isNetConnOk.
	 */
	private long mSetupTime;
	
	private long mTimeStamp;
	/**
	 * Having one worker means sends queued by SendData go out one at a time, in the order they
	 * were submitted. It is shut down at the end of run, after which execute throws
	 * RejectedExecutionException, which SendData catches.
	 */
	private final ExecutorService SingleThreadPool = Executors.newSingleThreadExecutor();

	/**
	 * selfRequest is bound to this connection as its Sender. The ErrHandler receives any exception
	 * that escapes run.
	 */
	public IHTNearConn(FplayDeviceMng FplayDeviceMng) {
		FplayMng = FplayDeviceMng; 
		selfRequest.setSender(this);
        setUncaughtExceptionHandler(new ErrHandler());
	}
	
	/* -------------------------------------------------------------------------------------------------------------------------
	 * 在线设备连接 对外开放功能区
	 * -------------------------------------------------------------------------------------------------------------------------*/
	public void registerMsgListener(OnFplayMsgLisnter l) 
	{
		// The contains check keeps each listener in the list at most once. Removal likewise
		// happens only when the listener is present.
		if(!mMsgListeners.contains(l)) 
		{
			mMsgListeners.add(l);
		}
	}
	
	public void removeMsgListener(OnFplayMsgLisnter l) {
		if(mMsgListeners.contains(l)) 
		{
			mMsgListeners.remove(l);
		}
	}
	
	
	public void registerConnListener(OnFplayConnLisnter l) 
	{
		if(!mConnListeners.contains(l)) 
		{
			mConnListeners.add(l);
		}
	}
	
	public void removeConnListener(OnFplayConnLisnter l) 
	{
		if(mConnListeners.contains(l)) 
		{
			mConnListeners.remove(l);
		}
	}
	
	public long getDid() 
	{
		return did;
	}

	public void setDid(long did)
	{
		this.did = did;
		// Keeps the did held by selfRequest in step with this connection's did.
		if(selfRequest!=null)
			selfRequest.setDid(did);
	}

	public long getUid() 
	{
		return uid;
	}

	public void setUid(long uid) 
	{
		this.uid = uid;
	}

	public void setDname(String name) 
	{
		dname = name;
	}
	
	public void setServerIp(String ip) 
	{
		mSrvIp = ip;
	}
	
	public void setServerPort(int port) 
	{
		mSrvPort = port;
	}

	public void setDevid(String mac) 
	{
		devid = mac;
	}
	
	public String getDname() 
	{
		return dname;
	}
	
	public String getServerIp() 
	{
		return mSrvIp;
	}
	
	public int getServerPort() 
	{
		return mSrvPort;
	}

	public String getDevid() 
	{
		return devid;
	}
	
	/**
	 * Resets the loop flags and counters, then starts the thread only if every connection
	 * listener, including the manager registered just before, accepts the link. Thread.start may
	 * be called only once per object, so calling startRun twice on the same instance throws
	 * IllegalThreadStateException.
	 */
	public void startRun() {
		mRunStat = true;
		mKeepAlive = true;
		mIsWifiChange = false;
		
		mTimeoutCount = 0;
		ignoreItime = -1;
		isIgnoreTimeout = false;
		timeoutCount = 0;
		TimeOut = 1200;

		registerConnListener(FplayMng);				//向FplayDeviceMng 注册局域网连接信息的监听
		if (addClient()){						// 向其中添加近网的id
			start();
		} else {
			Log.d(TAG,FTAG+"Add device list error , so can not create connection");
		}
	}

	/**
	 * Clears mRunStat, interrupts the thread, closes the socket and reports the removal. It then
	 * polls the manager once per second until it no longer returns a near connection for devid.
	 * sleep is the static Thread.sleep, so it pauses the calling thread. An InterruptedException
	 * is logged and the polling goes on.
	 */
	public void stopRun() {
		mRunStat = false;
		interrupt();
		Log.d(TAG,FTAG+"Stop Run Near channel thread is interrrupted");
		disconnectServer();						// 断开服务
		removeClient();							// 移除连接信息

		// 等待连接被移除之后再返回
		while (true) {
			try {
				sleep(1000);
				IHTNearConn nearConn = (IHTNearConn)FplayDeviceMng.getInstance().getConnection(devid,ConnectionType.CONNECTION_TYPE_NEAR);
				if (nearConn == null){
					Log.d(TAG,FTAG+"connection already removed!");
					break;
				}else
				{
					Log.d(TAG,FTAG+"wait for connection remove!");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//* 负责连接 接收报错信息 

	@Override
	public void run() {
		mSetupTime = System.currentTimeMillis();
		Log.e(TAG, "运行run");
		// 根据相应的IP 以及 端口建立连接
		connectToServer();
		// 如果获取到连接的输入流，就进行读取
		if (mInputStream != null) {
			int ibyte = 0,readLength;
			// A 512 KiB buffer holds first the length digits and then the body, so a body can be
			// at most this size.
			byte[] ctrlInfo = new byte[512 * 1024];

			// Requests device info as soon as the streams exist, before any data has been read.
			selfRequest.cmdQueryDeviceInfo();
            Log.d(TAG,FTAG+"Request query Device Info ...");
			while (mKeepAlive) {
				try {
					// 下面这些针对的局域网异常是这样解析的：
					// 一旦SocketException 异常发生，就停止运行，目测只有在socket 断开连接，read()会抛这个异常
					//如果是SocketTimeoutException 是超时异常，进行重写

					if (!mRunStat) {
                        Log.d(TAG,FTAG+"Not running ----> call exit");
						break;
					}
					
					// Reads a single byte. With the 8 s socket timeout, a quiet link throws
					// SocketTimeoutException, which is caught below, and the loop continues. A
					// return of -1 means end of stream: clearing mRunStat and continuing makes the
					// next pass break at the check above.
					readLength = mInputStream.read(ctrlInfo, 0, 1);
					if (readLength <= 0) {
                        Log.d(TAG,FTAG+"Socket error ----> call exit");
						mRunStat = false;
						continue;
					} else {
						timeoutCount = 0;
						//---------------------------------------------------------------------------------------------------
						// 读取 我们规定的协议 ，原则是 #长度#内容(Json)
						// 该步骤为读取 #长度#内容
						//---------------------------------------------------------------------------------------------------
						System.out.println(new String(ctrlInfo, 0, 1));
						// Any byte other than '#' is dropped, so the reader resynchronises on the
						// next '#'.
						if (ctrlInfo[0] == '#') {
							// 如果读到第一个#号，接着获取长度信息
							for (ibyte = 0; ibyte < 10; ibyte++) {
								readLength = mInputStream.read(ctrlInfo, ibyte, 1);
								if (readLength <= 0) {
                                    Log.d(TAG, FTAG + "Socket error ----> call exit");
									mRunStat = false;
									break;
								} else if (ctrlInfo[ibyte]=='#'){
									break;
								}
							}
							if (mRunStat) 
							{
								String spackagelen=new String(ctrlInfo, 0, ibyte);
								System.out.println(spackagelen);
								// Non-digit text makes Integer.valueOf throw
								// NumberFormatException. The generic catch takes it, and the loop
								// keeps running.
								int packagelen=Integer.valueOf(spackagelen);
								if (packagelen < 0 || packagelen > ctrlInfo.length) {
                                    Log.d(TAG, FTAG + "Invalid package length ----> call exit");
									mRunStat = false;
									continue;
								}
								// A single read may return fewer bytes than asked for, so this
								// loop keeps reading until packagelen bytes have arrived. The body
								// overwrites the digits at the start of the buffer.
								for (ibyte = 0; ibyte < packagelen;) 
								{
									readLength = mInputStream.read(ctrlInfo,ibyte,packagelen-ibyte);
									if (readLength <= 0) {
                                        Log.d(TAG, FTAG + "Socket error ----> call exit");
										mRunStat = false;
										break;
									}
									ibyte += readLength;
								}
								if (mRunStat) {
                                    notifyMessage(ctrlInfo,packagelen);
								}
							}
						}
					}
				} catch (SocketException se) {
                    Log.d(TAG,FTAG+"SocketException error:"+se.getMessage());
					break;
				} catch (SocketTimeoutException te)
				{
					te.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
        // Runs even when connectToServer failed and mInputStream stayed null, so a failed connect
        // still reports the removal and shuts down the executor.
        Log.d(TAG,FTAG+"Near channel exit run function....["+mRunStat+"]");
		disconnectServer();
		removeClient();
		SingleThreadPool.shutdown();
	}

	private void removeClient() 
	{
        Log.d(TAG,FTAG+"Near channel remove client");
		for(OnFplayConnLisnter l:mConnListeners) {
			l.OnFplayConnRemoved(this, did, uid, devid, dname, ConnectionType.CONNECTION_TYPE_NEAR);
		}
	}

	/**
	 * Stops at the first listener that returns false.
	 */
	private boolean addClient() 
	{
		for(OnFplayConnLisnter l:mConnListeners) {
			boolean result = l.OnFplayConnCreated(this, getDid(), getUid(), getDevid(), getDname(), ConnectionType.CONNECTION_TYPE_NEAR);
			if(result == false) 
			{
				Log.d(TAG,FTAG+"Add create near conn failed");
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes any previous socket first. connect is given no timeout argument, so it blocks until
	 * the system gives up. On any failure the stream fields stay null, and run skips the read
	 * loop.
	 */
	private void connectToServer() 
	{
		try 
		{
			disconnectServer();
			Log.d(TAG,FTAG+"Near channel open ....");

			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(mSrvIp.trim(), mSrvPort));
			socket.setSoTimeout(8 * 1000);
			Log.e("xwk_text","Socket ip"+mSrvIp.trim()+"Socket port "+mSrvPort);
			mSocket = socket;
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each close has its own try, so one failure does not stop the others. Nulling the fields
	 * makes a later sendMessage see no output stream and return false.
	 */
	private boolean disconnectServer() 
	{
        Log.d(TAG,FTAG+"Near channel disconnectServer ....");
		try 
		{
			if(mInputStream != null) 
			{
				try 
				{
                    Log.d(TAG,FTAG+"mInputStream close :" + getId());
					mInputStream.close();
				} 
				catch(Exception e) 
				{
                    Log.d(TAG,FTAG+"mInputStream close Exception:" + e.getMessage());
				}

				mInputStream = null;
			}
			
			if(mOutputStream != null) 
			{
				try {
                    Log.d(TAG,FTAG+"mOutputStream close :" + getId());
					mOutputStream.close();
				} catch(Exception e) 
				{
                    Log.d(TAG,FTAG+"mOutputStream close Exception:" + e.getMessage());
				}
				mOutputStream = null;
			}
			
			if(mSocket != null) 
			{
				try {
                    Log.d(TAG,FTAG+"mSocket close :" + getId());
					mSocket.close();
				}
				catch (Exception e) 
				{
                    Log.d(TAG,FTAG+"Socket close Exception:" + e.getMessage());
				}
				mSocket = null;
			}
			return true;
		} catch (Exception e) 
		{
			return false;
		}
	}

	// 处理近网通道接收到的数据
	private void notifyMessage(byte[] message, int length) 
	{
		// Copies the first length bytes and decodes them with the default charset. A body that is
		// not JSON, or that lacks "action", throws; the message is logged and dropped.
		byte[] btTemp = new byte[length];

		// 将请求的 JSONObject 转换为字符
		System.arraycopy(message, 0, btTemp, 0, length);
		String msg = new String(btTemp);
        Log.d(TAG, FTAG + "handleMessage[" + mSrvIp + "] : " + msg);
		try 
		{
			// 生成相应的JSONObject
			JSONObject jsonObj = new JSONObject(msg);
			// 获取JSONObject 中的action 字段
			int action = jsonObj.getInt("action");
			if(action == 802){
				LogUtils.i(IHTNearConn.class, "action 802 " + msg);
				// devid 可能发生变化
                String devid = jsonObj.getString("devid");
                String mac = getDevid();
                int did = jsonObj.getInt("did");
                int uid = jsonObj.getInt("uid");
                String name = jsonObj.getString("name");
                // When the device reports a devid different from the current one, this connection
                // adopts the reported did, uid, devid and name.
                if (devid != null && !devid.equals(mac)){
					setDid(did);
					setUid(uid);
					setDevid(devid);
					// This class defines no setName, so this is Thread.setName: it renames the
					// reader thread; setDname keeps dname in step.
					setName(name);
					setDname(name);
				}

				// optInt yields 0 when "songmax" is absent. The value is stored on the device
				// looked up by the did from the message.
				int songMax = jsonObj.optInt("songmax");
				FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
				device.setSongMax(songMax);
                //收到802 命令后 直接返回
				return;
			}else if (action == 806){
				LogUtils.d(IHTNearConn.class, "action 806- ");
				// Runs stopRun on this reader thread itself, and the message goes no further.
				this.stopRun();
				//不需要再上抛socket数据
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(IHTNearConn.class, e.getMessage());
			return;
		}
		for(OnFplayMsgLisnter l:mMsgListeners) 
		{
            Log.d(TAG,"遍历监听 近网:"+l.toString());
            l.OnFplayConnMsg(this.uid, this.did, ConnectionType.CONNECTION_TYPE_NEAR, msg);
		}
	}

	/**
	 * Synchronized so that frames written from different threads do not interleave. The shutdown
	 * check only logs. A SocketException clears mRunStat, so the reader leaves on its next pass.
	 */
	public synchronized boolean sendMessage(String jsonData)
	{
		boolean ret = false;
		if(mSocket != null && mSocket.isOutputShutdown())
		{
            Log.d(TAG,FTAG+"Exception ----> output socket is shutdown");
		}
		if(mOutputStream == null) 
		{
            Log.d(TAG,FTAG+"Exception ----> output socket is null");
		} 
		else 
		{
			try
            {
                // The length counts the bytes from getBytes, which is the same encoding that write
                // uses, so multi-byte characters are counted correctly. For example, {"a":1} is 7
                // bytes, which becomes #7#{"a":1}.
                int datalen=jsonData.getBytes().length;
                String sendData="#"+datalen+"#"+jsonData;
				Log.d(TAG,"sendMessage----> jsonData data: "+ sendData);
				mOutputStream.write(sendData.getBytes());
				ret = true;
			} catch (SocketException se) 
			{
                Log.d(TAG,"Sendmessage SocketException:" + se.getMessage());
				mRunStat = false;
			} catch(SocketTimeoutException e)
			{
                Log.d(TAG,"Sendmessage SocketTimeoutException:" + e.getMessage());
			} catch(IOException ie)
			{
                Log.d(TAG,"Sendmessage IOException:" + ie.getMessage());
			} catch(Exception e) 
			{
                Log.d(TAG,"Sendmessage Exception:" + e.getMessage());
			} 
		}
		return ret;
	}
	/* -------------------------------------------------------------------------------------------------------------------------
	 * 在线设备连接  控制区
	 * -------------------------------------------------------------------------------------------------------------------------*/
	@Override
	public void SendData(final JSONObject jsonObj, final long deviceId) {
		Runnable task = new Runnable(){

			@Override
			public void run() {
                Log.d(TAG, FTAG + "Near channel to send data:" + jsonObj.toString());
				if (deviceId < 0) {
                    Log.d(TAG,FTAG+"deviceId error :" + deviceId);
				} else {
					boolean result = sendMessage(jsonObj.toString());
					if (!result) {
						LogUtils.d(IHTNearConn.class, "IHTNearConn 发送失败 " + jsonObj.toString());
					}
				}
			}
		};
		try {
			SingleThreadPool.execute(task);
		} catch (RejectedExecutionException e) {
			LogUtils.d(IHTNearConn.class, "IHTNearConn 发送失败 " + jsonObj.toString());
		}
	}



	/**
	 * Clears mKeepAlive, the read-loop condition, and closes the socket to unblock a pending read.
	 * It then reports the removal and leaves mRunStat untouched.
	 */
	public void releaseConn(){
		mKeepAlive = false;
		disconnectServer();
		removeClient();
	}
	public void setWifiStateChange(boolean isChange){
        Log.d(TAG, "wifi state changed");
		mIsWifiChange = isChange;
	}

	public void setTimeStamp(long stamp)
	{
		mTimeStamp = stamp;
	}

	public void setGid(long gid){
		this.gid = gid;
	}

	public long getGid(){
		return  gid;
	}

	public String getSip() {
		return sip;
	}

	public void setSip(String sip) {
		this.sip = sip;
	}

	public long getTimeStamp(){
		return mTimeStamp;
	}
	/**
	 * Type 0 tries up to three reads, each limited by the socket's read timeout. A byte on any
	 * of the tries reports open; three failed tries report closed. Any other type probes
	 * with one urgent byte and reports closed if that throws.
	 */
	public Boolean isServerClose(Socket socket, int type) {
		if(type == 0) // type = 0 时通过读取输入流检测
		{
			// Sets the shared counter to three tries. A read returning 0 or -1, or a read that
			// throws, uses up one try.
			mTimeoutCount = 3;
			while(mTimeoutCount > 0) {
				try {
					Log.d(TAG,"read Timeout count " + mTimeoutCount);
					if(socket.getInputStream().read() > 0)
						break;
				} catch(SocketTimeoutException e) {
					Log.d(TAG,"check connection SocketTimeoutException" + e.getMessage());
					e.printStackTrace();
				} catch(IOException e) {
					Log.d(TAG,"isServerClose detected IOException" + e.getMessage());
					e.printStackTrace();
				}
				mTimeoutCount--;
			}

            Log.d(TAG,"Timeout break ......");
			mIsWifiChange = false;
			// Returns true only when all three tries are used up. For example, a byte arriving on
			// the second try leaves the count at 2, so the method returns false.
			return !(mTimeoutCount > 0);
		} else{
			try{
                Log.d(TAG,"sendUrgentDate......");
				// Sends one byte of TCP urgent data. If that throws, the connection counts as
				// closed.
				socket.sendUrgentData(0);
				return false;
			}catch (Exception se){
				Log.d(TAG,"sendUrgentDate Exception " + se.getMessage());
				return true;
			}
		}
	}
}
