/*
 * Represents a set of speakers sharing one gid. Its members sit in list, with one inflated row per
 * member in views at the same index. add builds each row and wires its volume bar, channel icon
 * and clicks back to this object, which sends commands to the FplayDeviceMng device for the row's
 * did. update rebinds every row from its member and uses the context stored by the last add, so
 * add must come first. The group's own ids and song fields come from one member through pause.
 */
package com.telteza.soundbox.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MySpeakerFragment;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerGroup extends SpeakerBean implements View.OnLongClickListener, View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    public         String   gname;
    /**
     * Kept parallel to views: add, remove, removeChild and reOrder change both at the same index.
     */
    public         List<SpeakerMsg> list;
    public         List<View>       views;
    private        View             layout;
    private        View             cardView;
    private        Context          context;
    private        OnUnbindBack     back;
    private        OnUnbindBack     didBack;
    /**
     * Time of the last volume sent while the bar moves; with it, volume is sent at most once per
     * 200 ms.
     */
    private        long             lastSeekTime;
    /**
     * Indexed by soundChannel, so valid channels are 0 to 2.
     */
    private        int[]            soundRes={R.drawable.icon_sound_r,R.drawable.icon_sound_s,R.drawable.icon_sound_l};
    public SpeakerGroup() {
        type = SpeakerBean.TYPE_GROUP;
        list = new ArrayList<>();
        views = new ArrayList<>();
    }
    /**
     * did is set equal to gid, the same test by which a member is taken as the group's master in
     * reOrder and pause callers.
     */
    public SpeakerGroup(long gid) {
        this();
        this.gid=gid;
        this.did=gid;
    }
    /**
     * A group argument is flattened by adding each of its members in turn. The context is kept for
     * update, and the latest one replaces any earlier.
     */
    public void add(Context context, SpeakerBean bean) {
        this.context=context;
        if (bean instanceof SpeakerMsg) {
            SpeakerMsg speaker = (SpeakerMsg) bean;
            list.add(speaker);
            View  v       = LayoutInflater.from(context).inflate(R.layout.song_box_list_group_item, null);
            SeekBar sbVolume = (SeekBar) v.findViewById(R.id.timeline);
            ImageView ivPlay=(ImageView)v.findViewById(R.id.iv_play);
            ivPlay.setTag(bean);
            // Out-of-range values are reset to 1 on the bean itself, so -1 becomes 1 before the
            // icon is picked.
            if(bean.soundChannel<0 ||bean.soundChannel>2){
                bean.soundChannel = 1;
            }
            ivPlay.setImageResource(soundRes[bean.soundChannel]);
            ivPlay.setOnClickListener(this);
            // Listeners read the member back from these tags, so they must stay the SpeakerMsg.
            v.setTag(speaker);
            sbVolume.setTag(speaker);
            sbVolume.setOnSeekBarChangeListener(this);
            views.add(v);
            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
        }else{
        	SpeakerGroup group =(SpeakerGroup)bean;
        	for(int i=0;i<group.list.size();i++){
        		this.add(context, group.list.get(i));
        	}
        }


    }

    /**
     * indexOf finds the same object, as equals is not overridden; an unknown msg changes nothing.
     */
    public void remove(SpeakerMsg msg) {
        int index = list.indexOf(msg);
        if (index >= 0) {
            list.remove(index);
            views.remove(index);
        }
    }

    /**
     * Acts only on the first member with this did. That member leaves both lists only when its
     * device exists and has a connection to send the remove-group command over; otherwise it
     * stays.
     */
    public void removeChild(long did) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).did == did) {
                FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(did);
                if (dev != null && dev.getFnconnection() != null) {
                    LogUtils.d(MySpeakerFragment.class, "send upgrounp cmd");
                    dev.cmdRemoveGroup(did);
                    list.remove(i);
                    views.remove(i);
                } else {
                    LogUtils.d(MySpeakerFragment.class, "send Group failed");
                }
                break;
            }
        }
    }

    /**
     * Keeps a layout view for callers and has nothing to do with View.setTag.
     */
    public void setTag(View v) {
        this.layout = v;
    }

    public void setCardView(View v) {
        cardView = v;
    }

    public View getTag() {
        return layout;
    }

    public View getCardView() {
        return cardView;
    }

    /**
     * Copies ids and song info from one member into this group; it sends no command.
     */
    public void pause(SpeakerMsg msg) {
        gid = msg.gid;
        sip = msg.sip;
        did = msg.did;
        sport = msg.sport;
    	curSong=msg.curSong;
    	curImagUrl=msg.curImagUrl;
    	curSinger=msg.curSinger ;

    }

    public interface OnUnbindBack {
        public void getBack(long did);
    }

    /**
     * Looks up each row's children again on every call. A negative battary shows as 0%.
     */
    public void update() {
        for (int i = 0; i < views.size(); i++) {
            View          v             = views.get(i);
            SongBoxListViewHolder viewHolder    = new SongBoxListViewHolder(v);
            SpeakerMsg    item          = list.get(i);
            LogUtils.i(SpeakerGroup.class,"item.deviceName == "+item.deviceName);
            LogUtils.i(SpeakerGroup.class,"item.curSong == "+item.curSong);
            LogUtils.i(SpeakerGroup.class,"item.curSinger == "+item.curSinger);
            viewHolder.tvName.setText(item.deviceName);
            viewHolder.tvBattery.setText((item.battary > 0 ? item.battary : 0) + "%");
            viewHolder.flMain.setSelected(item.isOnline);
            // Setting the bar's progress can fire onProgressChanged and send that volume to the
            // device, so it is set only when volume differs from the last value pushed.
            if (item.preVolume != item.volume) {
                item.preVolume = item.volume;
                viewHolder.pbVolume.setProgress(item.volume);
            }
            if (item.isRemote) {
                viewHolder.ivRemote.setVisibility(View.VISIBLE);
                viewHolder.ivSignal.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivRemote.setVisibility(View.INVISIBLE);
                viewHolder.ivSignal.setVisibility(View.VISIBLE);
                // Offline local rows lose their signal icon; remote rows hide it instead.
                if (!item.isOnline) {
                    viewHolder.ivSignal.setImageDrawable(null);
                }
            }
            Glide.with(context).load(item.img).placeholder(com.ali.member.third.ui.R.drawable.ic_launcher).error(com.ali.member.third.ui.R.drawable.ic_launcher).into(viewHolder.ivPoster);
        }
    }

    /**
     * Moves the first member whose did equals its gid to the front of both lists. Example: members
     * with did 7 and 5 in a group with gid 5 give index 1, so the did 5 member moves to 0. With no
     * such member, index stays 0 and nothing moves.
     */
    public void reOrder() {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).gid == list.get(i).did) {
                index = i;
                break;
            }
        }
        if (index != 0) {
            SpeakerMsg msg = list.get(index);
            list.remove(index);
            list.add(0, msg);
            View view = views.get(index);
            views.remove(index);
            views.add(0, view);
        }
    }

    public void setOnUnbindBack(OnUnbindBack back) {
        this.back = back;
    }
    public void setOnDidBack(OnUnbindBack back){
        this.didBack = back;
    }

    /**
     * Reports the row's did to back; returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (back != null) {
            LogUtils.d(SpeakerGroup.class, "item long clicked ....>>>.");
            SpeakerMsg item = (SpeakerMsg) v.getTag();
            back.getBack(item.did);
        }
        return false;
    }

    /**
     * Clicks on an ImageView, the channel icon, cycle its channel; other clicks report the row's
     * did to didBack.
     */
    @Override
    public void onClick(View v) {
        if(v instanceof ImageView){
            SpeakerBean bean=(SpeakerBean)v.getTag();
            setSoundType(v,bean);
        }else{
            if (didBack != null) {
                SpeakerMsg item = (SpeakerMsg) v.getTag();

                didBack.getBack(item.did);
            }
        }

    }
    /**
     * Steps 0 to 1, 1 to 2 and any other value to 0, then sends it. bean and icon change only when
     * the device is found. Example: 2 becomes 0.
     */
    private void setSoundType(View v,SpeakerBean bean){
        FplayDevice dev= FplayDeviceMng.getInstance().getDeviceByDid(bean.did);
        if(dev != null){
            int channle=bean.soundChannel;
            if(channle == 0){
                channle ++;
            }else if(channle ==1 ){
                channle ++;
            }else{
                channle = 0;
            }
            dev.cmdChangeSoundChannel(channle);
            LogUtils.d(SpeakerGroup.class,"set chanle is :"+channle);
            bean.soundChannel=channle;
            ImageView ivPlay=(ImageView)v;
            ivPlay.setImageResource(soundRes[channle]);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs for programmatic changes, since fromUser is not checked. lastSeekTime starts
        // at 0, so the first change always sends; changes at 0, 100 and 250 ms send at 0 and 250.
        if(System.currentTimeMillis() - lastSeekTime > 200){
            lastSeekTime = System.currentTimeMillis();
            SpeakerMsg bean = (SpeakerMsg)seekBar.getTag();
            setVolume(bean.did,seekBar.getProgress());
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends the final position without the throttle, so a value skipped while dragging still
     * reaches the device.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SpeakerMsg bean = (SpeakerMsg)seekBar.getTag();
        setVolume(bean.did, seekBar.getProgress());
    }
    public class SongBoxListViewHolder {
        public ImageView   ivRemote;
        public TextView    tvBattery;
        public ProgressBar pbBattery;
        public TextView    tvName;
        public ImageView   ivPlay;
        public ImageView   ivSignal;
        public ImageView   ivPoster;
        public SeekBar     pbVolume;
        public TextView    tvSongName;
        public TextView    tvSongInfo;
        public FrameLayout flMain;

        public SongBoxListViewHolder(View v) {
            flMain = (FrameLayout) v.findViewById(R.id.cardview);
            tvName = (TextView) v.findViewById(R.id.tv_dev_name);
            tvBattery = (TextView) v.findViewById(R.id.tv_electric);
            pbBattery = (ProgressBar) v.findViewById(R.id.pb_electric);
            tvSongName = (TextView) v.findViewById(R.id.tv_song_menu_name);
            tvSongInfo = (TextView) v.findViewById(R.id.tv_song_info);
            ivSignal = (ImageView) v.findViewById(R.id.iv_wifi);
            ivRemote = (ImageView) v.findViewById(R.id.iv_remote);
            pbVolume = (SeekBar) v.findViewById(R.id.timeline);
            ivPlay = (ImageView) v.findViewById(R.id.iv_play);
            ivPoster = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Returns 0 when list is null.
     */
    public int getItemSize() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Sends the remove-group command to each member whose device is found and leaves list and
     * views as they are.
     */
    public void upGroup() {
        for (int i = 0; i < list.size(); i++) {
            FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(list.get(i).did);
            if (dev != null) {
                LogUtils.d(MySpeakerFragment.class, "start remove device");
                dev.cmdRemoveGroup(list.get(i).did);

            }
        }
    }
    /**
     * Does nothing when no device is found for did.
     */
    public void setVolume(long did, int volume) {
        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (dev != null) {
            dev.cmdSetVolume(volume);
        }
    }

    /**
     * Sends the same volume to every member and looks devices up with GetDeviceByID rather than
     * getDeviceByDid.
     */
    public void setVolume(int volume) {

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FplayDevice device = FplayDeviceMng.getInstance().GetDeviceByID(list.get(i).did);
                if (device != null) {
                    device.cmdSetVolume(volume);
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean contain() {
        return false;
    }
}
