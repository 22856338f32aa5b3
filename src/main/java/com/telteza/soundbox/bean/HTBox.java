/*
 * Keeps an ordered list of HTBoxMsg device entries for one box, which can be single or a group;
 * index 0 is the default entry. addBoxMsg keeps device ids unique by replacing a matching entry in
 * place. For group entries, a master always goes to index 0, and an offline placeholder holds
 * index 0 until the master arrives. updateBoxMsg records whether an entry changed, and that flag
 * stays set until clearInfoChange. Group start and removal are passed on to every entry.
 */
package com.telteza.soundbox.bean;

import android.content.Context;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HTBox {
    List<HTBoxMsg> msgList = new ArrayList<HTBoxMsg>();
    private Context mContext;
    private BoxType mType;
    private int uniqueID;
    public enum  BoxType {
        SIMGEL,GROUP
    }

    /**
     * A new box starts as SIMGEL until setBoxType changes it.
     */
    public HTBox(Context context,int sid) {
        mContext = context;
        uniqueID = sid;
        mType = BoxType.SIMGEL;
    }
    public long getID() {
        return uniqueID;
    }

    public List<HTBoxMsg> getMsgList(){
        return msgList;
    }
    public void setBoxType(BoxType type) {
        mType = type;
    }

    public BoxType getBoxType(){
        return mType;
    }

    public HTBoxMsg getDefaultBox(){
        // Returns null for an empty list.
        return msgList.size() >0 ? msgList.get(0) : null;
    }
    public void addBoxMsg(Collection<? extends HTBoxMsg> boxmsgs) {
        msgList.addAll(boxmsgs);
    }
    public void addBoxMsg(HTBoxMsg box){
        LogUtils.d(HTBox.class,"Befor Add:"+msgList.size());
            // A linear search by device id that returns -1 when no entry matches.
            int position = findBoxMsg(box.did);
        LogUtils.d(HTBox.class,"add msg :"+box.did);
            if (position == -1) {
                // A gid above 0 marks a group entry; 0 or less takes the plain append path.
                if(box.gid >0){//group boxmsg add
                    if(box.isMarster()){//master device
                        // Whatever occupies index 0, a placeholder or a real entry, is dropped
                        // first. For example, [placeholder, A] plus master M becomes [M, A].
                        if(msgList.size() > 0){//remove default device
                            LogUtils.d(HTBox.class,"remove default box");
                            msgList.remove(0);
                        }
                        msgList.add(0,box);//master goes first
                        LogUtils.d(HTBox.class,"add a master msg");
                    }else {//slave device

                        // The placeholder uses the group id as its device id and is marked
                        // offline. It reserves index 0 so that a slave never becomes the default
                        // entry.
                        if(msgList.size() == 0){
                            HTBoxMsg boxMsg = new HTBoxMsg(mContext);
                            boxMsg.gid = box.gid;
                            boxMsg.did = box.gid;
                            boxMsg.isOnline = false;
                            boxMsg.isRemote = false;
                            boxMsg.deviceName = mContext.getString(R.string.device_offline);
                            msgList.add(boxMsg);
                        }
                        msgList.add(box);
                        LogUtils.d(HTBox.class,"add a slave msg");
                    }

                }else {
                    LogUtils.d(HTBox.class,"add a normal msg");
                    msgList.add(box);
                }
            } else{
                LogUtils.d(HTBox.class,"replace a msg :"+position);
                // Removing and re-inserting at the same index keeps the list order unchanged.
                msgList.remove(position);
                msgList.add(position,box);
            }
        LogUtils.d(HTBox.class,"After Add:"+msgList.size());
    }
    private boolean isInfoChange;
    public boolean updateBoxMsg(String msg,int index){
        // The index must be within the list. The flag is overwritten on each call, so a later
        // false hides an earlier true unless it was read in between.
        isInfoChange = msgList.get(index).updateMsg(msg);
        return isInfoChange;
    }

    public boolean isInfoChange() {
        return isInfoChange;
    }
    public void clearInfoChange() {
        isInfoChange = false;
    }
    public int findBoxMsg(long did){
        for (int i = 0; i < msgList.size(); i++){
            if(msgList.get(i).did == did){
                return i;
            }
        }
            return -1;


    }
    public void removeBoxMsg(int position) {
        // removeGroup is called on the entry before it leaves the list.
        msgList.get(position).removeGroup();
        msgList.remove(position);
    }

    public boolean isShowing;

    public HTBoxMsg getBoxAt(int i){
        return msgList.get(i);
    }

    public void startGroup(String ip,int port,long gid,String gname,long did){
        // In GROUP mode, every entry leaves its current group first. Then each entry, in either
        // mode, starts the new group with the same arguments.
        if (mType == BoxType.GROUP){//create a new group will stop the pre
            for (int i = 0; i < msgList.size(); i++) {
                msgList.get(i).removeGroup();
            }
        }
        for (int i = 0; i < msgList.size(); i++) {
            msgList.get(i).startGroup(ip,port,gid,gname,did);
        }
    }
}
