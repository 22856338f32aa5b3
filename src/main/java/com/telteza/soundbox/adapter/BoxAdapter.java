/*
 * Drives a draggable list of speakers in which each row is either a single speaker or a combined
 * group, picked per row by the box type's ordinal. onBindViewHolder tags each row with its
 * position and hands the HTBox to the matching holder's setHolderMsg. Those holders and their
 * click and seek callbacks read that tag back to find the item in mItemList, and send play,
 * volume, seek and channel commands to the BoxMannger, which must be set before any control is
 * touched. Touch handlers call the refresh listener with false while a finger is on a control and
 * true once it lifts. Image and background loads finish asynchronously and are applied to the
 * holder afterwards.
 */
package com.telteza.soundbox.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.fplay.device.BoxMannger;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DrawableBean;
import com.telteza.soundbox.bean.HTBox;
import com.telteza.soundbox.bean.HTBox.BoxType;
import com.telteza.soundbox.bean.HTBoxMsg;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.MySeekBar;
import com.telteza.soundbox.ui.view.SubBoxFramelayout;
import com.telteza.soundbox.ui.view.VerticalSeekBar;
import com.telteza.soundbox.utils.BlurUtils;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.woxthebox.draglistview.DragItemAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Serves as its own click listener for single rows and their unbind buttons, as the vertical seek
 * callback for group volume, and as the change listener for single volume bars and group
 * timelines. Those seek bars share one set of drag state.
 */
public class BoxAdapter extends DragItemAdapter<HTBox, DragItemAdapter.ViewHolder> implements View.OnClickListener, VerticalSeekBar.OnSeekBarBack, SeekBar.OnSeekBarChangeListener {

    private Context             mContext;
    private int                 mLayoutId;
    /**
     * Kept the same length as mItemList by getItemCount, one empty DrawableBean per row.
     */
    private ArrayList<DrawableBean> drawables;
    private OnBoxItemClickListener mBoxClickListener;
    private int                 mGrabHandleId;
    private boolean             mDragOnLongPress;
    /**
     * Optional; every call site checks it for null except the group volume touch callback, which
     * calls it unguarded.
     */
    private OnUIRefreshabelListener mFreshListener;
    /**
     * Receives all playback, volume, seek and channel commands; it is assigned through
     * setBoxMannger, not the constructor.
     */
    private BoxMannger          boxMannger;
    private String              bgurl;

    /**
     * Handles play, previous and next on a group row; each button carries its row position as an
     * Integer tag set in GroupViewHolder.setHolderMsg.
     */
    class OnPlayControl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.iv_play:
                    // Passes the state before the toggle, so true means the row was showing as
                    // playing when pressed; the icon flips afterwards.
                    boxMannger.motifyPlay(position, v.isSelected());
                    v.setSelected(!v.isSelected());
                    break;
                case R.id.iv_pre:
                    boxMannger.playPre(position);
                    break;
                case R.id.iv_next:
                    boxMannger.playNext(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 一个音箱对应的holder
     */
    public class SingleViewHolder extends DragItemAdapter.ViewHolder {

        /**
         * Views for the three exclusive states: online content, offline or standby panel, and
         * alarm panel. The show methods below make exactly one of them visible.
         */
        LinearLayout llDevOnline;
        ImageView ivOffOrStanby;
        TextView tvTip;

        RelativeLayout rlDevOffonline;
        TextView tvDevName;
        TextView tvDevAlarmTime;

        RelativeLayout rlDevAlarm;


        public TextView tvName;
        public TextView tvBattery;
        public ProgressBar pbBattery;
        public TextView tvSongName;
        public TextView tvSongInfo;
        public ImageView ivSignal;
        public ImageView ivRemote;
        public SeekBar pbVolume;
        public ImageView ivPlay;
        public ImageView ivPoster;
        public CardView cardView;

        /**
         * Visible only on the row whose did matches the did stored in user preferences.
         */
        private ImageView mIvBoxSelectedFlag;

        private View mViewUnbindBox;

        private TextView mTvBoxName;
        private TextView mTvWifiName;


        /**
         * The grab handle id and long-press flag come from the adapter's constructor, so every row
         * drags the same way.
         */
        public SingleViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);

            //初始化在线音箱的view
            llDevOnline = (LinearLayout) itemView.findViewById(R.id.ll_dev_online);

            //初始化 offline 或 stanby 的view
            ivOffOrStanby = (ImageView) itemView.findViewById(R.id.iv_offline_or_stanby);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            rlDevOffonline = (RelativeLayout) itemView.findViewById(R.id.rl_dev_offonline);

            //初始化 alarm 的view
            tvDevName = (TextView) itemView.findViewById(R.id.tv_dev_name_in_alarm_item);
            tvDevAlarmTime = (TextView) itemView.findViewById(R.id.tv_dev_alarm_time);
            rlDevAlarm = (RelativeLayout)itemView.findViewById(R.id.rl_dev_alarm);

            //这部分是在线音箱的具体内容
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvBattery = (TextView) itemView.findViewById(R.id.tv_electric);
            pbBattery = (ProgressBar) itemView.findViewById(R.id.pb_electric);
            tvSongName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
            tvSongInfo = (TextView) itemView.findViewById(R.id.tv_song_info);
            ivSignal = (ImageView) itemView.findViewById(R.id.iv_wifi);
            ivRemote = (ImageView) itemView.findViewById(R.id.iv_remote);
            pbVolume = (SeekBar) itemView.findViewById(R.id.pb_volume);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            ivPoster = (ImageView) itemView.findViewById(R.id.iv_icon);
            cardView = (CardView) itemView.findViewById(R.id.box);

            mIvBoxSelectedFlag = (ImageView) itemView.findViewById(R.id.iv_select_box_);

            mViewUnbindBox = itemView.findViewById(R.id.ll_func_unbind_dev);
            mTvBoxName = (TextView) itemView.findViewById(R.id.tv_boxname_item);
            mTvWifiName = (TextView) itemView.findViewById(R.id.tv_wifiname_item);
        }

        @Override
        public void onItemClicked() {
            // The tag is the position written in onBindViewHolder; the click reports the default
            // box's did, not the position.
            int position = (int) itemView.getTag();
            LogUtils.d(BoxAdapter.class, "position is :" + position);

            if (mBoxClickListener != null && position >= 0) {
                long did = mItemList.get(position).getDefaultBox().did;
                mBoxClickListener.onBoxItemClick(did);
            }
        }

        /**
         * 设置holder中显示的具体内容
         *
         * @param box      音箱信息块
         * @param position item位置
         */
        private void setHolderMsg(HTBox box, int position) {
            // Every field shown in a single row comes from the box's default HTBoxMsg.
            HTBoxMsg item = box.getDefaultBox();

            // A stored value of -1 means no box is marked, so the flag is hidden on every row.
            long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
            if (motifyDid != -1) {
                if (motifyDid == item.did) {
                    mIvBoxSelectedFlag.setVisibility(View.VISIBLE);
                } else {
                    mIvBoxSelectedFlag.setVisibility(View.INVISIBLE);
                }
            } else {
                mIvBoxSelectedFlag.setVisibility(View.INVISIBLE);
            }

            mTvBoxName.setText(item.deviceName);
            // The Wi-Fi label shows the SSID when present, falls back to a fixed connected text
            // when the SSID is null or empty, and shows a not-connected text when offline.
            if (item.isOnline) {
                LogUtils.d(BoxAdapter.class, "dev " + item.deviceName + " 上线");

                if (item.devSsid != null && !item.devSsid.isEmpty()) {
                    mTvWifiName.setText(item.devSsid);
                } else {
                    mTvWifiName.setText("已连接");
                }
                mTvWifiName.setSelected(true);
            } else {
                LogUtils.d(BoxAdapter.class, "dev " + item.deviceName + " 下线");
                mTvWifiName.setText("未连接");
                mTvWifiName.setSelected(false);
            }

            // Offline is checked before status, so an offline box whose status is "alarm" still
            // gets the offline panel; any online status other than "standby" or "alarm" gets the
            // normal view.
            if (!item.isOnline) {
                showOffline(item);
            } else if ("standby".equals(item.status)) {
                showStandbyDev(item);
            } else if ("alarm".equals(item.status)) {
                showAlarmDev(item);
            } else {
                showNormalDev(item);
            }
            // Battery, remote, signal, play and volume are set for every state, even when their
            // container is hidden.
            pbBattery.setProgress(item.getBattary());
            tvBattery.setText(item.getBattary() + "%");
            ivRemote.setVisibility(item.isRemote ? View.VISIBLE : View.INVISIBLE);
            setWifiSignal(ivSignal, item.wifiSignal);
            // Selected means playing; BoxAdapter.onClick reads the Integer position tag.
            ivPlay.setSelected(item.isPlaying.isbValue());
            ivPlay.setTag(position);
            ivPlay.setOnClickListener(BoxAdapter.this);
            // The volume bar is tagged with the did as a Long, unlike the play button's Integer
            // position; the seek callbacks cast the tag back to long.
            pbVolume.setTag(item.did);
            pbVolume.setProgress(item.getVolume());
            pbVolume.setOnSeekBarChangeListener(BoxAdapter.this);

            // The unbind view carries the position so the adapter's onClick can look up the did
            // after the user confirms.
            mViewUnbindBox.setTag(position);
            mViewUnbindBox.setOnClickListener(BoxAdapter.this);

        }

        /**
         * Shows the online panel at the larger title size, then asks ImageUtils for the current
         * song's poster and names by id, type and source.
         */
        private void showNormalDev(HTBoxMsg item) {
            showOnline(item);
            tvSongInfo.setVisibility(View.VISIBLE);
            tvSongName.setTextSize(16);

            //获取正在播的的海报图片
            ImageUtils.getImg(item.curSongId, item.curSongType, item.source, new ImageUtils.OnCallback() {
                // On failure the title shows the stored song name, or the none_song string when
                // that name is empty, with the stored singer below it.
                @Override
                public void onFailure(String imgUrl) {
                    // Both callbacks cast mContext to Activity, so the adapter must be created
                    // with an Activity; they do nothing once the activity is finishing.
                    if (!((Activity) mContext).isFinishing()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback can arrive after this holder was rebound to another
                                // box, so stale results are dropped.
                                if (!isBoundTo(item)) return;
                                tvSongName.setText(item.curSong.equals("") ? mContext.getString(R.string.none_song) : item.curSong);
                                tvSongInfo.setText(item.curSinger);
                            }
                        });
                    }
                }

                @Override
                public void onRespons(final String name, final String singerName, final String imgUrl, String songUrl) {
                    if (!((Activity) mContext).isFinishing()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i(BoxAdapter.class, "curImageurl is " + imgUrl);
                                if (!isBoundTo(item)) return;
                                // A name is only written when it is non-empty and differs from
                                // what is shown, so an empty response keeps the current text.
                                if (!tvSongName.getText().equals(name) && !TextUtils.isEmpty(name))
                                    tvSongName.setText(name);

                                if (!tvSongInfo.getText().equals(singerName) && !TextUtils.isEmpty(singerName))
                                    tvSongInfo.setText(singerName);

                                // Both the loading placeholder and the error image are the
                                // no-picture icon, so a bad URL looks the same as a missing one.
                                Glide.with(mContext).load(imgUrl)
                                        .placeholder(R.drawable.icon_no_pic)
                                        .error(R.drawable.icon_no_pic)
                                        .crossFade().into(ivPoster);
                            }
                        });
                    }
                }
            });
        }


        /**
         * Matches on did rather than position: the row must still be in range and its default box
         * must have the same did. For example, if the list shrank to 2 items and the tag still
         * holds 3, this returns false.
         */
        private boolean isBoundTo(HTBoxMsg item) {
            int position = (int) itemView.getTag();
            return position >= 0 && position < mItemList.size()
                    && mItemList.get(position).getDefaultBox().did == item.did;
        }

        /**
         * The item argument is not read; only visibility changes.
         */
        private void showOnline(HTBoxMsg item) {
            //显示在线内容
            llDevOnline.setVisibility(View.VISIBLE);
            //隐藏 alarm
            rlDevAlarm.setVisibility(View.GONE);
            //隐藏 offline
            rlDevOffonline.setVisibility(View.GONE);
        }

        /**
         * Shares its panel with standby; only the icon and the tip text differ between the two.
         */
        private void showOffline(HTBoxMsg item) {
            //隐藏在线内容
            llDevOnline.setVisibility(View.GONE);
            //显示 offline
            rlDevOffonline.setVisibility(View.VISIBLE);
            //隐藏 alarm
            rlDevAlarm.setVisibility(View.GONE);
            //设置 offline 图标
            ivOffOrStanby.setImageResource(R.drawable.iconn_device_offonline);

            tvTip.setText(item.deviceName + "已离线");
        }

        /**
         * Uses the offline panel with the standby icon and the device name followed by a sleeping
         * suffix.
         */
        private void showStandbyDev(HTBoxMsg item) {
            //隐藏在线内容
            llDevOnline.setVisibility(View.GONE);
            //显示 offline & standby
            rlDevOffonline.setVisibility(View.VISIBLE);
            //隐藏 alarm
            rlDevAlarm.setVisibility(View.GONE);
            //设置 standby 图标
            ivOffOrStanby.setImageResource(R.drawable.iconn_device_item_standby);

            //用音箱名+休眠中替换
            tvTip.setText(item.deviceName + "休眠中");
        }

        /**
         * Shows the device name and the current wall-clock time in the alarm panel.
         */
        private void showAlarmDev(HTBoxMsg item) {
            //隐藏在线内容及 offline & standby
            llDevOnline.setVisibility(View.GONE);
            rlDevOffonline.setVisibility(View.GONE);
            //设置alarm
            rlDevAlarm.setVisibility(View.VISIBLE);

            tvDevName.setText(item.deviceName);

            //显示当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            // The time is taken at bind time in the device's default zone, so it only changes when
            // the row is rebound, for example 07:05 until the next refresh.
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String curTime = formatter.format(curDate);
            tvDevAlarmTime.setText(curTime);

        }

    }


    /**
     * 组合音箱holder
     */
    public class GroupViewHolder extends DragItemAdapter.ViewHolder {

        LinearLayout vOffline;

        VerticalSeekBar volumeSeek;
        MySeekBar timeline;
        ImageView ivSwitch;
        LinearLayout layout;
        CardView cardView;

        TextView tvName;
        TextView tvSinger;
        RelativeLayout rlBg;

        TextView tvPosition;
        TextView tvDuration;

        ImageView ivPre;
        ImageView ivPlay;
        ImageView ivNext;
        /**
         * One DrawableBean per sub-box, matched by index to the group's message list. It caches
         * the battery drawable and the level it was built for.
         */
        List<DrawableBean> batDrawable;
        /**
         * URL of the last background requested for this holder, compared against on each bind to
         * skip reloading the same image.
         */
        String loadedBgUrl;

        /**
         * Only finds views; listeners and tags are attached on every bind in setHolderMsg.
         */
        public GroupViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);

            vOffline = (LinearLayout) itemView.findViewById(R.id.ll_offline);

            volumeSeek = (VerticalSeekBar) itemView.findViewById(R.id.sb_volume);
            timeline = (MySeekBar) itemView.findViewById(R.id.timeline);
            ivSwitch = (ImageView) itemView.findViewById(R.id.iv_switch);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            cardView = (CardView) itemView.findViewById(R.id.cardview);

            tvName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
            tvSinger = (TextView) itemView.findViewById(R.id.tv_song_info);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);


            tvPosition = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_total_time);


            ivPre = (ImageView) itemView.findViewById(R.id.iv_pre);
            ivNext = (ImageView) itemView.findViewById(R.id.iv_next);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);

            batDrawable = new ArrayList<>();


        }

        /**
         * Same lookup as the single row: position tag, then the default box's did.
         */
        @Override
        public void onItemClicked() {
            int position = (int) itemView.getTag();


            if (mBoxClickListener != null && position >= 0) {
                long did = mItemList.get(position).getDefaultBox().did;
                mBoxClickListener.onBoxItemClick(did);
            } else {
                LogUtils.d(BoxAdapter.class, "position is :" + position);
            }
        }

        /**
         * Rebuilds every sub-box view from the group's message list. It needs the position tag
         * from onBindViewHolder and a batDrawable list at least as long as the message list.
         */
        public void showSubBoxs() {
            int position = -1;
            // Unboxing a missing tag throws, so an unbound row returns quietly instead of
            // crashing.
            try {
                position = (int) itemView.getTag();
                if (position < 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }


            // Existing children are removed first, so repeated calls never stack duplicate sub-box
            // views.
            List<HTBoxMsg> msgList = mItemList.get(position).getMsgList();
            //先清除已有的item
            layout.removeAllViews();
            //遍历msg数据
            for (int i = 0; i < msgList.size(); i++) {
                // Each call inflates new views and new SubBoxViewHolders, so any per-sub-box drag
                // state starts fresh.
                View view = LayoutInflater.from(mContext).inflate(R.layout.song_box_list_group_item, null);
                SubBoxViewHolder holder = new SubBoxViewHolder(view, msgList.get(i).did);
                // The battery drawable is built on first use and rebuilt only when the level
                // changes. Above 50 uses one drawable, 21 to 50 a second, and 20 or below a third;
                // for example, 50 takes the middle one and 20 the last.
                HTBoxMsg boxMsg = msgList.get(i);
                //设置电量图



                if (batDrawable.get(i).drawable == null) {
                    batDrawable.get(i).battery = boxMsg.getBattary();
                    if (boxMsg.getBattary() > 50) {
                        batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
                    } else if (boxMsg.getBattary() > 20) {
                        batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
                    } else {
                        batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
                    }

                } else {
                    // An unchanged level reuses the cached drawable instead of loading a new one
                    // from resources.
                    if (boxMsg.getBattary() != batDrawable.get(i).battery) {

                        batDrawable.get(i).battery = boxMsg.getBattary();
                        if (boxMsg.getBattary() > 50) {
                            batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
                        } else if (boxMsg.getBattary() > 20) {
                            batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
                        } else {
                            batDrawable.get(i).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
                        }
                    }
                }
                // Messages and cache slots are paired by index i, so the two lists must stay in
                // the same order.
                holder.updateMsg(boxMsg, batDrawable.get(i).drawable);

                layout.addView(view);
            }
        }

        /**
         * Removing index 0 as many times as there were children empties the layout.
         */
        public void hideSubBoxs() {
            int total = layout.getChildCount();
            for (int i = 0; i < total; i++) {
                layout.removeViewAt(0);
            }
        }

        /**
         * Binds the group row from the master (default) box. A null master leaves the row as it
         * was last bound.
         */
        public void setHolderMsg(HTBox box, int position) {

            HTBoxMsg masterBox = box.getDefaultBox();

            if (masterBox != null) {

                ivSwitch.setTag(position);
                tvName.setText(masterBox.curSong);
                tvSinger.setText(masterBox.curSinger);
                timeline.setTag(masterBox.did);
                // Seconds are scaled to milliseconds for FromatMMSS; for example, a position of
                // 125 becomes 125000 and is shown as 02:05.
                tvPosition.setText(FromatMMSS(masterBox.getPosition() * 1000));
                tvDuration.setText(FromatMMSS(masterBox.getDuration() * 1000));
                // The timeline and volume bar carry the master did as their tag; the timeline's
                // release is sent as a seek by onStopTrackingTouch.
                timeline.setProgress(masterBox.getPercentPosiion());
                timeline.setOnSeekBarChangeListener(BoxAdapter.this);

                volumeSeek.setTag(masterBox.did);
                volumeSeek.setProgress(masterBox.getVolume());
                volumeSeek.setOnSeekBarBack(BoxAdapter.this);

                // Selected means playing, and OnPlayControl reads the position tags set here.
                ivPlay.setSelected(masterBox.isPlaying.isbValue());
                ivPlay.setTag(position);
                ivPre.setTag(position);
                ivNext.setTag(position);
                // Fresh OnPlayControl instances are attached on every bind; they share no state,
                // so this only costs allocations.
                ivPlay.setOnClickListener(new OnPlayControl());
                ivNext.setOnClickListener(new OnPlayControl());
                ivPre.setOnClickListener(new OnPlayControl());

                tvName.setText(masterBox.curSong);
                tvSinger.setText(masterBox.curSinger);

                // Offline is judged from the group's default box alone, not from its members.
                if (!mItemList.get(position).getDefaultBox().isOnline){
                    vOffline.setVisibility(View.VISIBLE);
                }else {
                    vOffline.setVisibility(View.GONE);
                }


                // Resizes the cache before showSubBoxs indexes it. A count change clears every
                // cached drawable, so all of them are rebuilt; the same count keeps them.
                if (mItemList.get(position).getMsgList().size() != batDrawable.size()) {
                    batDrawable.clear();
                    for (int i = 0; i < mItemList.get(position).getMsgList().size(); i++) {
                        batDrawable.add(new DrawableBean());
                    }
                }

                // Expanded or collapsed state lives on the HTBox, so it survives rebinding and
                // view recycling.
                if (mItemList.get(position).isShowing) {
                    ivSwitch.setImageResource(R.drawable.icon_close);
                    showSubBoxs();
                } else {
                    ivSwitch.setImageResource(R.drawable.icon_open);
                    hideSubBoxs();
                }

                // The toggle re-reads the position tag at click time and stores the new state on
                // the item before or after redrawing.
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        if (mItemList.get(position).isShowing) {
                            hideSubBoxs();
                            ivSwitch.setImageResource(R.drawable.icon_open);
                            mItemList.get(position).isShowing = false;
                        } else {
                            mItemList.get(position).isShowing = true;
                            ivSwitch.setImageResource(R.drawable.icon_close);
                            showSubBoxs();
                        }
                    }
                });
                // While the vertical volume bar is touched, the refresh listener is told false,
                // and true on release.
                volumeSeek.SetOnSeekTouchListener(new VerticalSeekBar.OnSeekBarTouch() {
                    @Override
                    public void onTouchBegin() {
                        LogUtils.d(BoxMannger.class, "group volume seek begin");
                        mFreshListener.SetUIFreshable(false);
                    }

                    @Override
                    public void onTouchEnd() {
                        LogUtils.d(BoxMannger.class, "group volume seek end");
                        mFreshListener.SetUIFreshable(true);
                    }
                });

                // The background reloads only when the URL differs from the last one loaded
                // into this holder. A null URL always reloads.
                if (masterBox.curImagUrl == null || !masterBox.curImagUrl.equals(loadedBgUrl)) {
                    bgurl = masterBox.curImagUrl;
                    loadedBgUrl = masterBox.curImagUrl;
                    // Glide loads the raw bitmap into a SimpleTarget so it can be blurred and
                    // filtered before use; the combined-box image is both placeholder and error
                    // fallback.
                    Glide.with(mContext).load(masterBox.curImagUrl).asBitmap()
                            .placeholder(R.drawable.bg_combine)
                            .error(R.drawable.bg_combine)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // With no subscribeOn, the blur with radius 5 runs on the
                                    // thread that delivers the bitmap, and the result is posted to
                                    // the main thread.
                                    Observable.just(resource)
                                            .map(new Func1<Bitmap, Bitmap>() {
                                                @Override
                                                public Bitmap call(Bitmap bitmap) {
                                                    return BlurUtils.fastblur(bitmap, 5);
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Bitmap>() {
                                                @Override
                                                public void call(Bitmap bitmap) {
                                                    // The matrix keeps each channel and alpha and
                                                    // subtracts 50 from red, green and blue. For
                                                    // example, a pixel of 200,120,40 becomes 150,70,0,
                                                    // because results are clamped at zero.
                                                    Drawable drawable = new BitmapDrawable(mContext.getResources(),bitmap);
                                                    float[] fArray = new float[] {
                                                            1,0,0,0,-50,
                                                            0,1,0,0,-50,
                                                            0,0,1,0,-50,
                                                            0,0,0,1,0
                                                    };
                                                    ColorMatrix matrix = new ColorMatrix();
                                                    matrix.set(fArray);
                                                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
                                                    drawable.setColorFilter(colorFilter);
                                                    rlBg.setBackground(drawable);
                                                    // The switch icon gets its own BitmapDrawable over
                                                    // the same bitmap rather than the row's drawable,
                                                    // but it uses the same filter.
                                                    Drawable switchDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                                                    switchDrawable.setColorFilter(colorFilter);
                                                    ivSwitch.setBackground(switchDrawable);
                                                }
                                            })
                                    ;
                                }
                            });


                }

            }


        }
        /**
         * Formats milliseconds as minutes and seconds. The UTC zone keeps the local offset out, so
         * 65000 gives 01:05; whole hours are not shown.
         */
        private String FromatMMSS(int ms) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(
                    "mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(ms);
        }
    }

    /**
     * Plain view wrapper for one member of an expanded group, not a RecyclerView holder. Every
     * view in it is tagged with the member's did as a Long.
     */
    public class SubBoxViewHolder {
        /**
         * Per-instance throttle state for this member's volume bar, independent of the
         * adapter-level fields used by single rows.
         */
        long lastSendTime;
        boolean startTrack;
        SubBoxFramelayout flMain;
        TextView tvName;
        TextView tvBattery;
        ProgressBar pbBattery;
        TextView tvSongName;
        TextView tvSongInfo;
        ImageView ivSignal;
        ImageView ivRemote;
        SeekBar pbVolume;
        ImageView ivPlay;
        ImageView ivPoster;

        /**
         * All listeners are attached once here; updateMsg only refreshes the displayed values.
         */
        public SubBoxViewHolder(View itemView, long did) {
            flMain = (SubBoxFramelayout) itemView.findViewById(R.id.cardview);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvBattery = (TextView) itemView.findViewById(R.id.tv_electric);
            pbBattery = (ProgressBar) itemView.findViewById(R.id.pb_electric);
            tvSongName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
            tvSongInfo = (TextView) itemView.findViewById(R.id.tv_song_info);
            ivSignal = (ImageView) itemView.findViewById(R.id.iv_wifi);
            ivRemote = (ImageView) itemView.findViewById(R.id.iv_remote);
            pbVolume = (SeekBar) itemView.findViewById(R.id.sub_volume);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            ivPoster = (ImageView) itemView.findViewById(R.id.iv_icon);

            ivPlay.setTag(did);
            flMain.setTag(did);
            pbVolume.setTag(did);

            // Touch down tells the refresh listener false and release tells it true, so a rebind
            // does not happen during the touch.
            flMain.setOnTouchStatus(new SubBoxFramelayout.onSubBoxTouch() {
                @Override
                public void onSubBoxTouch(boolean isTouch) {

                    LogUtils.d(BoxAdapter.class,"SubBoxClick setUIFresh:"+!isTouch);
                    if (mFreshListener!=null)
                        mFreshListener.SetUIFreshable(!isTouch);
                }
            });

            // The play icon acts as the channel switch for this member; the icon reflects
            // soundChannel in updateMsg.
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long did = (long) v.getTag();
                    boxMannger.setSoundChannel(did);
                }
            });
            // While dragging, volume is sent at most once per 250 ms; the release always sends the
            // final value. For example, changes at 1000, 1100 and 1300 ms send at 1000 and 1300.
            pbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only changes made between start and stop of tracking count, so setProgress
                    // calls from updateMsg send nothing.
                    if (startTrack) {
                        if (mFreshListener!=null)
                            mFreshListener.SetUIFreshable(false);

                        long curTime = System.currentTimeMillis();
                        if (curTime - lastSendTime > 250) {
                            long did = (long) seekBar.getTag();
                            lastSendTime = curTime;
                            boxMannger.setVolume(did, progress, false);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    startTrack = true;
                    if (mFreshListener!=null)
                        mFreshListener.SetUIFreshable(false);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    startTrack = false;
                    long did = (long) seekBar.getTag();
                    boxMannger.setVolume(did, seekBar.getProgress(), false);
                    if (mFreshListener!=null)
                        mFreshListener.SetUIFreshable(true);
                }
            });
            // A tap reports the member's own did, not the group's default did.
            flMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long did = (long) v.getTag();
                    if (mBoxClickListener != null) {
                        mBoxClickListener.onBoxItemClick(did);
                    }
                }
            });
            flMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    long did = (long) v.getTag();
                    if (mBoxClickListener != null) {
                        mBoxClickListener.onBoxLongClick(did);
                    }
                    // The long press consumes the touch, so its release does not also click.
                    return true;
                }
            });

        }


        /**
         * The drawable is applied before the progress so the bar draws the level with the chosen
         * drawable.
         */
        public void updateMsg(HTBoxMsg msg, Drawable drawable) {
            pbBattery.setProgressDrawable(drawable);
            pbBattery.setProgress(msg.getBattary());
            tvName.setText(msg.deviceName);
            pbVolume.setProgress(msg.getVolume());
            tvBattery.setText(msg.getBattary() + "%");
            // Channel 0 shows the right-channel icon, 1 the double icon, and any other value the
            // left icon.
            if (msg.soundChannel == 0) {
                ivPlay.setImageResource(R.drawable.icon_sound_r);
            } else if (msg.soundChannel == 1) {
                ivPlay.setImageResource(R.drawable.icon_sub_double);
            } else {
                ivPlay.setImageResource(R.drawable.icon_sound_l);
            }
            //设置子框显示背景
            if (msg.isOnline) {
                // The frame is white when online and gray when offline.
                flMain.setBackgroundColor(Color.WHITE);
            } else {
                flMain.setBackgroundColor(Color.GRAY);
            }

            // Remote members show only the remote icon. Local ones show the signal icon, which is
            // cleared when offline so it shows no strength.
            if (msg.isRemote) {
                ivRemote.setVisibility(View.VISIBLE);
                ivSignal.setVisibility(View.INVISIBLE);
            } else {
                ivRemote.setVisibility(View.INVISIBLE);
                ivSignal.setVisibility(View.VISIBLE);
                if (msg.isOnline)
                    setWifiSignal(ivSignal, msg.wifiSignal);
                else
                    ivSignal.setImageDrawable(null);
            }

        }
    }


    /**
     * All three callbacks identify the speaker by did.
     */
    public interface OnBoxItemClickListener {

        void onBoxItemClick(long did);

        void onBoxLongClick(long did);

        void onUnbindBtnClick(long did);
    }

    /**
     * Must be set before any play, volume or seek control is used, because those handlers call it
     * without a null check.
     */
    public void setBoxMannger(BoxMannger boxMannger) {
        this.boxMannger = boxMannger;
    }

    /**
     * Receives false while a control is being touched and true afterwards.
     */
    public interface OnUIRefreshabelListener {

        void SetUIFreshable(boolean freshable);
    }

    /**
     * Stable ids come from HTBox.getID, which RecyclerView uses to keep rows matched across
     * changes and drags.
     */
    public BoxAdapter(Context context, ArrayList<HTBox> list, int grabHandleId, boolean dragOnLongPress) {
        mContext = context;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setHasStableIds(true);
        setItemList(list);
        drawables = new ArrayList<>();
    }

    public void setUIFreshListener(OnUIRefreshabelListener listener) {
        mFreshListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type; onCreateViewHolder maps 0 to the single layout and
        // any other value to the group layout.
        return mItemList.get(position).getBoxType().ordinal();
    }

    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // The single layout is inflated against the parent without attaching it; the adapter adds
        // it later.
        if (viewType == 0) {//匹配单独音箱的布局
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.song_box_list_item, parent, false);
            holder = new SingleViewHolder(view);
        } else {//组合音箱布局
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_combine_box, parent, false);
            holder = new GroupViewHolder(view);
        }

        return holder;
    }

    /**
     * Resizes the drawables list to match mItemList whenever the counts differ, then returns the
     * base count.
     */
    @Override
    public int getItemCount() {
        if (mItemList.size() != drawables.size()) {
            drawables.clear();
            for (int i = 0; i < mItemList.size(); i++) {
                drawables.add(new DrawableBean());
            }
        }
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        // Calls the base first so DragItemAdapter sets its own binding before this adapter
        // overwrites the tag with the position.
        super.onBindViewHolder(holder, position);
        // Everything that later looks up the item, such as clicks, async image callbacks and
        // showSubBoxs, depends on this tag.
        holder.itemView.setTag(position);
        //holder有几种状态，是单独的音箱，还是组合后的
        BoxType type = mItemList.get(position).getBoxType();

        // SIMGEL rows are cast to SingleViewHolder; any other type is treated as a group, matching
        // the layouts chosen in onCreateViewHolder.
        if (type == BoxType.SIMGEL) {//单独的音箱
            ((SingleViewHolder) holder).setHolderMsg(mItemList.get(position), position);
        } else {//是组合音箱
            ((GroupViewHolder) holder).setHolderMsg(mItemList.get(position), position);
        }

    }

    /**
     * Shared by every single-row volume bar and group timeline using the adapter as listener: one
     * throttle clock and one tracking flag for all of them.
     */
    long lastSendTime;
    private boolean startTrack;

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).getID();
    }

    //刷新指定位置的Item
    public void refreshPartialBox(int[] position) {
        // Each index gets its own notifyItemChanged, so a duplicate index rebinds that row twice.
        for (int i = 0; i < position.length; i++) {
            notifyItemChanged(position[i]);
        }
    }

    @Override
    public void onClick(View v) {

        // Both cases cast the tag to int, so only views tagged with an Integer position should use
        // this listener.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.ll_func_unbind_dev:
                // The dialog cannot be dismissed by back or an outside tap; only confirm or cancel
                // closes it.
                new AlertDialog.Builder(mContext)
                        .setTitle("是否解绑当前设备")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The did is looked up when confirm is pressed, using the position
                                // captured at the tap.
                                if (mBoxClickListener != null && position >= 0) {
                                    long did = mItemList.get(position).getDefaultBox().did;
                                    mBoxClickListener.onUnbindBtnClick(did);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();


                break;
            // Same toggle as OnPlayControl: the state before the tap is sent, then the icon flips.
            case R.id.iv_play:
                boxMannger.motifyPlay(position, v.isSelected());
                v.setSelected(!v.isSelected());
                break;
            default:
                break;
        }

    }

    public void setOnBoxItemClick(OnBoxItemClickListener callBack) {
        mBoxClickListener = callBack;
    }

    /**
     * Thresholds are inclusive: 60 and above is high, 25 to 59 medium, below 25 low. For example,
     * 59 maps to medium and 24 to low; a null view is ignored.
     */
    private void setWifiSignal(ImageView imageView, int signal) {
        if (imageView != null) {
            if (signal >= 60) {
                imageView.setImageResource(R.drawable.icon_wifi_signal_h);
            } else if (signal >= 25) {
                imageView.setImageResource(R.drawable.icon_wifi_signal_m);
            } else {
                imageView.setImageResource(R.drawable.icon_wifi_signal_l);
            }
        }
    }

    /**
     * Callback from the group's vertical volume bar: sends the volume with true as the third
     * argument, unlike the false used elsewhere, and lets refresh resume.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress) {
        long did = (long) seekBar.getTag();
        boxMannger.setVolume(did, progress, true);
        if (mFreshListener!=null)
            mFreshListener.SetUIFreshable(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drag changes are acted on; setProgress during binding leaves startTrack false, so
        // nothing is sent.
        if (startTrack) {
            if (mFreshListener!=null)
                mFreshListener.SetUIFreshable(false);

            long curTime = System.currentTimeMillis();
            // The throttle runs for every seek bar, but only the single-row volume bar sends
            // during a drag; a timeline drag just updates the clock and seeks on release.
            if (curTime - lastSendTime > 250) {
                lastSendTime = curTime;
                long did = (long) seekBar.getTag();
                if (seekBar.getId() == R.id.pb_volume)
                    boxMannger.setVolume(did, seekBar.getProgress(), false);
            }
        }
    }

    /**
     * Any tracked seek bar, volume or timeline, tells the refresh listener false for the duration
     * of the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startTrack = true;
        if (mFreshListener!=null)
            mFreshListener.SetUIFreshable(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startTrack = false;
        long did = (long) seekBar.getTag();
        // The volume bar is matched by id; every other seek bar reaching here is treated as a
        // timeline, and its progress is sent to seekTo for the tagged did.
        if (seekBar.getId() == R.id.pb_volume)
            boxMannger.setVolume(did, seekBar.getProgress(), false);
        else
            boxMannger.seekTo(did, seekBar.getProgress());
        if (mFreshListener!=null)
            mFreshListener.SetUIFreshable(true);
    }
}
