/*
 * Keeps one WebSocket session to the server on a dedicated looper thread and turns its JSON
 * messages into connection and message callbacks for remote devices. After startRun, run() builds
 * a Handler on this thread and drives timers from it: a ping, an 801 hello to each user device
 * without a remote connection, and a WebSocket (re)start step. The socket is opened only when a
 * SESSION_UPDATE event arrives or a close asks for a retry. Incoming frames go from the client
 * thread through notifyMessage to the registered listeners. stopRun unregisters and disconnects,
 * then posts an exit message that quits the looper.
 */
package com.telteza.fplay.conn.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionConfig;
import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.conn.OnFplayConnLisnter;
import com.telteza.fplay.conn.OnFplayMsgLisnter;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTEventMsg;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.MessageItem;
import com.telteza.soundbox.utils.ErrHandler;
import com.telteza.soundbox.utils.LocalLog;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thread's only work is the looper loop in run(); the Handler, the socket reference and the
 * listener lists are shared between it, the WebSocket client thread and EventBus callers.
 */
public class IHTRemoteNetwork extends Thread {
    protected static final String FTAG = "IHTRemoteNetwork ";
    private static final String TAG = "FplayDeviceMng";
    /**
     * Connection listeners are told about remote devices going online (802) or offline (805/806);
     * message listeners get every parsed frame that passes notifyMessage's checks.
     */
    private List<OnFplayConnLisnter> mConnListeners = new ArrayList<OnFplayConnLisnter>();
    private List<OnFplayMsgLisnter> mMsgListeners = new ArrayList<OnFplayMsgLisnter>();
    /**
     * Adding a listener that is already present does nothing, so each listener is called at most
     * once per event.
     */
    public void registerConnListener(OnFplayConnLisnter l) {
        if (!mConnListeners.contains(l)) {
            mConnListeners.add(l);
        }
    }

    public void removeConnListener(OnFplayConnLisnter l) {
        if (mConnListeners.contains(l)) {
            mConnListeners.remove(l);
        }
    }

    public void registerMsgListener(OnFplayMsgLisnter l) {
        if (!mMsgListeners.contains(l)) {
            Log.i(TAG, "$$$$$$$$$$$$$$$$$ ADD listener");
            mMsgListeners.add(l);
        }
    }

    public void removeMsgListener(OnFplayMsgLisnter l) {
        if (mMsgListeners.contains(l)) {
            mMsgListeners.remove(l);
        }
    }

    /**
     * Handler message codes; each case in run() reschedules itself where it needs to repeat.
     */
    private final int MESSAGE_CHANGE_RUNSTAT = 0x00000100;
    private final int MESSAGE_QUERY_USERMNG = 0x00000101;
    private final int MESSAGE_EXIT_REMOTE = 0x00000102;
    private final int MESSAGE_MAINTAIN_USER = 0x00000103;
    private final int MESSAGE_USER_RELOGIN = 0x00000105;
    private final int MESSAGE_STARTUP_WS = 0x00000106;

    private final static int MESSAGE_SAY_HELLO = 0x000CCCCD;
    private final static int MESSAGE_PIN = 0x0000CCCC;
    private final static int MESSAGE_DO_RELOGIN = 0x00007777;
    private final static int MESSAGE_KEEP_USER_ALIVE = 0x0000DDDD;

    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private final static int CHECK_PEROID = 15 * 60 * 1000;// 15 min

    /**
     * Starting at -1 means the first keep-alive pass always counts as overdue.
     */
    private long mLastCheckTime = -1;
    private boolean mRefreshSession;
    /**
     * Set by onOpen and cleared by onError or a remote close; sendMessage needs it and mWSC both
     * set.
     */
    private boolean mOpened = false;

    /**
     * Assigned only once connectBlocking returns, and set to null by disconnect().
     */
    private WebSocketClient mWSC = null;
    private FplayDeviceMng deviceMng = null;
    /**
     * EventBus registration happens here, before the thread starts, so a SESSION_UPDATE can arrive
     * while mHandler is still null; doEvent handles that case by connecting on the caller's
     * thread.
     */
    public IHTRemoteNetwork(Context context) {
        super();
        this.context = context;
        EventBus.getDefault().register(this);
        this.setUncaughtExceptionHandler(new ErrHandler());
    }

    /**
     * Registers the device manager as a connection listener before start(), so an 802 on the new
     * socket already reaches it.
     */
    public void startRun(FplayDeviceMng mgr) {
        deviceMng = mgr;
        registerConnListener(deviceMng);
        start();
    }

    /**
     * The exit message is handled on the looper thread, which disconnects again and quits;
     * mHandler must already exist, so call this only after run() has begun.
     */
    public void stopRun() {
        EventBus.getDefault().unregister(this);
        disconnect();
        removeConnListener(deviceMng);
        deviceMng = null;
        mHandler.sendEmptyMessage(MESSAGE_EXIT_REMOTE);
    }

    private void startLogin() {
    }

    private Handler mHandler = null;
    private Context context = null;

    @Override
    public void run() {
        // Sets up a message queue on this thread; every handleMessage case below runs here, one at
        // a time.
        Looper.prepare();
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MESSAGE_CHANGE_RUNSTAT: {
                    break;
                }
                case MESSAGE_QUERY_USERMNG: {
                    // Only logs each device's online time and repeats every 5 s.
                    List<HTDeviceInfo> mUserDeviceList = IHTUserMng.getInstance().getUserDevices();

                    for (int i = 0; i < mUserDeviceList.size(); i++) {
                        HTDeviceInfo headendDevice = mUserDeviceList.get(i);
                        Log.i("remote_test","IHTRemoteNetwork dev "+headendDevice.id+"Onlinetime is :"+headendDevice.onlinetime);
                    }

                    // Only logs; a remote connection is made when the device answers sayHello's
                    // 801 with 802 (notifyMessage).
                    mHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_USERMNG, 5 * 1000);
                    break;
                }
                case MESSAGE_DO_RELOGIN: {
                    sendReLoginBoradcast();
                    break;
                }
                case MESSAGE_SAY_HELLO: {
                    sayHello();
                    // Repeats every 3 s, so each user device without a remote connection gets an
                    // 801 every 3 s until it answers with 802.
                    sendEmptyMessageDelayed(MESSAGE_SAY_HELLO,3*1000);
                    break;
                }
                case MESSAGE_PIN: {
                    // periodic keep-alive ping to the server
                    IHTRemoteNetwork.this.sendMessage("{\"action\":3000}");
                    // Returns false and sends nothing while the socket is down, yet the ping stays
                    // scheduled.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_PIN, 5 * 1000);
                    break;
                }
                case MESSAGE_EXIT_REMOTE: {
                    // Pending timers need not all be removed: quitting the looper drops whatever
                    // is still queued.
                    mHandler.removeMessages(MESSAGE_CHANGE_RUNSTAT);
                    mHandler.removeMessages(MESSAGE_QUERY_USERMNG);
                    mHandler.removeMessages(MESSAGE_MAINTAIN_USER);
                    mHandler.removeMessages(MESSAGE_EXIT_REMOTE);
                    Log.i(TAG,FTAG + "Remote Fplay running exiting:");
                    disconnect();
                    // Ends Looper.loop(), so run() logs its exit line and the thread finishes.
                    Looper.myLooper().quit();
                    break;
                }

                case MESSAGE_KEEP_USER_ALIVE: {
                    long now = System.currentTimeMillis();
                    // if the last check is older than CHECK_PEROID, mark the session for refresh
                    if ((now - mLastCheckTime) > CHECK_PEROID) {
                        // Example: on the first pass mLastCheckTime is -1, so the gap exceeds
                        // 900000 ms, the time is stored and the flag is set, then cleared just
                        // below while a context is held.
                        mLastCheckTime = now;
                        mRefreshSession = true;
                    }
                    if (context != null && mRefreshSession) {
                        mRefreshSession = false;
                    }
                    mHandler.sendEmptyMessageDelayed(MESSAGE_KEEP_USER_ALIVE, 5 * 1000);
                    break;
                }
                case MESSAGE_MAINTAIN_USER: {
                    break;
                }
                case MESSAGE_USER_RELOGIN: {
                    startLogin();
                    break;
                }
                case MESSAGE_STARTUP_WS: {
                    // Scheduled by doEvent, by a close that needs a retry, or by connect() when no
                    // session cookie exists.
                    boolean netAviabel = CheckNetAvilable();
                    LogUtils.d(IHTRemoteNetwork.class, "Start WebSocket :"+netAviabel);
                    // Collapses duplicate start requests so only this pass acts.
                    removeMessages(MESSAGE_STARTUP_WS);
                    if(netAviabel){
                        // Drops any old client first, so connect() never leaves two sockets
                        // running.
                        disconnect();
                        connect();
                    }else{
                        // With no active network it retries every 3 s until one appears.
                        sendEmptyMessageDelayed(MESSAGE_STARTUP_WS,3*1000);
                    }
                    break;
                }
                }
            }
        };
        mHandler.removeMessages(MESSAGE_CHANGE_RUNSTAT);
        mHandler.removeMessages(MESSAGE_QUERY_USERMNG);
        mHandler.removeMessages(MESSAGE_MAINTAIN_USER);
        mHandler.removeMessages(MESSAGE_EXIT_REMOTE);

        // Starts the timers once the Handler exists; MESSAGE_STARTUP_WS is not among them.
        mHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_USERMNG, 100);
        mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_RUNSTAT, 500);
        mHandler.sendEmptyMessageDelayed(MESSAGE_MAINTAIN_USER, 5 * 60 * 1000);
        mHandler.sendEmptyMessageDelayed(MESSAGE_PIN, 1000);
        mHandler.sendEmptyMessageDelayed(MESSAGE_KEEP_USER_ALIVE, 5 * 1000);
        mHandler.sendEmptyMessageDelayed(MESSAGE_SAY_HELLO,2*1000);
        
        Log.i(TAG,FTAG + "Remote main running ....");
        // Blocks until MESSAGE_EXIT_REMOTE calls quit().
        Looper.loop();
        Log.i(TAG,FTAG + "Remote Fplay running exited:");
    }

    /**
     * Holds the close code of the last remote close and is reset to 0 on open or by resetMessage.
     */
    private int mLastSocketError = 0;
    public void resetMessage(){
    	mLastSocketError = 0;

    }
    /**
     * Returns true whenever the system reports an active network, without checking whether it is
     * actually connected.
     */
    private boolean CheckNetAvilable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * Needs the session cookie from the request executor; the socket is authenticated with it in
     * the Cookie header.
     */
    private void connect(){
        try{
            Map<String, String> heads = new HashMap<String, String>();
            String jsessionid = HTRequestExecutor.getInstance().getCookie();
    		LogUtils.i(IHTRemoteNetwork.class, "Session == "+jsessionid);
            // A missing cookie, or the literal text "null", counts as no session.
            if (jsessionid != null && !"null".equals(jsessionid)) {
                Log.i(TAG,FTAG + "jsessionid is not null :" + jsessionid);
                heads.put("Cookie", jsessionid);
                URI uri = new URI(OkHttpUtils.route(ConnectionConfig.WS_SERVER));
                Log.i(TAG,FTAG + "WebSocketClient.connect : " + uri);
                // Uses the RFC 6455 draft and a connect timeout of 5000 ms; the callbacks below
                // run on the client's own thread.
                WebSocketClient wsc = new WebSocketClient(uri, new Draft_17(), heads, 5000) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        Log.i(TAG,FTAG + "WebSocketClient.onOpen : " + handshakedata);
                        LogUtils.i(IHTRemoteNetwork.class, "onOpen");
                        // A successful open clears the last error code and posts "onLine" on
                        // EventBus.
                        mLastSocketError = 0;
                        mOpened = true;
                        EventBus.getDefault().post("onLine");
                    }

                    @Override
                    public void onMessage(String message) {
                        Log.i(TAG,FTAG + "WebSocketClient.onMessage : " + message);
                        // Every text frame is parsed and dispatched by notifyMessage on this
                        // client thread.
                        notifyMessage(message);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG,"WebSocketClient.onError : " + ex.toString());
                        // Only marks the socket as unusable for sendMessage; reconnection is left
                        // to onClose.
                        mOpened = false;
                        LocalLog.out().print(">>>WebSockeError: Reason :"+ex.getMessage());
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.i(TAG,FTAG + "WebSocketClient.onClose : " + code+ ", " + reason+", "+remote);
                        LocalLog.out().print(">>>WebSocketClosed: Reason :"+reason+"Code :"+code+"remote :"+remote);
                        if(mHandler != null){
                        	// Close code 1005 (no status received, per RFC 6455) does not schedule
                        	// a reconnect, nor does a normal close this side asked for (disconnect(),
                        	// which a reconnect itself calls); any other close retries after 2 s. The
                        	// message is posted to mHandler because this callback runs on the client thread.
                        	if(code != 1005 && (remote || code != 1000)){
                        		mHandler.removeMessages(MESSAGE_STARTUP_WS);
                         		mHandler.sendEmptyMessageDelayed(MESSAGE_STARTUP_WS,2000);
                        	}

                        }
                        // Only a close the server started is stored, and its code decides whether
                        // the client is dropped here.
                        if(remote==true){
                        	mLastSocketError = code;
                        	if(mLastSocketError == 1005){
                        		Log.i(TAG,"IHTRemoteNetwork error----> 1005");
                                LogUtils.i(IHTRemoteNetwork.class, "IHTRemoteNetwork mLastSocketError   error----> 1005");
                        		disconnect();
                        	}else if(mLastSocketError == 1006){
                            	Log.i(TAG,"IHTRemoteNetwork error----> 1006");
                        		disconnect();
                        	}else if(mLastSocketError == -1){
                        		Log.i(TAG,"IHTRemoteNetwork error connected----> －1");
                        		disconnect();
                        	}
                        	// A local close (disconnect) leaves mOpened unchanged; sendMessage
                        	// then stops because mWSC is null.
                        	mOpened = false;
                        }
                    }
                };
                try {
                    // Waits for the handshake to succeed or fail, and mWSC is set either way, so
                    // sendMessage fails until this returns.
                    wsc.connectBlocking();
                    mWSC = wsc;
                } catch (InterruptedException e) {
                }
            } else {
                Log.i(TAG,FTAG + "jsessionid is :" + jsessionid);
                // Without a session it retries the start 1200 ms later, until SESSION_UPDATE
                // supplies a cookie.
                mHandler.removeMessages(MESSAGE_CHANGE_RUNSTAT);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_RUNSTAT, 500);
                mHandler.sendEmptyMessageDelayed(MESSAGE_STARTUP_WS,1200);
            }
        }catch(Exception e){
            // Any failure while building the URI or the client is only logged, with no retry
            // scheduled.
            Log.e(TAG,">>>>>>>>>web socket 错误啦");
            e.printStackTrace();
        }
    }
    /**
     * Closing is asynchronous; the later onClose reports code 1000 with remote false, which
     * schedules no reconnect.
     */
    private void disconnect(){
        if (mWSC != null) {
            if(mWSC.isOpen())
                mWSC.close();
            // Cleared even if the socket was not open, so a half-built client is dropped too.
            mWSC = null;
        }
    }
    /**
     * Sends action 801 from "UID:<user id>" to "DID:<device id>" for every user device the device
     * manager has no remote connection for. Example: devices 5 and 9 with only 5 connected give
     * one frame to "DID:9".
     */
    private void sayHello(){
        final List<Long> queryDid = new ArrayList<Long>();
        List<HTDeviceInfo> list = IHTUserMng.getInstance().getUserDevices();
        if (list == null) {
            return;
        }
        // Nothing is sent unless the client reports itself open.
        if(!isOpen())
            return;
        for (int i = 0; i < list.size(); i++) {
            HTDeviceInfo dev = list.get(i);
            if(!deviceMng.hasRemoteConnection(dev.id)){
                queryDid.add(Long.valueOf(dev.id));
            }
        }
        if(queryDid.size()==0)
            return;
        // Sends run on a short-lived thread so the looper isn't held up by socket writes.
        Thread thread = new Thread(){
            public void run(){
                for (int i = 0; i < queryDid.size(); i++) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("action", 801);
                        jsonObj.put("from", "UID:" + IHTUserMng.getInstance().getUserId());
                        jsonObj.put("to", "DID:" +queryDid.get(i));
                        String cmdstr = jsonObj.toString();
                        Log.e("remote_test", "send cmd :" + cmdstr);
                        sendMessage(cmdstr);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();        
    }
    /**
     * Frames need integer "action" and string "to" and "from"; any parse failure, including one
     * inside chat(), returns without telling message listeners.
     */
    private void notifyMessage(String message) {
        int did;
        int uid;
        try {
            JSONObject jsonObj = new JSONObject(message);
            int action = jsonObj.getInt("action");
            String to = jsonObj.getString("to");
            String from = jsonObj.getString("from");
            String devid = jsonObj.optString("devid");
            String dname = jsonObj.optString("name");

            // The first four characters are a prefix; "DID:42" gives did 42 and "UID:7" gives uid
            // 7.
            to = to.substring(4);
            did = Integer.parseInt(from.substring(4));
            uid = Integer.parseInt(to);

            // Frames addressed to another user are dropped here.
            if (uid != IHTUserMng.getInstance().getUserId()) {
                return;
            }
            // Device id and name come from the frame unless the user manager holds values for this
            // did, which then take precedence.
            String tmpDevid = IHTUserMng.getInstance().getUserDeviceDevidById(did);
            if (tmpDevid != null) {
                devid = tmpDevid;
            }
            String tmpName = IHTUserMng.getInstance().getUserDeviceNameById(did);
            if (tmpName != null) {
                dname = tmpName;
            }
            
            // 802 marks the device as online for remote use; "songmax" defaults to 0 if absent.
            if (action == 802) {
                Log.i(TAG,FTAG + "Remote client online --> uid:" + uid + " did:" + did);
                int songMax = jsonObj.optInt("songmax");
                for (OnFplayConnLisnter l : mConnListeners) {
                    l.OnFplayConnCreated(this, did, uid, devid, dname, ConnectionType.CONNECTION_TYPE_REMOTE);
                }
                // The device is looked up after the listeners run, since one of them (the device
                // manager) may create it.
                FplayDevice device = FplayDeviceMng.getInstance().GetDeviceByDevid(devid);
                if(device != null){
                    LogUtils.i(IHTRemoteNetwork.class, "device:"+devid+"set song max "+songMax);
                    device.setSongMax(songMax);
                }
                return;
            } else if (action == 805) {
                Log.i(TAG,FTAG + "805 Remote client offline --> uid:" + uid + " did:" + did);
                for (OnFplayConnLisnter l : mConnListeners) {
                    l.OnFplayConnRemoved(this, did, uid, devid, dname, ConnectionType.CONNECTION_TYPE_REMOTE);
                }
                return;
            } else if (action == 806) {
                Log.i(TAG,FTAG + "806 Action 807 Remote client offline --> uid:" + uid + " did:"
                        + did);
                for (OnFplayConnLisnter l : mConnListeners) {
                    l.OnFplayConnRemoved(this, did, uid, devid, dname, ConnectionType.CONNECTION_TYPE_REMOTE);
                }
                return;
            }else if (action == 807) {
                LogUtils.e(IHTRemoteNetwork.class, "action 807");
                sendReLoginBoradcast();
            }else if(action == 1000){
            	// Chat frames also fall through to the message listeners after being posted as a
            	// MessageItem.
            	chat(message);
            }
        } catch (Exception e) {
            return;
        }

        // Every other action that passed the user check reaches each message listener with the raw
        // text.
        Log.i(TAG,"-----mMsgListener size"+ mMsgListeners.size());
        for (OnFplayMsgLisnter l : mMsgListeners) {
            Log.d(TAG,"遍历监听 远网:"+l.toString());
            l.OnFplayConnMsg(uid, did, ConnectionType.CONNECTION_TYPE_REMOTE, message);
        }
    }

    /**
     * Posts LOGIN_EXPIRED on EventBus; subscribers decide how to log in again.
     */
    private void sendReLoginBoradcast() {
        Log.i(TAG,"Relogin Broadcast");
        EventBus.getDefault().post(new HTEventMsg.Builder().setMsg(HTEventMsg.HTMsg.LOGIN_EXPIRED).build());
    }

    /**
     * Uses the client's own state rather than mOpened.
     */
    public boolean isOpen() {
        return (mWSC != null && mWSC.isOpen());
    }
    /**
     * Returns true only when the client accepted the frame; a null client, a cleared mOpened or a
     * send exception give false.
     */
    public boolean sendMessage(String message) {
        if (mWSC != null && mOpened) {
            Log.i(TAG,"sendData: -->" + message);
            if (message.contains("from")) {
                try {
                    JSONObject object = new JSONObject(message);
                    Long.valueOf(object.getString("from").substring(4)).longValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                mWSC.send(message);
                return true;

            } catch (Exception e) {
                Log.e(TAG,"socket error ");
                e.printStackTrace();
            }
        } else if (mWSC == null) {
            Log.e(TAG,"web socket is null");
        } else
            Log.e(TAG,"mOpened false");

        return false;
    }
    
    /**
     * Builds an unread MessageItem from "msg" (path), "duration" and "headimg", stamps it with the
     * current time and posts it on EventBus.
     */
    private void chat(String message) {
        LogUtils.i(IHTRemoteNetwork.class, "msg == "+message);
        try {
			JSONObject o = new JSONObject(message);
			int action = o.optInt("action");
			if(action == 1000){
				String path = o.optString("msg");
				long time = o.optInt("duration");
				String headimg = o.optString("headimg");
				MessageItem item = new MessageItem();
				item.setPath(path);
				item.setOffline(false);
				item.setHasRead(false);
				item.setDuration(time);
				LogUtils.i(IHTRemoteNetwork.class, "headimg is"+headimg);
				// A missing "headimg" reads as an empty string, so the device image is used
				// instead.
				if(!headimg.isEmpty()){
					item.setHeadimg(headimg);
				}else{
				String from = o.optString("from");
		        // Only this branch sets the item's did; a "from" that doesn't parse throws past
		        // the JSONException catch to notifyMessage.
		        int did = Integer.parseInt(from.substring(4, from.length()));
		        item.setDid(did);
		        HTDeviceInfo ds = IHTUserMng.getInstance().getUserDeviceById(did);
		        if(ds!=null){
		            headimg = ds.type.clsimg;
		            item.setHeadimg(headimg);
		        }
		        LogUtils.d(IHTRemoteNetwork.class, "chat: substring is "+from.substring(4, from.length())+" clsimg "+headimg);
				}
				item.setTime(System.currentTimeMillis());
				// Type 2 and uid -2 are fixed for every item built here.
				item.setType(2);
				item.setUid(-2L);
				item.setHasRead(false);
				EventBus.getDefault().post(item);
	        	
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    }
    /**
     * Runs on the posting thread; only SESSION_UPDATE matters here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void doEvent(HTEventMsg msg) {
        if (msg.getmMsg() == HTEventMsg.HTMsg.SESSION_UPDATE) {
            // Passing the request to the looper keeps socket setup on one thread and merges
            // repeated updates.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_STARTUP_WS);
            } else {
                // Before run() has built the Handler, the socket is opened directly on the
                // caller's thread, blocking it during connectBlocking.
                disconnect();
                connect();
            }
        }
    }
}
