/*
 * Holds the state of one speaker row, and type tells single devices (TYPE_MSG) from groups
 * (TYPE_GROUP); SpeakerMsg and SpeakerGroup extend it. The static pause folds a flat list of rows
 * into SpeakerGroup entries by gid, changing that list in place.
 */
package com.telteza.soundbox.bean;

import android.content.Context;

import com.telteza.soundbox.ui.fragment.MySpeakerFragment;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerBean {
    public int type = TYPE_MSG;
    public static      final int TYPE_MSG   = 0;
    public static      final int TYPE_GROUP = 1;
    public         String           sip           = "";
    public         String deviceName;
    /**
     * Starts at -1; pause groups only rows whose gid is above 0.
     */
    public long     gid                 = -1;
    public int      index               = -1;
    public boolean  isOnline;
    public int      lastVolume;
    public int      battary;            // 电量
    public String curImagUrl;
    public String curSinger;
    public String curSong;
    public int      total;
    public int      position;
    public String img         = "";
    public int      volume;
    public boolean  isPlaying;
    /**
     * Starts at -1 so the first SpeakerGroup.update always pushes volume to the seek bar.
     */
    public int   preVolume = -1;
    public  int soundChannel;
    public  long did;
    public  boolean  isRemote;
    public int  wifiSignal;         // wifi信号
    public  int    idx;
    public long sport;
    public int duration;
    /**
     * Clears only the shown song, image, volume and battary values; ids, type and online state
     * stay.
     */
    public void resetInfo(){
    	curSong="";
    	curImagUrl="";
    	curSinger="";
    	img = "";
    	volume = 0;
    	battary=0;
    }
    /**
     * Each gid is handled once. A row already of TYPE_GROUP takes later non-group rows with its
     * gid, and those rows leave items at once. Any other row starts a new SpeakerGroup with back
     * as its unbind listener, holding that row and later rows with the same gid. Non-group rows
     * must be SpeakerMsg. The member whose did equals gid supplies the group's song info. Example:
     * [A(gid 5, did 5), B(gid 5, did 7)] becomes [SpeakerGroup(5)] with list [A, B] and A's song.
     * Rows with gid 0 or below stay.
     */
    public static void pause(SpeakerGroup.OnUnbindBack back, Context context, List<SpeakerBean> items) {
        List<SpeakerGroup> newGroups =new ArrayList<>();
        List<Integer>    pos =new ArrayList<>();
        List<Long>       gids=new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            SpeakerBean item=items.get(i);
            LogUtils.i(SpeakerBean.class,"song name "+items.get(i).curSong);
            if(item.gid > 0 && !gids.contains(item.gid)) {
                if (items.get(i).type == TYPE_GROUP) {
                    LogUtils.d(MySpeakerFragment.class, "pauser type is Group:" + item.gid);
                    gids.add(item.gid);
                    SpeakerGroup group = (SpeakerGroup) items.get(i);
                    for(int j = i+1; j < items.size(); j++){
                        if(items.get(j).gid ==item.gid && items.get(j).type != TYPE_GROUP){
                            group.add(context, items.get(j));
                            if(items.get(j).gid == items.get(j).did ){
                                group.pause((SpeakerMsg)items.get(j));
                            }
                        }
                    }
                    items.removeAll(group.list);
                } else {
                    LogUtils.d(MySpeakerFragment.class, "Pause normal device :" + item.gid);
                    gids.add(item.gid);
                    SpeakerGroup group = new SpeakerGroup(item.gid);
                    group.setOnUnbindBack(back);
                    group.add(context,item);
                    if(item.gid ==item.did ){
                        group.pause((SpeakerMsg)item);
                    }

                    for (int j = i + 1; j < items.size(); j++) {
                        if (items.get(j).gid == item.gid && items.get(j).type != TYPE_GROUP) {
                            group.add(context, items.get(j));
                            if (items.get(j).gid == items.get(j).did) {
                                group.pause((SpeakerMsg)items.get(j));
                            }
                        }
                    }
                    newGroups.add(group);
                    pos.add(i);
                }
            }
        }
        // Working from the last new group back keeps each saved index valid, since everything
        // removed or inserted for a later group lies after it.
        for(int i=newGroups.size()-1;i>=0;i--){
            items.removeAll(newGroups.get(i).list);
            items.add(pos.get(i),newGroups.get(i));
        }
    }

}
