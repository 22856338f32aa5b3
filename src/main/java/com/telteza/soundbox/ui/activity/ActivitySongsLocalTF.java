/*
 * Lists the songs in one channel of a speaker's local storage and plays the tapped one. The device
 * chosen in user preferences is asked for the list from an offset. onFplayDeviceMsg buffers each
 * reply until a page of ten songs or the total is reached, and until then re-asks from the next
 * offset through mHandler. Scrolling to the end continues from the stored offset. A waiting dialog
 * opens at start and closes on the first page, an empty answer, or after three seconds.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySongsLocalTF extends HTBaseActivity implements OnFplayDevice {

    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    private static final String TAG = "ActivitySongsLocalTF";
    private Context mActivity = this;
    private MyRecyclerAdapter mAdapter;
    /**
     * Index of the next song to ask the device for: songs shown plus songs buffered.
     */
    private int offset = 0;
    private int channel = 0;
    /**
     * -1 until the first reply gives the channel's song count.
     */
    private int total = -1;
    private int numOfPage = 10;
    private List<HTSongInfo> mDatas;
    private FplayDevice device;
    private static final int MESSAGE_PLAY_SONG = 0x1006;
    private static final int MESSAGE_UPDATEING = 0x1007;
    private static final int MESSAGE_DIALOG_DISMISS = 0x1010;
    private DialogWaitting dialog;
    /**
     * Built during construction on the main thread, so its messages, and the follow-up queries
     * they send, run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATEING:
                    // A stale follow-up after a full page was delivered sends no query, because
                    // the flag has already been cleared.
                    if (circleRequestFlag) {
                        int offset = msg.arg2;
                        if (device != null) {
                            device.cmdQueryLocalList(offset, channel);
                            LogUtils.d(ActivitySongsLocalTF.class, "--->401 offset is " + offset + "-->total " + ActivitySongsLocalTF.this.total);
                        } else {
                            Log.e(TAG, "handleMessage: fplaydevice is null");
                        }
                    } else {
                        Log.d(TAG, "handleMessage: 不进行请求offset");
                    }
                    break;
                case MESSAGE_DIALOG_DISMISS:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_song_list);
        ButterKnife.inject(this);

        // -1 when the caller passes no channel.
        channel = getIntent().getIntExtra("deviceChannelID", -1);
        String title = getIntent().getStringExtra("deviceChannelTitle");
        setTitle(0, title);

        initView();
        showDialog();
        initData(0);
    }

    private void initView() {
        //设置XrecyclerView参数
        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        // Pull-to-refresh is off; only load-more at the end of the list starts further requests.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");
                initData(0);
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: -----------");
                // Continues from the offset stored when the last page was delivered.
                initData(offset);
            }
        });

        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1f)));    //设置分割线

        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);
    }

    private void initData(int offset) {
        // Offset 0 starts over by clearing shown songs. The device is looked up again by the
        // stored id on every call. If no device is found, nothing is asked and only the three
        // second timeout closes the dialog.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            if (offset == 0) {
                mDatas.clear();
            }
        }
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        device = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (device != null) {
            device.registerMsgListener(this);
            device.cmdQueryLocalList(offset, channel);
        }
    }

    /**
     * 是否需要重新发起请求
     */
    private boolean circleRequestFlag = false;
    /**
     * Songs received but not yet shown, gathered across replies until a page fills.
     */
    List<HTSongInfo> listOfPage = new ArrayList<>();

    @Override
    public void onFplayDeviceMsg(String message, long did) {
        try {
            JSONObject json = new JSONObject(message);
            int action = json.optInt("action");
            if (action == MESSAGE.ACTION_RESPONSE_LOCAL_PLAYLIST) {
                Log.i(TAG, "-->402" + message);
                total = json.optInt("total");
                // A zero or missing total just closes the dialog and shows nothing.
                if (total <= 0) {
                    mHandler.sendEmptyMessage(MESSAGE_DIALOG_DISMISS);
                } else {

                    json.optInt("seqid");
                    json.optInt("offset");
                    JSONArray songs = json.optJSONArray("songs");
                    // A reply without a songs array throws here, and the generic catch below drops
                    // it.
                    for (int i = 0; i < songs.length(); i++) {
                        JSONObject songJson = songs.optJSONObject(i);
                        HTSongInfo info = new HTSongInfo();
                        info.parse(songJson);
                        listOfPage.add(info);
                    }
                    //已经加载到所有的数目或者已凑满一页
                    if (mDatas.size() + listOfPage.size() >= total || listOfPage.size() >= numOfPage) {
                        final List<HTSongInfo> page = new ArrayList<>(listOfPage);
                        // Computed from the size before the posted addAll, so it already counts
                        // this page.
                        offset = mDatas.size() + page.size();
                        listOfPage.clear();
                        circleRequestFlag = false;
                        mHandler.sendEmptyMessage(MESSAGE_DIALOG_DISMISS);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.addAll(page);
                                // Each page ends the load-more, so the next scroll to the end asks again.
                                if (mDatas.size() == total) {
                                    ToastSNS.show(mActivity, "加载完毕");
                                }
                                xrecyclerview.loadMoreComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // The next query starts right after the buffered songs, for example 8
                        // after two replies of 4.
                        offset = mDatas.size() + listOfPage.size();
                        circleRequestFlag = true;
                        Message nextPage = mHandler.obtainMessage();
                        nextPage.arg1 = total;
                        nextPage.arg2 = offset;
                        nextPage.what = MESSAGE_UPDATEING;
                        mHandler.sendMessage(nextPage);
                    }
                }
            }
        } catch (JSONException ex) {
            Log.d(TAG, ex.getMessage());
            ex.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "onFplayDeviceMsg: " + e.getMessage());
        }
    }

    private void showDialog() {
        // The dialog is reused. Its close is always scheduled three seconds out, even if the list
        // never arrives.
        if (dialog == null) {
            dialog = new DialogWaitting(mActivity);
        }
        dialog.show();
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_DIALOG_DISMISS;
        mHandler.sendEmptyMessageDelayed(message.what, 3 * 1000);
    }

    private void onViewItemClick(int position) {
        Log.d(TAG, "onViewItemClick: data is " + mDatas.get(position).toString());
        if (device != null) {
            String idStr = mDatas.get(position).getId();
            Integer.parseInt(idStr);
            // Plays by the row's position in the channel, not by song id. The success toast is
            // shown as soon as the command is sent.
            device.cmdPlayByIndexInChannel(channel, position, 0);
            ToastSNS.show(mActivity, "推送成功");
            gotoMusicPlayerPage();
        } else {
            ToastSNS.show(mActivity, R.string.device_offline);
        }
    }

    @Override
    protected void onDestroy() {
        // A closed folder page stops taking the speaker's 402 replies and asking for more pages.
        if (device != null) {
            device.removeMsgListener(this);
        }
        super.onDestroy();
    }

    private void gotoMusicPlayerPage() {

        Log.d(TAG, "onViewClicked: 进入播放器界面");
        Intent intent = new Intent();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        int type = 2;
        if (did > 0) {
            type = 3;
        }
        intent.putExtra("DEVICE_ID", did);
        intent.putExtra("PLAY_TYPE", type);
        intent.setClass(ActivitySongsLocalTF.this, MusicPlayerActivity.class);
        ActivitySongsLocalTF.this.startActivity(intent);
        overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);

    }

    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvTitle;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_sd_card);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_song_name_tf);
        }
    }

    /**
     * Rows bind straight from mDatas. Each click listener keeps the position it was bound with.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {
        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.box_sd_song_item, parent, false);
            return new MyRecyclerViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            HTSongInfo songInfo = mDatas.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            // A null title is shown as blank text.
            holder.tvTitle.setText(songInfo.getTitle() == null ? "" : songInfo.getTitle());
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

}
