/*
 * Represents one playback device that can be reached over a near link, a remote link or both, and
 * carries JSON commands and replies between the app and that device. Outgoing commands go through
 * SendData onto a single worker thread, which uses the remote link when one is set and the near
 * link otherwise. Incoming messages arrive through OnFplayConnMsg, are filtered by device id, and
 * update the status (104), answer an authorization request (810) or add a playlist page (202),
 * then go to every registered listener. The playlist is cached in mSongList, with the device index
 * window it covers kept in offsets. requestPlaylist either answers from that cache or queues one
 * fetch, which handleSomeMsg extends page by page. A 10 s timer frees the fetch slot if no reply
 * comes.
 */
package com.telteza.fplay.device;

import android.os.Handler;
import android.util.Log;

import com.telteza.fplay.command.Request;
import com.telteza.fplay.command.Sender;
import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.conn.OnFplayMsgLisnter;
import com.telteza.fplay.conn.near.IHTNearConn;
import com.telteza.fplay.conn.remote.IHTRemoteNetwork;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.DeviceStatusBean;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FplayDevice extends Request implements Sender, OnFplayMsgLisnter {
	private final static String FTAG = "FplayDevice ";
	// Registered from the box list's request thread, called on the link threads: iterating a copy.
	private List<OnFplayDevice> mMsgListeners = new CopyOnWriteArrayList<OnFplayDevice>();
	/**
	 * Holds the listener of the latest requestPlaylist call. The queue admits one fetch at a time,
	 * so one slot is enough.
	 */
	private onPlaylistResultListener mPlaylistListeners;
	/**
	 * Cached slice of the device playlist; element 0 is the song at device index offsets[0].
	 */
	private List<HTSongInfo> mSongList = new ArrayList<HTSongInfo>();
	public DeviceStatusBean mStatus = new DeviceStatusBean();
	/**
	 * Capacity one: offer fails while a fetch is pending, and requestPlaylist reports that as
	 * busy.
	 */
	private Queue<RequestQueue> mSongListQueue = new ArrayBlockingQueue<RequestQueue>(1);
	private static final String OFFLINE_TAG = "offLineTag ";

	private List<Integer> idxList;
	String ipAddr;
	private boolean isChecking;

	IHTRemoteNetwork frconnection = null;
	IHTNearConn fnconnection = null;
	long uid;
	String devid;
	String name;
	DeviceStatus fdstatus = null;
	private int timeoutCount;
	private static final String TAG = "FplayDeviceMng";
	/**
	 * Two entries, [lower, upper], for the cached window, -1 meaning unset; requestPlaylist adds
	 * them on its first call.
	 */
	private List<Integer> offsets = new ArrayList<Integer>(2);
	/**
	 * Stays -1 until setSongMax receives a positive value.
	 */
	private int songmax = -1;
	public static interface onAuthorieResult {
		void onResult(String uuid, String bindtoken);
	}

	private onAuthorieResult mAuthorizeReuslt;
	private boolean mIsWifiChange;
	/**
	 * 20 000 ms without any incoming message makes checkDevOffLine drop the device.
	 */
	private final long OUR_TIME_OUT = 20 * 1000;// 连接超时时间
	/**
	 * One thread runs every send, so commands leave in call order and off the caller's thread.
	 */
	private final ExecutorService SingleThreadPool = Executors
			.newSingleThreadExecutor();// 使用单线程线程池
	/**
	 * Set on every message for this device; while it is still -1, checkDevOffLine does nothing.
	 */
	private long timeOfLastMessage = -1; 
	/**
	 * Set by checkSongList on a mismatch. While it is set, further mismatches return true, so only
	 * the first one is reported as false.
	 */
	private boolean isWaitting = false;
	

	public FplayDevice() {
		did = -1;
		uid = -1;
		devid = "";
		fdstatus = new DeviceStatus();
		// Registers this object as the Sender; its SendData is defined below.
		setSender(this);
	}

	public FplayDevice(long did, long uid, String devid, String name) {
		this.did = did;
		this.uid = uid;
		this.devid = devid;
		this.name = name;
		fdstatus = new DeviceStatus();
		Log.d(TAG, "FplayDevice New Device create--->" + devid + "  did:" + this.did
				+ "  name:" + name+ "  uid:" + uid);
		setSender(this);
	}
	
	public void registerMsgListener(OnFplayDevice l) {

		// The contains check stops a listener that registers twice from getting each message
		// twice.
		if (!mMsgListeners.contains(l)) {
			mMsgListeners.add(l);
		}
	}

	/**
	 * 多个地方有地方在用,所以使用列表保存
	 * 
	 * @param l
	 */
	public void removeMsgListener(OnFplayDevice l) {
		if (mMsgListeners.contains(l)) {
			mMsgListeners.remove(l);
		}
	}

	public long getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IHTRemoteNetwork getFrconnection() {
		return frconnection;
	}

	/**
	 * Returns true only when the held link changed. Null clears and unhooks the current link. A
	 * different link replaces the old one, which is unhooked first, and this device becomes the
	 * new link's message listener. Passing the link already held returns false.
	 */
	public synchronized boolean setFrconnection(IHTRemoteNetwork frconnection) {
		if (frconnection == null) {
			if (this.frconnection != null) {
				this.frconnection.removeMsgListener(this);
				this.frconnection = null;
				Log.d(TAG, "FplayDevice Remote connection remove from device--->"
						+ this.devid + " name:" + this.name);
				return true;
			}
		} else {
			if (frconnection != this.frconnection) {
				if (this.frconnection != null) {
					this.frconnection.removeMsgListener(this);
				}
				this.frconnection = frconnection;
				this.frconnection.registerMsgListener(this);
				Log.d(TAG, "FplayDevice Remote connection add to device--->"
						+ this.devid + " name:" + this.name);
				return true;
			}
		}
		return false;
	}

	public IHTNearConn getFnconnection() {
		return fnconnection;
	}

	/**
	 * Works like setFrconnection, with one addition: a new near link whose devid equals the
	 * current link's devid is refused with false, and the current link stays in place.
	 */
	public synchronized boolean setFnconnection(IHTNearConn fnconnection) {
		if (fnconnection == null) {
			if (this.fnconnection != null) {
				this.fnconnection.removeMsgListener(this);
				this.fnconnection = null;
				Log.i(OFFLINE_TAG, "fnconnection is null!!---");
				Log.d(TAG,
						"FplayDevice Near connection remove from device and close connection--->"
								+ this.devid + " name:" + this.name);
				return true;
			}

		} else if (this.fnconnection != fnconnection) {
			if (this.fnconnection != null) {
				if(this.fnconnection.getDevid().equals(fnconnection.getDevid())){
					Log.d(TAG, "FplayDevice conn same return false");
					return false;
				}
				this.fnconnection.removeMsgListener(this);
			}
			this.fnconnection = fnconnection;
			this.fnconnection.registerMsgListener(this);
			Log.d(TAG, "FplayDevice Near connection add to device --->"
					+ this.devid + " name:" + this.name);
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "FplayDevice [did=" + did + ", uid=" + uid + ", devid=" + devid
				+ ", name=" + name + ", \nfdstatus=" + fdstatus.toString()
				+ ", \nplayList=" + "]";
	}

	public void setFDevicesStatus(int state, String status, boolean isLocked,
			int volume, int mute, String current_song_context, int song_index,
			int song_total, int song_total_seconds) {
		if (fdstatus != null)
			fdstatus.setFDevicesStatus(state, status, isLocked, volume, mute,
					current_song_context, song_index, song_total,
					song_total_seconds);
	}

	public void setFDevicesStatus(int status, int current_time,
			int total_seconds) {
		if (fdstatus != null)
			fdstatus.setFDevicesStatus(status, current_time, total_seconds);
	}

	public List<HTSongInfo> getPlayList() {
		return mSongList;
	}


	/**
	 * Example: last message at t=0 and a check at t=25 000 gives 25 000 > 20 000, so both links
	 * are dropped and the manager is told the device is gone. If no message has ever arrived,
	 * timeOfLastMessage is -1 and nothing happens.
	 */
	private void checkDevOffLine() {// 判断设备是否在线

		long time = System.currentTimeMillis() - timeOfLastMessage;
		LogUtils.i(FplayDevice.class, "timeOfLastACtion1::" +this.timeOfLastMessage +"--->"+ time);
		if (timeOfLastMessage > -1 && time > OUR_TIME_OUT) {// 倒计时
																// 20s
																// 内没有接受到104
			IHTNearConn near;
			// The remote link is cleared under the lock. The near link is only captured here so it
			// can be released after the lock is let go.
			synchronized (this) {
				if (frconnection != null) {
					frconnection.removeMsgListener(this);
					frconnection = null;
				}
				near = fnconnection;
			}

			if (near != null) {
				near.removeMsgListener(this);
				// The near connection is released as well as unhooked. The remote one is only
				// unhooked. releaseConn tells the manager, which takes its lock, so it runs
				// outside this one.
				near.releaseConn();
				synchronized (this) {
					// Clears the field only if it still holds the link just released, so a near
					// link set meanwhile by setFnconnection is kept.
					if (fnconnection == near) {
						fnconnection = null;
					}
				}

				Log.i(OFFLINE_TAG, "fnconnection is null!!-++");
			}
			Log.d("xwk_test", "startRemove Device");
			// Reports removal with no connection object and the full connection type, for this
			// device's ids.
			FplayDeviceMng.getInstance().OnFplayConnRemoved(null, did, uid,
					devid, name, ConnectionType.CONNECTION_FULL);
		}
	}

	@Override
	public void SendData(final JSONObject jsonObj, final long deviceId) {// 发送数据
		// Runs on the single worker thread. A deviceId that differs from did is only logged; the
		// data is still sent.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (deviceId != did) {
					Log.i("zk", "senddata () false");
				}
				// Sending a status poll (action 103) first runs the offline check, so a device
				// that has gone silent is found on the next poll.
				if (getAction(jsonObj) == 103)// 103
				{
					checkDevOffLine();
				}
				// The remote link is used whenever it is set. Only remote messages get from/to
				// address fields added, and exceptions from that branch are logged and dropped.
				if (frconnection != null) {
					try {
						boolean result;
						jsonObj.put("from", "UID:"
								+ IHTUserMng.getInstance().getUserId());
						jsonObj.put("to", "DID:" + did);
						String cmdstr = jsonObj.toString();
						result = frconnection.sendMessage(cmdstr);
						if (!result) {
							Log.i("zk", "远程发送" + cmdstr + "失败");
						} else {
							Log.i("zk", "远程发送" + cmdstr + "成功");
						}
					} catch (Exception e) {
						LogUtils.e(FplayDevice.class, "erro is "+e.getMessage());
					}
				} else if (fnconnection != null) {
					boolean result;
					String cmdstr = jsonObj.toString();
					if (fnconnection != null) {
						result = fnconnection.sendMessage(cmdstr);
						if (!result) {
							Log.i("zk", "近程发送" + cmdstr + "失败");
						} else {
							Log.i("zk", "近程发送" + cmdstr + "成功");
						}
					}
				} else {// 都没有
					Log.i("zk", did
							+ "Send Data failed :Neither has Nearconn or Remoteconn !!");
				}
			}
		};
		SingleThreadPool.execute(runnable);
	}

	// 获得指令的 action
	private int getAction(JSONObject jsobj) {
		// Returns 0 when "action" is missing or not an int, so such commands never trigger the
		// offline check.
		int action = 0;
		try {
			action = jsobj.getInt("action");
			Log.d("xwk_test", "action is :" + action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action;
	}

	@Override
	public void OnFplayConnMsg(long tuid, long tdid, ConnectionType type,
			String msg) {
		Log.d(TAG, "this.uid " + uid + "uid " + tuid + "this.did" + did
				+ "did :" + tdid);
		// Only the device id is matched; tuid is logged but not compared.
		if (tdid != did) {
			Log.d(TAG, "OnFplayConnMsg return because of is not current device!!");
			return;
		} else {
			Log.d(TAG, "listener size " + mMsgListeners.size());
			if (tdid == did) {
				handleSomeMsg(msg);
			}
			// A listener that throws is logged, and the remaining listeners still get the message.
			for (OnFplayDevice l : mMsgListeners) {
				try {
					l.onFplayDeviceMsg(msg, did);
				} catch (Exception e) {
					Log.e(TAG, ">>>>>>Error onFplayDeviceMsg ");
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setWifiStateChange(boolean isChange) {
		// The next four methods read the near link and fall back to doing nothing, -1 or false
		// when there is none.
		IHTNearConn nConn = getFnconnection();
		if (null != nConn) {
			nConn.setWifiStateChange(isChange);
		}
	}
	
	public long getNearTimeStamp() {
		IHTNearConn nConn = getFnconnection();
		if (null != nConn) {
			return nConn.getTimeStamp();
		}
		return -1;
	}
	
	public boolean isMasterDevice() {
		IHTNearConn nConn = getFnconnection();
		// A device counts as master when its near link reports a positive group id equal to its
		// own did.
		if (null != nConn 
				&& nConn.getGid() > 0
				&& nConn.getGid() == nConn.getDid()) {
			return true;
		}
		return false;
	}
	
	public long getGid(){
		IHTNearConn nConn = getFnconnection();
		if (null != nConn) {
			return nConn.getGid();
		}
		return -1;
	}

	/**
	 * Unlike setFnconnection(null), this also calls stopRun on the near link before dropping it.
	 */
	public void release() {
		if (fnconnection != null) {
			fnconnection.removeMsgListener(this);
			fnconnection.stopRun();
			fnconnection = null;
			Log.i(OFFLINE_TAG, "fnconnection is null!!---release");
		}
		if (frconnection != null) {
			frconnection.removeMsgListener(this);
			frconnection = null;
		}
		Log.d(TAG, "FplayDevice Device release--->" + devid + "  did:" + did
				+ "  name:" + name+ "  uid:" + uid);
	}

	/**
	 * Example: total 10 with 8 cached songs and no wait pending returns false and sets isWaitting.
	 * A repeat call returns true. Once total equals the cache size and idx is inside it,
	 * isWaitting clears. A total of 0 empties the cache.
	 */
	public boolean checkSongList(int idx, int total) {
		boolean ok = true;
		if (total > 0 && !isWaitting
				&& (total != mSongList.size() || idx >= mSongList.size())) {
			Log.d("xwk_test", "CheckSongList did:" + did + "idx :" + idx
					+ "total: " + total + " songList Size :" + mSongList.size());
			isWaitting = true;
			ok = false;
		} else if (total == 0) {
			mSongList.clear();
		} else if (total == mSongList.size() && idx < mSongList.size()) {
			isWaitting = false;
		}
		return ok;
	}

	// 获得某一点的歌曲ImageUrl
	public String getImageUrl(int idx) {
		// Returns the empty string when the cache is empty or idx is past its end.
		String url = "";
		if (mSongList.size() > 0 && idx < mSongList.size()) {
			LogUtils.i(FplayDevice.class, "the song " + mSongList.get(idx).toString());
			url = mSongList.get(idx).posters;
		}
		return url;
	}
	
	/**
	 * 获取当前playlist的范围
	 * @return
	 */
	public List<Integer> getOffsets() {
		// Returns the list object itself, so callers see later window updates.
		return offsets;
	}
	
	/**
	 * The sign of max sets the direction: a positive max pages forward from offset, a negative max
	 * pages backward ending at offset.
	 */
	public void requestPlaylist(int offset, int max,
			onPlaylistResultListener listener) {
		if (offsets.size() == 0) {
			offsets.add(-1);
			offsets.add(-1);
		}
		// On a cache hit the listener is answered at once and no command is sent.
		if (checkSonglist(offset, max)) {
			listener.onPlaylistGet(mSongList, getMin(offsets),
					getTotalSong());
			FplayLog.d("SongList Exist:[%d,%d]", getMin(offsets),
					getMax(offsets));
		} else {
			// A request that does not continue from an edge of the window discards the cache, and
			// the fetch starts fresh.
			if (!checkSquence(offset, max)) {
				offsets.set(0, -1);
				offsets.set(1, -1);
				mSongList.clear();
			}
			final RequestQueue requestQueue = new RequestQueue(201);
			cacultateOffsetMax(offset, max, requestQueue);
			FplayLog.d(">>>>>>>>offset :%d max:%d ", requestQueue.arg1,
					requestQueue.arg2);
			// The listener is stored before the offer. It therefore gets onBusy here, and also the
			// results of any fetch already pending.
			mPlaylistListeners = listener;
			if (mSongListQueue.offer(requestQueue)) {
				FplayLog.d("Playlist offer success");
				// Pauses the device's recurring 103 status request while the playlist is fetched.
				HTDevRequestMannager.getInstance().pauseRequest(this.devid,
						103, 3);
				cmdQueryPlayList(requestQueue.arg1);
				// new Handler() binds to the calling thread's Looper, so this method must run on a
				// thread that has one.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// remove succeeds only if this same request is still queued; a fetch that
						// finished and was polled does not fire onTimeout.
						if (mSongListQueue.remove(requestQueue)) {
							FplayLog.d("GetPlaylist Timeout");
							if (mPlaylistListeners != null) {
								mPlaylistListeners.onTimeout();
							}
						}
					}
				}, 10000);
			} else {
				if (mPlaylistListeners != null) {
					mPlaylistListeners.onBusy();
				}
				FplayLog.e("Playlist offer failed");
			}
		}
	}

	/**
	 * A hit needs the requested range inside the window, or a window that reaches the list's end
	 * (forward) or start (backward). The playing song's id must also match the cached song at its
	 * position. Example: window [20,40], total 100, offset 25, max 10 is in range. With play index
	 * 30, realidx is 10, and it is a hit if both ids match and are not "0".
	 */
	private boolean checkSonglist(int offset, int max) {
		int total = getTotalSong();
		boolean isOnRange = false;
		boolean hasExist = false;
		if(max > 0){
			if((offset>=getMin(offsets) && offset+max<=getMax(offsets)) || getMax(offsets)==total){
				isOnRange = true;
			}else{
				FplayLog.d("range not match [%d,%d] offset:%d max:%d", getMin(offsets), getMax(offsets), offset, max);
			}
		}else{
			if((Math.max(0, offset+max)>=getMin(offsets) && offset<=getMax(offsets)) || getMin(offsets)==0){
				isOnRange = true;
			}else{
				FplayLog.d("range not match [%d,%d] offset:%d max:%d", getMin(offsets), getMax(offsets), offset, max);
			}
		}
		if(isOnRange){
			HTSongInfo info = mStatus.getSongInfo();
			if(info!=null && mStatus.getPlayIndex() != -1) {
				int realidx = mStatus.getPlayIndex() - getMin(offsets);
				if (realidx >= 0 && realidx < mSongList.size() && !info.isEmpty()) {
					if(!info.id.equals("0") && info.id.equals(mSongList.get(realidx).id))
						hasExist = true;
				}
			}
		}else{
			FplayLog.d("range not match ");
		}
		return hasExist;
	}

	/**
	 * True only when a backward request starts at the lower bound or a forward request starts at
	 * the upper bound. Example, window [20,40]: (40,10) and (20,-10) pass, while (30,10) fails and
	 * so does any max of 0.
	 */
	public boolean checkSquence(int offset, int max) {
		boolean ok = true;
		if (!(max < 0 && getMin(offsets) == offset)
				&& !(max > 0 && getMax(offsets) == offset)) {
			ok = false;
			FplayLog.e("[%d,%d] rangemin:%d rangemax:%d", getMin(offsets),
					getMax(offsets), offset, max);
		}
		return ok;
	}

	/**
	 * Forward: when the range runs past the end and the cache is empty, the start is pulled back.
	 * Total 50 with (45,20) gives offset 30, max 20; total 10 with (0,20) gives 0, 10. Backward:
	 * (30,-10) gives 20, -10, and (5,-10) gives 0, 5.
	 */
	public void cacultateOffsetMax(int offset, int max,
			RequestQueue queue) {
		int totalsong = getTotalSong();
		int tmpoffset = offset;
		int tmpmax = max;
		if (max > 0) {
			if (offset + max > totalsong && mSongList.size() == 0) {
				tmpoffset = Math.max(0, totalsong - max);
				tmpmax = Math.min(totalsong, max);
			}
		} else {
			tmpoffset = Math.max(0, offset + max);
			if (offset + max < 0) {
				// range would start before 0: get all songs up to offset
				tmpmax = -offset;
			}
		}

		queue.arg1 = tmpoffset;
		queue.arg2 = tmpmax;
		queue.arg3 = 0; /* current song len */
	}

	public int getSongIndex() {
		return mStatus.getPlayIndex();
	}

	public int getTotalSong() {
		return mStatus.getSongTotal();
	}

	public void requestAuthorizeInfo(onAuthorieResult listener) {
		mAuthorizeReuslt = listener;
		cmdQueryDeviceAttribute();
	}

	/**
	 * One playlist fetch: arg1 is the start index, arg2 the signed count, arg3 the songs received
	 * so far, and obj the JSON text of the pages gathered. checkVaild is true within expiretime ms
	 * of creation, 2000 by default.
	 */
	class RequestQueue {
		int type;
		int arg1;
		int arg2;
		int arg3;
		Object obj;
		long timestamp = System.currentTimeMillis();
		int expiretime;

		RequestQueue(int type) {
			this(type, 2000); // default expire time
		}

		RequestQueue(int type, int expiretime) {
			this.expiretime = expiretime;
		}

		boolean checkVaild() {
			return (System.currentTimeMillis() - timestamp) <= expiretime;
		}
	}

	private void handleSomeMsg(String msg) {
		long startTime = System.currentTimeMillis();
		LogUtils.i(FplayDevice.class, "handleSomeMsg================================> " + startTime);
		// Every message for this device refreshes this time, which keeps checkDevOffLine from
		// dropping the links.
		timeOfLastMessage = System.currentTimeMillis();
		try {
			JSONObject jsonObj = new JSONObject(msg);
			int action = jsonObj.getInt("action");
			if (action == 104) {
				LogUtils.i(FplayDevice.class, "104 返回数据更新 " + msg);
				mStatus.parseInfo(msg);
			} else if (action == 810) {
				Log.d(TAG, "handleSomeMsg: message is " + msg);
				if (mAuthorizeReuslt != null) {
					String uuid = jsonObj.getString("uuid");
					String bindtoken = jsonObj.getString("bindtoken");
					mAuthorizeReuslt.onResult(uuid, bindtoken);
					// The authorization callback fires once and is then cleared.
					mAuthorizeReuslt = null;
				} else {
					Log.e(TAG, "handleSomeMsg: listener is null!!");
				}
			} else if (action == 202) {
				LogUtils.zk(FplayDevice.class, "json is " + msg);
				int offset = jsonObj.optInt("offset");
				int total = jsonObj.optInt("total");
				jsonObj.optInt("idx");
				jsonObj.optInt("rdx");
				JSONArray jarray = jsonObj.getJSONArray("songs");
				int songlen = jarray.length();
				RequestQueue queue = mSongListQueue.peek();
				LogUtils.i(FplayDevice.class, "time :"+(System.currentTimeMillis()-startTime));
				if (queue != null) {
					FplayLog.d("match : offset:%d ,len %d,offset %d",
							queue.arg1, queue.arg3, offset);
					// A page is accepted only if it starts where the received songs end; other
					// pages are logged and ignored.
					if (queue.arg1 + queue.arg3 == offset) {
						queue.arg3 += songlen;
						FplayLog.d("song len :%d", queue.arg3);
						JSONArray array;
						if (queue.obj == null) {
							array = jarray;
						} else {
							String sonlist = (String) queue.obj;
							array = new JSONArray(sonlist);
							for (int i = 0; i < jarray.length(); i++) {
								array.put(jarray.getJSONObject(i));
							}
						}
						// Example: arg1 20, arg2 30, total 100, first page at 20 with 10 songs
						// gives arg3 10. Since 10 < 30 and 30 < 100, the pages are saved as text
						// and offset 30 is requested next.
						if (queue.arg3 < Math.abs(queue.arg2)
								&& songlen + offset < total) {
							queue.obj = array.toString();
							FplayLog.d("Append playlist:%d", queue.arg1
									+ queue.arg3);
							cmdQueryPlayList(queue.arg1 + queue.arg3);
						} else {
							List<HTSongInfo> tempSongList = getTempSongList(array);
							if (tempSongList != null) {
								// An empty cache takes all songs, a forward fetch appends them,
								// and a backward fetch inserts at the front. Example: window start
								// 20, arg1 10, 15 songs received: only the first 10 go in, so
								// nothing overlaps.
								if (mSongList.size() == 0) {
									FplayLog.d("AddPlaylist %d",
											tempSongList.size());
									mSongList.addAll(tempSongList);
								} else if (queue.arg2 > 0) {
									FplayLog.d("AddPlaylist %d",
											tempSongList.size());
									mSongList.addAll(mSongList.size(),
											tempSongList);
								} else {
									int minidx = getMin(offsets);
									if (minidx != -1
											&& tempSongList.size() > minidx - queue.arg1) {
										FplayLog.d("AddPlaylist %d", minidx - queue.arg1);
										mSongList.addAll(0, tempSongList.subList(0,
												minidx - queue.arg1));
									} else {
										FplayLog.d("AddPlaylist %d",
												tempSongList.size());
										mSongList.addAll(0, tempSongList);
									}
								}
							}
							// The window is updated before the slot is freed, so the pending
							// timeout's remove finds nothing.
							update(queue.arg1, queue.arg2,
									offsets);
							mSongListQueue.poll();
							FplayLog.d("QueueRemoved");
						}
						// Called after every accepted page, intermediate ones included, with the
						// whole cache.
						if (mPlaylistListeners != null) {
							FplayLog.d("GetSonglist size %d", mSongList.size());
							mPlaylistListeners.onPlaylistGet(mSongList,
									getMin(offsets), getTotalSong());
						}
					} else {
						FplayLog.d("[offset:%d len:%d] offset:%d ", queue.arg1,
								queue.arg3, offset);
					}
					LogUtils.i(FplayDevice.class, "time 1:"+(System.currentTimeMillis()-startTime));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a positive max, the lower bound is set only on the first fetch and the upper bound
	 * becomes offset+max. With a negative max, only the lower bound moves, to the fetch start offset.
	 */
	private void update(int offset, int max, List<Integer> offsets) {
		// Example: window [-1,-1] and fetch (0,20) give [0,20]; then (20,20) gives [0,40].
		if (max > 0) {
			if (offsets.get(0) == -1) {
				offsets.set(0, offset);
			}
			offsets.set(1, offset + max);

		} else {
			offsets.set(0, offset);
		}
	}

	private int getMin(List<Integer> offsets) {
		// offsets must already hold two entries, which requestPlaylist adds.
		return offsets.get(0);
	}

	private int getMax(List<Integer> offsets) {
		return offsets.get(1);
	}

	private List<HTSongInfo> getTempSongList(JSONArray jarray)
			throws JSONException {
		List<HTSongInfo> TSongList = new ArrayList<HTSongInfo>();
		// Each array element is parsed into a new HTSongInfo, in array order.
		for (int songidx = 0; songidx < jarray.length(); songidx++) {
			HTSongInfo info = new HTSongInfo();
			info.parse(jarray.getJSONObject(songidx));
			TSongList.add(info);
		}
		return TSongList;
	}

	public List<HTSongInfo> getSongList() {
		return mSongList;
	}
	
	public void requestStatePeroid(final int period) {
		// Registers a recurring action-103 request for this devid. doRequest sends the status
		// query only while a link exists and reports whether it did; isAlive makes the same link
		// check.
		HTDevRequestMannager.getInstance().addRequest(
				new RequestExc(getDevid(),
						103, true, period,
						new RequestExc.RequestFunc() {
							@Override
							public boolean doRequest() {
								boolean requested = false;
								if(checkConnection()){
									cmdRequestStatus();
									requested = true;
								}else{
									FplayLog.d("--------------------------Error--------");
								}
								return requested;
							}
	
							@Override
							public boolean isAlive() {
								return checkConnection();
							}
	
							@Override
							public void onResult() {
							}
						}));
	}

	public boolean checkConnection(){		
		// True when either the remote or the near link is set.
		if(frconnection !=null || fnconnection!=null){
			return true;
		}else{
			return false;
		}
	}

	public void stopRequestState() {
				
	}

	public int getVolume() {
		return mStatus.getVolume();
	}

	public void setVolume(int volume) {
		mStatus.setVolume(volume,false);
	}

	public void clearSongList() {
		if(mSongList != null)
			mSongList.clear();
	}

	public void setSongMax(int i) {
		// Non-positive values are ignored, and the previous value is kept.
		if(i > 0)
			songmax = i;
	}
	
	public int getSongmax() {
		return songmax;
	}


	
}
