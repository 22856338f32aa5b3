/*
 * Keeps the list of speaker boxes shown to the user, where each HTBox holds either one HTBoxMsg
 * entry or a group of them, in step with the server's device list and the locally found
 * FplayDevice objects. refreshBox fetches the user's devices. On success, updateBox drops boxes
 * whose devices are gone, merges or creates entries, files each one into a single or group box by
 * gid, and notifies the listener. Device messages arrive through onFplayDeviceMsg and update the
 * matching box, whose index is reported. Player commands such as playNext or setVolume are posted
 * as Message objects to the Handler given to the constructor, while startGroup and removeGroupItem
 * move entries between boxes and re-sort the list with BoxComparator.
 */
package com.telteza.fplay.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.HTBox;
import com.telteza.soundbox.bean.HTBoxMsg;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BoxMannger implements OnFplayDevice{
	private Context  mContext;
	/**
	 * Boxes in display order; indexes sent to the listener are positions in this list, and
	 * getHTBoxList hands out this same list.
	 */
	private List<HTBox> mBoxList = new ArrayList<HTBox>();
	private OnBoxMsgListener boxMsgListener;
	private Handler  mHandler;
	/**
	 * Shared by all instances; each new HTBox takes the current value as its id and the counter
	 * then grows by one.
	 */
	private static int uniqueID = 0;
	/**
	 * Set while a device-list request is in flight, so a second refreshBox call returns at once
	 * instead of sending a parallel request; it sets refreshAgain, and the refresh runs once more
	 * when the request ends.
	 */
	private boolean isUpdateDevice;
	/**
	 * Set when refreshBox is called while a request is pending; refreshDone clears it and runs one
	 * more refresh, so several calls during one request collapse into a single follow-up.
	 */
	private boolean refreshAgain;
	
	/**
	 * After updateBox rebuilds the list, updates is null and isAdded is true; after a device
	 * message, updates holds the mBoxList indexes of changed boxes and isAdded is false.
	 */
	public interface OnBoxMsgListener{
		/**
		 * new add item updates is null
		 * @param updates
		 * @param isAdded
		 */
		public void onBoxMsgChange(int[] updates,boolean isAdded);
	}
	
	/**
	 * Starts a device-list request at once, so the box list fills asynchronously and stays empty
	 * until that request succeeds.
	 */
	public BoxMannger(Context context,OnBoxMsgListener boxMsgListener,Handler handler){
		this.mContext = context;
		this.boxMsgListener = boxMsgListener;
		this.mHandler = handler;
		refreshBox();
	}
	
	/**
	 *  请求用户设备列表，成功后重建设备盒子列表
	 */
	public synchronized void refreshBox(){
		if(isUpdateDevice){
			LogUtils.i(BoxMannger.class, "Waiting update device");
			refreshAgain = true;
			return;
		}
		LogUtils.d(BoxMannger.class, "START refresh box....");
		isUpdateDevice = true;
		HTBaseRequest devlistRequest = new HTBaseRequest(HTUserDevices.class);
		devlistRequest.setUrl(HTApi.USERDEVICE_API.url());
		// Success, timeout and error all end in refreshDone, so isUpdateDevice is always cleared
		// and a queued refresh still runs.
		HTRequestExecutor.getInstance().start(devlistRequest, new IHTRequestResult<HTUserDevices>() {
			@Override
			public void onRequestSuccess(int op, HTUserDevices result) {
				LogUtils.i(BoxMannger.class, "刷新设备列表成功");
				// The box list is rebuilt before the flag is cleared, so a refresh asked for
				// during the rebuild (a speaker that connected meanwhile) runs after it.
				updateBox();
				refreshDone();
			}
			@Override
			public void onRequestTimeout() {
				refreshDone();
			}
			@Override
			public void onRequestError(int errcode, String errmsg) {
				refreshDone();
			}
		});
	}

	/**
	 * Synchronized like refreshBox, so clearing the flag and reading refreshAgain cannot
	 * interleave with a call that would set it.
	 */
	private synchronized void refreshDone(){
		isUpdateDevice = false;
		if(refreshAgain){
			refreshAgain = false;
			refreshBox();
		}
	}
	
	/**
	 * Reconciles mBoxList with IHTUserMng's user devices and FplayDeviceMng's found devices in
	 * four passes: drop boxes with no listed device, drop duplicates through DeleteSame, merge
	 * each listed device through addNewBoxMsg, then add the directly connected device if no box
	 * holds it yet.
	 */
	public synchronized void updateBox(){
		List<HTDeviceInfo> mUserDeviceList = IHTUserMng.getInstance().getUserDevices();
		List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
		LogUtils.i(BoxMannger.class, "mBoxList size is:"+mBoxList.size());
		
		synchronized (mBoxList) {
			Iterator<HTBox> it = mBoxList.iterator();
			while(it.hasNext()){
				HTBox htBox = it.next();
				int i = 0;
				for(i = 0; i < mUserDeviceList.size();i++){
					LogUtils.d(BoxMannger.class, "get id :"+mUserDeviceList.get(i).id);
					if(htBox.findBoxMsg(mUserDeviceList.get(i).id) != -1){
						break;
					}
				}
				// i reaches the list size only when no user device id matched any entry of this
				// box; with devices 5 and 7, a box holding only 9 is removed, while a group
				// holding 9 and 5 stays.
				if(i == mUserDeviceList.size()){
					it.remove();
					LogUtils.d(BoxMannger.class, "remove box");
				}
			}
		}
		
		LogUtils.i(BoxMannger.class, "mBoxList size after remove is:"+mBoxList.size());
		
		// The duplicate pass starts with no ids handled yet.
		DeleteSame(new ArrayList<Long>());
		
		LogUtils.i(BoxMannger.class, "User Device is :"+mUserDeviceList.size()); 
		for(int i = 0; i < mUserDeviceList.size(); i++){
			HTDeviceInfo info = mUserDeviceList.get(i);
			if(info == null) continue;
			// Reuses the existing entry for this id so its playback state survives; only a device
			// not yet in any box gets a new one.
			HTBoxMsg mHTBoxMsg = findBox(info.id);
			if(mHTBoxMsg == null) mHTBoxMsg = new HTBoxMsg(mContext);
			mHTBoxMsg.deviceName = info.dname;
			mHTBoxMsg.did = info.id;
			mHTBoxMsg.isFriend = info.isFriend;
			mHTBoxMsg.bindTime = info.bindtime;
			
			// Becomes true only if a found FplayDevice has the same devid, compared without regard
			// to case.
			boolean newState = false;
			// A purely numeric relation string becomes the group id; an empty or non-numeric one
			// leaves gid as it was.
			if(info.configs.relation != null && isNumeric(info.configs.relation)){
				mHTBoxMsg.gid = Long.valueOf(info.configs.relation);
			}
			LogUtils.i(BoxMannger.class, "---------------------");
			for(FplayDevice mFplayDevice:mDeviceList){
				LogUtils.i(BoxMannger.class, "deviceid:"+info.devid+" fplay:"+mFplayDevice.getDevid());
				if(info.devid.equalsIgnoreCase(mFplayDevice.getDevid())){
					newState = true;
					LogUtils.i(BoxMannger.class, "This is :Near:"+(mFplayDevice.getFnconnection() == null));
					// A found device with no near connection counts as remote; with one, the
					// connection's gid overrides the relation value set above.
					if(mFplayDevice.getFnconnection() == null){
						mHTBoxMsg.isRemote = true;
					}else{
						mHTBoxMsg.gid = mFplayDevice.getFnconnection().getGid();
						mHTBoxMsg.isRemote = false;
					}
					// Registering routes this device's messages into onFplayDeviceMsg.
					mFplayDevice.registerMsgListener(this);
					break;
				}
			}
			// Only an online/offline change clears the attached FplayDevice; going offline also
			// blanks song, singer, image, signal, battery and volume so stale playback details are
			// not shown.
			if(mHTBoxMsg.isOnline != newState){
				mHTBoxMsg.isOnline = newState;
				
				mHTBoxMsg.clearFplayDevice();
				
				if(!newState){
					mHTBoxMsg.isRemote = false;
					mHTBoxMsg.curSong = "";
					mHTBoxMsg.curSinger = "";
					mHTBoxMsg.curImagUrl = "";
					mHTBoxMsg.wifiSignal = 0;
					mHTBoxMsg.battary = 0;
					mHTBoxMsg.volume.setiValue(0);
				}
			}
			LogUtils.d(BoxMannger.class, "add Box"+info.id);
			// Places the entry in a group or single box and re-sorts the list.
			addNewBoxMsg(mHTBoxMsg);
		}
		
		// The directly connected device is added as an online box, and asked for state with
		// requestStatePeroid(1), only when no box already holds its did.
		FplayDevice mFplayDevice = FplayDeviceMng.getInstance().getDirectDevice();
		if(mFplayDevice != null){
			int hasAdd = 0;
			for(int i = 0; i < mBoxList.size();i++){
				if(mBoxList.get(i).findBoxMsg(mFplayDevice.getDid()) != -1){
					hasAdd++;
					break;
				}
			}
			if(hasAdd == 0){
				HTBoxMsg htBoxMsg = new HTBoxMsg(mContext);
				htBoxMsg.deviceName = mFplayDevice.getName();
				htBoxMsg.did = mFplayDevice.getDid();
				if(mFplayDevice.getFnconnection() == null){
					htBoxMsg.isRemote = true;
				}else{
					htBoxMsg.gid = mFplayDevice.getFnconnection().getGid();
					htBoxMsg.isRemote = false;
				}
				htBoxMsg.isOnline = true;
				mFplayDevice.registerMsgListener(this);
				addNewBoxMsg(htBoxMsg);
				mFplayDevice.requestStatePeroid(1);
			}
		}
		
		// Sent after every successful rebuild, even when nothing changed.
		boxMsgListener.onBoxMsgChange(null,true);
	}

	/**
	 * Removes boxes whose default entry repeats a did, recursing with hasDelete holding the ids
	 * already handled. Each pass takes the first box whose id is not in hasDelete as prev, removes
	 * later boxes with that id, and records prev. For example, with ids 3, 3, 4 the first pass
	 * removes the second 3 and records 3; the next pass takes 4, records it, and stops because two
	 * ids now cover two boxes.
	 */
	public void DeleteSame(List<Long> hasDelete){
		Iterator<HTBox> it = mBoxList.iterator();
		long prev = 0;
		System.out.println("start deleting");
		while(it.hasNext()){
			HTBox htBox = it.next();
			long curId = htBox.getDefaultBox().did;
			int count = 0;
			for(int j = 0;  j < hasDelete.size(); j++){
				if(hasDelete.get(j) == curId){
					count++;
					break;
				}
			}
			if(count == 0 && prev == 0){
				prev = curId;
			}else if(prev == curId){
				it.remove();
				System.out.println("count pluse");
			}
			System.out.println("iterator: id:"+prev);
		}
		
		//update last
		if(prev > 0){
			hasDelete.add(prev);
		}
		
		if(hasDelete.size() < mBoxList.size()){
			System.out.println("continue delete");
			DeleteSame(hasDelete);
		}
	}
	
	/**
	 * Returns the list itself, so callers see every later change made by updateBox and the
	 * grouping methods.
	 */
	public List<HTBox> getHTBoxList(){
		return mBoxList;
	}
	
	/**
	 * Posts code 2082 with arg1 0 and the id in arg2; playNext sends the same code with arg1 1, so
	 * the handler tells them apart by arg1. Nothing is sent without a Handler.
	 */
	public void playPre(int id){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2082;
			msg.arg1 = 0;
			msg.arg2 = id;
			mHandler.sendMessage(msg);
		}
	}
	
	public void playNext(int id){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2082;
			msg.arg1 = 1;
			msg.arg2 = id;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The flag travels in obj as a boxed Boolean.
	 */
	public void motifyPlay(int id, boolean flag){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2081;
			msg.arg1 = id;
			msg.obj = flag;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The long id is narrowed to int for arg1, so only its low 32 bits reach the handler; isMaster
	 * goes in obj.
	 */
	public void setVolume(long id, int volume,boolean isMaster){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2070;
			msg.arg1 = (int)id;
			msg.arg2 = volume;
			msg.obj = isMaster;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sets the volume on every entry of each box containing did, so all members of a group change
	 * together; nothing is posted to the Handler.
	 */
	public void setGroupVolume(int did,int volume){
		for(int i = 0; i < mBoxList.size(); i++){
			int index = mBoxList.get(i).findBoxMsg(did);
			
			if(index != -1){
				HTBox box = mBoxList.get(i);
				for(int j = 0; j < box.getMsgList().size(); j++){
					box.getMsgList().get(j).setVolume(volume);
				}
			}
		}
	}
	
	public void setSoundChannel(long id){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2073;
			msg.arg1 = (int)id;
			mHandler.sendMessage(msg);
		}
	}
	
	public void seekTo(long id, int seekType){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 2080;
			msg.arg1 = (int)id;
			msg.arg2 = seekType;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns the matching entry from the first box that holds did, or null; findBoxIndex returns
	 * that box's position instead, or -1.
	 */
	public HTBoxMsg findBox(long did){
		for (int i =0; i< mBoxList.size();i++){
			int index = mBoxList.get(i).findBoxMsg(did);
			if(index != -1){
				return mBoxList.get(i).getBoxAt(index);
			}
		}
		return null;
	}

	public int findBoxIndex(long did){
		for (int i =0; i< mBoxList.size();i++){
			if(mBoxList.get(i).findBoxMsg(did) != -1){
				return i;
			}
		}
		return -1;
	}

	@Deprecated
	public void requestBoxStatus() {
	}
	
	/**
	 * Accepts only non-empty strings made wholly of digits, so a sign or decimal point fails.
	 */
	public static boolean isNumeric(String str){
		if(str == null) return false;
		if(str.length() <= 0) return false;
		for (int i = 0; i < str.length(); i++){
			if (!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * dg 被拖拽的设备
	 * tg 拖放的目标设备
	 * @param tg 目标设备 did
	 * @param dg 被拖拽设备 did
	 */
	public synchronized void startGroup(long tg ,long dg){
		// If either did is in no box, the list is only re-sorted.
		int tgPos = findBoxIndex(tg);
		int dgPos = findBoxIndex(dg);
		if(tgPos == -1|| dgPos == -1) 
		{
			reoderBox();			
			return ;
		}
		HTBox tgBox = mBoxList.get(tgPos);
		HTBox dgBox =mBoxList.get(dgPos);
		
		// The target's default entry serves the group: its near SIP address, port 33229, and its
		// own did as group id.
		String groupServerSip = tgBox.getDefaultBox().getNearSip();
		int groupServerSPort = 33229;
		long groupId = tgBox.getDefaultBox().did;
		String groupName = tgBox.getDefaultBox().deviceName;
				
		// A single target first starts the group on itself and becomes GROUP; an existing group is
		// only joined.
		if(tgBox.getBoxType() == HTBox.BoxType.SIMGEL){
			tgBox.getDefaultBox().startGroup(groupServerSip, groupServerSPort, groupId, groupName, groupId);
			tgBox.setBoxType(HTBox.BoxType.GROUP);
		}
		LogUtils.d(BoxMannger.class, "TargetBox is:"+tgBox.getDefaultBox().deviceName);
		LogUtils.d(BoxMannger.class, "DragBox is:"+dgBox.getDefaultBox().deviceName);
		// Both startGroup calls pass the same address, port and group id, so the target and the
		// dragged devices join one group.
		dgBox.startGroup(groupServerSip, groupServerSPort, groupId, groupName, groupId);
		
		//挂在到列表
		tgBox.addBoxMsg(dgBox.getMsgList());
		//从mBoxList删除
		mBoxList.remove(dgBox);//the index will change 
		
		//update the position
		reoderBox();
	}
	
	/**
	 * Returns true when either did is in no box; otherwise true only if the target's default entry
	 * has an FplayDevice with a near connection.
	 */
	public boolean CheckNearConnAvailable(long tg ,long dg){
		int tgPos = findBoxIndex(tg);
		int dgPos = findBoxIndex(dg);
		if(tgPos == -1|| dgPos == -1) {
			return true;			
		}
		HTBox tgBox = mBoxList.get(tgPos);
		HTBox dgBox =mBoxList.get(dgPos);
		FplayDevice  device =  tgBox.getDefaultBox().getFplayDevice();
		if(device == null || device.getFnconnection() == null){
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @param removeID removeItemID
	 */
	public synchronized void removeGroupItem(long removeID){
		// Stops after the first box containing removeID; if no box holds it, only the sort runs.
		int i = 0;
		for(i = 0; i < mBoxList.size(); i++){
			int removePos = mBoxList.get(i).findBoxMsg(removeID);
			if(removePos == -1) continue;
			
			List<HTBoxMsg> mHTBoxMsgList = mBoxList.get(i).getMsgList();
			// Removing the master, or any member of a group of at most two, dissolves the group:
			// each entry gets removeGroup and its own new box appended at the end, then the old
			// box at i is removed. Removing a slave from a group of three only detaches that
			// slave.
			if(mHTBoxMsgList.get(removePos).isMarster() || mHTBoxMsgList.size() <=2){//主控设备解散该组
				LogUtils.d(BoxMannger.class, "remove a group");
				int topos = mHTBoxMsgList.size(); 
				for(int j = 0; j <topos; j++){
					HTBoxMsg confimHtBoxMsg = mHTBoxMsgList.get(j);
					confimHtBoxMsg.removeGroup();
					HTBox newBox = new HTBox(mContext,uniqueID++);
					newBox.addBoxMsg(confimHtBoxMsg);
					mBoxList.add(newBox);
					
				}
				mBoxList.remove(i);
			} else { // remove a device
				HTBoxMsg confimHtBoxMsg = mHTBoxMsgList.get(removePos);
				HTBox newBox = new HTBox(mContext,uniqueID++);
				// A gid of 0 is the value addNewBoxMsg treats as not grouped.
				confimHtBoxMsg.gid = 0;
				newBox.addBoxMsg(confimHtBoxMsg);
				mBoxList.get(i).removeBoxMsg(removePos);
				mBoxList.add(newBox);
				LogUtils.d(BoxMannger.class, "add a single box");
				LogUtils.d(BoxMannger.class, "remove item:"+confimHtBoxMsg.did);
			}
			break;
		}

		//更新排序
		reoderBox();
	}
	
	/**
	 * Files an entry by gid: a positive gid joins the box whose default entry has that gid, or
	 * else starts a new GROUP box after the entry is taken out of any other box. A gid of 0 or
	 * less keeps or makes a single box, and the list is sorted at the end.
	 */
	private void addNewBoxMsg(HTBoxMsg mHTBoxMsg)
	{
		LogUtils.d(BoxMannger.class, "add a box msg :"+mHTBoxMsg.did);
		if(mHTBoxMsg.gid > 0){
			if(mHTBoxMsg.isMarster()){
				LogUtils.d(BoxMannger.class, "this is a masrter group");
			}else{
				LogUtils.d(BoxMannger.class, "this is a slave device");
			}
			HTBox htBox =findBoxGroup(mHTBoxMsg.gid);
			if(htBox != null){
				LogUtils.d(BoxMannger.class, "group already exist");
				htBox.setBoxType(HTBox.BoxType.GROUP);
				htBox.addBoxMsg(mHTBoxMsg);
			}else{
				HTBox box = new HTBox(mContext, uniqueID++);
				box.setBoxType(HTBox.BoxType.GROUP);
				removeBoxMsg(mHTBoxMsg);
				box.addBoxMsg(mHTBoxMsg);
				mBoxList.add(box);
				LogUtils.d(BoxMannger.class, "new a Group box :"+mHTBoxMsg.did);
			}
		}else{//normal
			HTBoxMsg mNormalBoxMsg = findBox(mHTBoxMsg.did);
			if(mNormalBoxMsg != null){
				// The existing entry's box turns SIMGEL, and every other entry in it is split into
				// its own new box, GROUP if its gid is positive; the surviving entry then takes
				// the incoming fields.
				for(int i = 0; i < mBoxList.size();i++){
					if(mBoxList.get(i).findBoxMsg(mHTBoxMsg.did) != -1){
						LogUtils.d(BoxMannger.class, "set BoxType.SINGEL");
						mBoxList.get(i).setBoxType(HTBox.BoxType.SIMGEL);
						Iterator<HTBoxMsg> it = mBoxList.get(i).getMsgList().iterator();
						while(it.hasNext()){
							HTBoxMsg mMsg = it.next();
							if(mMsg.did != mHTBoxMsg.did){
								it.remove();
								//New Box
								HTBox box = new HTBox(mContext, uniqueID++);
								if(mMsg.gid>0){
									box.setBoxType(HTBox.BoxType.GROUP);
								}
								box.addBoxMsg(mMsg);
								
								mBoxList.add(box);
							}
						}
						break;
					}
				}
				
				//update infomation
				mNormalBoxMsg.deviceName = mHTBoxMsg.deviceName;
				mNormalBoxMsg.gid = mHTBoxMsg.gid;//update group id
				mNormalBoxMsg.bindTime = mHTBoxMsg.bindTime;//update bindtime
				mNormalBoxMsg.isOnline = mHTBoxMsg.isOnline;
				mNormalBoxMsg.isRemote = mHTBoxMsg.isRemote;
				mNormalBoxMsg.isFriend = mHTBoxMsg.isFriend;
			}else{
				LogUtils.d(BoxMannger.class, "new a normal box :"+mHTBoxMsg.did);
				//add a new HTBox for normal box
				HTBox box = new HTBox(mContext,uniqueID++);
				box.addBoxMsg(mHTBoxMsg);
				mBoxList.add(box);
			}
		}
		Collections.sort(mBoxList,new BoxComparator());
	}
	
	public synchronized void reoderBox(){
		Collections.sort(mBoxList,new BoxComparator());
	}
	
	/**
	 * A box holding only this entry is deleted and the search ends; from a larger box only the
	 * entry is removed and the search goes on.
	 */
	private void removeBoxMsg(HTBoxMsg mHTBoxMsg){
		for(int i = 0; i < mBoxList.size(); i++){
			int mMsgPos = mBoxList.get(i).findBoxMsg(mHTBoxMsg.did);
			if(mMsgPos != -1){
				if(mBoxList.get(i).getMsgList().size() == 1){
					mBoxList.remove(i);
					LogUtils.d(BoxMannger.class, "remove box");
					return ;
				}else{
					mBoxList.get(i).removeBoxMsg(mMsgPos);
					LogUtils.d(BoxMannger.class, "remove box msg");
				}
			}
		}
	}
	
	/**
	 * Matches only each box's default entry against gid.
	 */
	private HTBox findBoxGroup(long gid){
		for(int i = 0; i < mBoxList.size(); i++){
			HTBoxMsg mHTBoxMsg = mBoxList.get(i).getDefaultBox();
			if(mHTBoxMsg != null){
				if(mHTBoxMsg.gid == gid){
					return mBoxList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Hands the raw message to the first box containing fromdid; if that box reports a change, its
	 * index goes to the listener with isAdded false. A message from a did that is in no box
	 * produces no notice.
	 */
	private synchronized void updateBoxMsg(String msg,long fromdid){
		List<Integer> updates = new ArrayList<Integer>();
		for(int i = 0; i< mBoxList.size(); i++){
			int index = mBoxList.get(i).findBoxMsg(fromdid);

			if(index == -1) continue;
			boolean updatecheck = mBoxList.get(i).updateBoxMsg(msg,index);
			
			if(updatecheck) updates.add(i);
			break;
		}
		
		if(updates.size()>0){
			int UpdateArray[] = new int[updates.size()];
			for(int i=0; i<updates.size(); i++)
				UpdateArray[i] = updates.get(i);
			boxMsgListener.onBoxMsgChange(UpdateArray,false);
		}
	}
	
	/**
	 * Called by each FplayDevice registered in updateBox; the work goes through the synchronized
	 * updateBoxMsg.
	 */
	@Override
	public void onFplayDeviceMsg(String msg, long fromdid) {
		LogUtils.d(HTBox.class, "recive msg");
		updateBoxMsg(msg, fromdid);
	}

	/**
	 * Unregisters this manager from every device FplayDeviceMng currently lists, so those devices
	 * stop feeding onFplayDeviceMsg.
	 */
	public void release() {
		LogUtils.d(BoxMannger.class, "start release");
		List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
		for(int i = 0; i < mDeviceList.size(); i++){
			LogUtils.d(BoxMannger.class, "remove listener");
			mDeviceList.get(i).removeMsgListener(this);
			
		}
		LogUtils.d(BoxMannger.class, "relase release");
	}
	
	/**
	 * Orders boxes by default entry: groups before singles, then online before offline; among
	 * online boxes, non-friends come before friends, then smaller bindTime first. Offline singles
	 * also use friend flag and bind time, while offline groups and boxes without a default entry
	 * compare equal. Two online non-friend singles bound at 100 and 200 sort 100 first.
	 */
	class BoxComparator implements Comparator<HTBox>{

		@Override
		public int compare(HTBox lhs, HTBox rhs) {
			int ret = 0;
			HTBoxMsg lDefault = lhs.getDefaultBox();
			HTBoxMsg rDefault = rhs.getDefaultBox();
			if(lDefault == null || rDefault == null) return ret;
			
			if(lDefault.isGroup() && !rDefault.isGroup()){
				ret = -1;
			}else if(!lDefault.isGroup() && rDefault.isGroup()){
				ret = 1;
			}else if (lDefault.isGroup() && rDefault.isGroup()){
				if(lDefault.isOnline&& !rDefault.isOnline){
					ret = -1;
				}else if(lDefault.isOnline && rDefault.isOnline){
					if(lDefault.isFriend()){
						ret = rDefault.isFriend() ? 0 : 1;
					}else if(rDefault.isFriend()){
						ret = -1;
					}else{
						if(lDefault.getBindTime()>= rDefault.getBindTime()){
							ret = lDefault.getBindTime() > rDefault.getBindTime() ? 1 : 0;
						}else{
							ret = -1;
						}
					}
				}else if(!lDefault.isOnline && rDefault.isOnline){
					ret = 1;
				}else{
					ret = 0;
				}
			}else{
				if(lDefault.isOnline&& !rDefault.isOnline){
					ret = -1;
				}else if(lDefault.isOnline && rDefault.isOnline){
					if(lDefault.isFriend()){
						ret = rDefault.isFriend() ? 0 : 1;
					}else if(rDefault.isFriend()){
						ret = -1;
					}else{
						if(lDefault.getBindTime()>= rDefault.getBindTime()){
							ret = lDefault.getBindTime() > rDefault.getBindTime() ? 1 : 0;
						}else{
							ret = -1;
						}
					}
				}else if(!lDefault.isOnline && rDefault.isOnline){
					ret = 1;
				}else{
					if(lDefault.isFriend){
						ret = rDefault.isFriend ? 0 : 1;
					}else if(rDefault.isFriend){
						ret = -1;
					}else{
						if(lDefault.getBindTime()>= rDefault.getBindTime()){
							ret = lDefault.getBindTime() > rDefault.getBindTime() ? 1 : 0;
						}else{
							ret = -1;
						}
					}
				}
			}

			return ret;
		}
		
	}
	
	/**
	 * Returns -1 only when the left box is online and the right is not; otherwise it returns 0.
	 */
	class OnlineComparator implements Comparator{
		@Override
		public int compare(Object lhs, Object rhs) {
			int ret = 0;
			HTBox lhsBox = (HTBox)lhs;
			HTBox rhsBox = (HTBox)rhs;
			
			HTBoxMsg mlhsBox = lhsBox.getDefaultBox();
			HTBoxMsg mrhsBox = rhsBox.getDefaultBox();
			if(mlhsBox.isOnline && !mrhsBox.isOnline){
				ret = -1;
			}
			
			return ret;
		}
		
	}
}
