/*
 * Shows and edits the song list of one channel on the user's selected device. onCreate reads the
 * device's channels from its configs JSON, then posts a query for the current channel's songs into
 * mDatas, which MyAdapter renders. Deleting by swipe, reordering by drag, multi-select removal and
 * adding selected songs to another channel each post a JSON body built from the selected device
 * and a channel entry of mDatasChannel. Tapping a row rebuilds mSongList from mDatas and plays it
 * through mHandler and MusicPlayUtils. mAdapter's selection map, func_showchannel and
 * showWindowFlag are shared between the list, the channel popup and the multi-edit window.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DevChannelBean;
import com.telteza.soundbox.bean.DevChannelContentBean;
import com.telteza.soundbox.bean.DevSonglistAddSongParamBean;
import com.telteza.soundbox.bean.DevSonglistAddSongParamContentBean;
import com.telteza.soundbox.bean.DevSonglistDeleteSongParamBean;
import com.telteza.soundbox.bean.DevSonglistOrderParamBean;
import com.telteza.soundbox.bean.DevSonglistQueryParamBean;
import com.telteza.soundbox.bean.DeviceChannelBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MusicRoomFragment;
import com.telteza.soundbox.ui.window.FavorSongWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mDatasChannel and mDatas are filled in onCreate before any view is bound, so later code assumes
 * both lists exist. Positions in mDatas, mSelector and mSongList all refer to the same row order.
 */
public class ActivityDevSonglist extends HTBaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityDevSonglist";
    @InjectView(R.id.slideAndDragListView)
    SlideAndDragListView slideAndDragListView;
    /**
     * Channels parsed from the device's configs; currentSeletChannelPos indexes into it, and the
     * popup has one TextView per entry.
     */
    private List<DeviceChannelBean> mDatasChannel;
    /**
     * Rows of the channel currently shown; each row's content field is a JSON string parsed into
     * DevChannelContentBean whenever a row is bound, played, moved, deleted or copied.
     */
    private List<DevChannelBean.ContentsBean> mDatas;
    private Context mContext = this;
    private MyAdapter mAdapter;
    /**
     * Index in mSongList where playback starts; stays -1 until a row is tapped.
     */
    private int currentSongPosition = -1;
    /**
     * Prebuilt channel TextViews; MyGridviewAdapter returns these directly, so the list must hold
     * one view per entry of mDatasChannel.
     */
    private List<View> list;
    /**
     * Popup holding the channel grid; built once in initDevChannelView.
     */
    private PopupWindow window;
    private Context mActivity = this;
    private MyGridviewAdapter mGvAdapter;
    /**
     * 对歌单的歌曲进行收藏、下载、播放、加入其他歌单的操作 mOperateMoreWindow
     */
    private FavorSongWindow mOperateMoreWindow;
    /**
     * Created lazily on the first MESSAGE_PREPARE_PLAY_SONG, with mHandler and MESSAGE_START_PLAY
     * so it can post the start message back here.
     */
    private MusicPlayUtils mPlayUtil;
    /**
     * 播放列表
     */
    private List<HTSongInfo> mSongList;
    /**
     * The two message codes form a two-step play flow: prepare checks the device and may show a
     * dialog, start does the actual playback.
     */
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 516;
    protected static final int MESSAGE_START_PLAY = 517;
    /**
     * Runs on the thread that created the activity, so both steps touch views and fields without
     * extra synchronisation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the player once, then either shows its play dialog when the device is
                // valid, or skips the dialog by posting MESSAGE_START_PLAY directly.
                case MESSAGE_PREPARE_PLAY_SONG:
                    if (mPlayUtil == null) {
                        LogUtils.i(MusicRoomFragment.class, "init()()()" + "");
                        mPlayUtil = new MusicPlayUtils(ActivityDevSonglist.this, mHandler, MESSAGE_START_PLAY);
                    }
                    if (mPlayUtil.isDeviceValid()) {
                        LogUtils.i(ActivityDevSonglist.class, "showPlayDialog()()()" + "");
                        mPlayUtil.showPlayDialog();
                    } else {
                        // The message carries arg1 = 0 and is handled in the MESSAGE_START_PLAY
                        // case below.
                        Message message = mHandler.obtainMessage();
                        message.arg1 = 0;
                        LogUtils.i(ActivityDevSonglist.class, "arg2 is " + message.arg2);
                        message.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(message);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // A non-null list with no entries shows a toast instead of playing; any other
                    // case hands the whole list and currentSongPosition to playSong.
                    if (mSongList != null && mSongList.size() <= 0) {
                        ToastSNS.show(ActivityDevSonglist.this, "没有播放内容");
                    } else {
                        mPlayUtil.playSong(mSongList, currentSongPosition, true);
                    }
                    break;
            }
        }
    };
    /**
     * Index of the channel whose songs are shown; starts at the first channel.
     */
    private int currentSeletChannelPos = 0;
    /**
     * True while the channel popup is open; operateChannelView uses it to decide between showing
     * and dismissing, and the popup's dismiss listener resets it.
     */
    private boolean showWindowFlag;
    /**
     * Id of the song last reported by onEvent; starts at "-1" so the first event always redraws.
     */
    String lastPlayingSongid = "-1";
    /**
     * 选择频道时是否切换显示该频道，否则把选中的歌曲加入该频道
     */
    private boolean func_showchannel = true;

    /**
     * 当前选中设备 id
     */
    private String currentDevid = "";

    @Override
    void onServiceBinded() {

    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }


    /**
     * initChannelData must run before initView: it creates mDatas, which MyAdapter.getCount reads,
     * and fills mDatasChannel, which initDevChannelData loops over to build the channel views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_songlist);
        ButterKnife.inject(this);
        setTitle(4, "设备歌单");

        // The device id comes from user preferences and is resolved to the device record, whose
        // devid is kept for the query, order and delete requests.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo userDevice = IHTUserMng.getInstance().getUserDeviceById(did);
        currentDevid = userDevice.devid;

        initChannelData();//获取设备歌单频道信息--->初始化 gridview 的数据

        initView();

    }


    //---------------频道---------------------------------------------------------------

    /**
     * 获取频道信息 channels
     */
    private void initChannelData() {
        if (mDatasChannel == null) {
            mDatasChannel = new ArrayList<>();
        }
        if (mDatas==null){
            mDatas = new ArrayList<>();
        }
        // Channels are stored on the device record as a JSON array string and parsed here.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo userDeviceById = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
        String channels = userDeviceById.configs.channels;
        LogUtils.d(ActivityDevSonglist.class, "channels is " + channels);

        // Missing keys do not fail: optInt gives 0 and optString gives "". A malformed array or
        // element stops the loop, keeping the channels parsed so far.
        try {
            JSONArray jsonArray = new JSONArray(channels);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int devtypeId = jsonObject.optInt("devtypeId");
                int id = jsonObject.optInt("id");
                String image = jsonObject.optString("image");
                int maxsong = jsonObject.optInt("maxsong");
                String name = jsonObject.optString("name");
                int orderId = jsonObject.optInt("orderId");
                String songlisturl = jsonObject.optString("songlisturl");

                DeviceChannelBean deviceChannelBean = new DeviceChannelBean(devtypeId, id, maxsong, image, name, orderId, songlisturl);

                LogUtils.d(ActivityDevSonglist.class, "bean is " + deviceChannelBean.toString());

                mDatasChannel.add(deviceChannelBean);
            }
        } catch (JSONException e) {
            LogUtils.e(ActivityDevSonglist.class, "error is " + e.getMessage());
            e.printStackTrace();
        }

        //获取频道上的歌曲信息
        initChannelContentData();
    }


    /**
     * 获取频道的歌曲内容
     */
    private void initChannelContentData() {
        // With no channels, only a toast is shown and mDatas stays as it was.
        if (mDatasChannel.isEmpty()) {
            ToastSNS.show(mActivity, "无内容");
        } else {
            // The query targets the channel at currentSeletChannelPos, so switching channels means
            // setting that index first and then calling this method.
            DeviceChannelBean mChannelBean = mDatasChannel.get(currentSeletChannelPos);//当前选中的频道信息

            final String url = HTApi.DEVICE_SONGLIST_GET_API.url();

            DevSonglistQueryParamBean devSonglistQueryParamBean = new DevSonglistQueryParamBean();

            long did = IHTPreferencesUser.getInstance().getMotifyDid();
            int devtypeId = mChannelBean.getDevtypeId();

            // Body layout shared with the order and delete requests: a device part (did, devid,
            // devtypeId) and a channel part (id, orderId, devtypeId, maxsong, name) taken from the
            // channel entry.
            DevSonglistQueryParamBean.DeviceBean deviceBean = new DevSonglistQueryParamBean.DeviceBean(did, currentDevid, devtypeId);
            devSonglistQueryParamBean.setDevice(deviceBean);

            int id = mChannelBean.getId();
            int orderId = mChannelBean.getOrderId();
            String name = mChannelBean.getName();
            int maxsong = mChannelBean.getMaxsong();

            DevSonglistQueryParamBean.DevicechannelBean devicechannelBean = new DevSonglistQueryParamBean.DevicechannelBean(id,
                    orderId, devtypeId, maxsong, name);
            devSonglistQueryParamBean.setDevicechannel(devicechannelBean);

            Gson gson = new Gson();
            String paramJson = gson.toJson(devSonglistQueryParamBean);

            LogUtils.d(ActivityDevSonglist.class, "url is " + url + " param is " + paramJson);

            // Failures are ignored, leaving the current rows on screen.
            OkHttpUtils.doPostRequest_(url, paramJson, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and parsed in the callback; only ret == 0 replaces the
                    // rows, and any other ret leaves mDatas unchanged.
                    String result = response.body().string();

                    Gson gson = new Gson();
                    LogUtils.d(ActivityDevSonglist.class, "result is " + result);
                    DevChannelBean devChannelBean = gson.fromJson(result, DevChannelBean.class);

                    int ret = devChannelBean.getRet();
                    if (ret == 0) {
                        final List<DevChannelBean.ContentsBean> contents = devChannelBean.getContents();

                        // mDatas is the adapter's backing list, so it is cleared, refilled and
                        // notified together on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.clear();
                                mDatas.addAll(contents);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }


                }
            });
        }
    }

    /**
     * initDragListView and initDevChannelView only register listeners and build the popup; the
     * adapter is set afterwards so the list shows mDatas, which may still be empty until the query
     * answers.
     */
    private void initView() {
        initDragListView();

        initDevChannelView();

        // mAdapter is also read from the network callbacks, onEvent and the popup listeners.
        mAdapter = new MyAdapter();
        slideAndDragListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // All four header controls share onClick, which dispatches on the view id.
        ivSetting.setOnClickListener(this);
        ivSetting2.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    /**
     * EventBus delivers every event type here on the main thread; only HTSongInfo is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if (obj instanceof HTSongInfo) {
            HTSongInfo songInfo = (HTSongInfo) obj;
            songInfo.getTitle();
            String id = songInfo.getId();

            // Redraws only when the playing song changes, so repeated events for the same id do
            // not rebind the list.
            if (!lastPlayingSongid.equals(id)) {
                lastPlayingSongid = id;
                mAdapter.selectPlay(id);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //---------------------------------------------------------------------------------
    //初始化
    private void initDragListView() {
        // One swipe menu item of width 150 with the delete icon on direction -1; onMenuItemClick
        // matches that direction and button index 0.
        Menu menu = new Menu(false, 0);
        menu.addItem(new MenuItem.Builder().setWidth(50 * 3).setBackground(new ColorDrawable(Color.WHITE))//把滑动菜单背景设置为白色
                .setDirection(-1)
                .setIcon(getResources().getDrawable(R.mipmap.icon_delete))
                .build());

        slideAndDragListView.setMenu(menu);//为每一行设置一个同样的菜单

        // The return values 2 and 0 are passed back to SlideAndDragListView.
        slideAndDragListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                switch (direction) {
                    case -1:
                        switch (buttonPosition) {
                            case 0:
                                Log.d(TAG, "onMenuItemClick: itemposition --  " + itemPosition);
                                // The request must be built before the row is removed, because
                                // removeSongInSonglist reads mDatas at itemPosition; after the
                                // remove that index points at the next row.
                                removeSongInSonglist(itemPosition);

                                // The row disappears at once; if the server confirms,
                                // removeSongInSonglist reloads the whole channel anyway.
                                mDatas.remove(itemPosition);

                                mAdapter.notifyDataSetChanged();
                                return 2;
                        }
                        break;
                    default:
                        return 0;
                }
                return 0;
            }
        });

        /**
         * 拖动项交换位置
         */
        slideAndDragListView.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
            // Holds the row picked up at drag start so each move can reinsert the same object.
            DevChannelBean.ContentsBean bean;

            @Override
            public void onDragViewStart(int beginPosition) {
                bean = mDatas.get(beginPosition);
            }

            @Override
            public void onDragDropViewMoved(int fromPosition, int toPosition) {
                // Moves the row within mDatas: dragging A from 0 to 2 in [A, B, C] removes to [B,
                // C], then inserts at 2 to give [B, C, A].
                mDatas.remove(fromPosition);
                mDatas.add(toPosition, bean);
            }

            // Only the drop reaches the server, sending the moved row's final index.
            @Override
            public void onDragViewDown(int finalPosition) {
                //歌单重新排序
                orderSongInSonglist(finalPosition);
            }
        });

        /**
         * 点击播放歌单中的音乐，多选模式下切换选中状态
         */
        slideAndDragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In select mode a tap toggles the row in mSelector: a missing entry becomes true,
                // an existing one flips.
                if (mAdapter.isSelected) {
                    if (mAdapter.mSelector.get(position)==null){
                        mAdapter.mSelector.put(position, true);
                    }else {
                        mAdapter.mSelector.put(position, !mAdapter.mSelector.get(position));
                    }
                    // Keeps the multi-edit window's selection state in line with whether at least
                    // one row is marked.
                    if (mOperateMoreWindow != null) {
                        mOperateMoreWindow.setSelected(mAdapter.getSelectNum() > 0 ? true : false);
                    }
                    Log.d(TAG, "onItemClick: select item "+mAdapter.mSelector.size());
                    mAdapter.notifyDataSetChanged();
                } else {
                    //将歌单列表中的音乐发送到sound box 进行播放
                    pushSongInSonglistToBox(position);
                }
            }
        });

    }

    /**
     * Play path: the tapped row sets the start index and the whole channel becomes the play list.
     */
    private void pushSongInSonglistToBox(int position) {
        currentSongPosition = position;

        DevChannelBean.ContentsBean contentsBean = mDatas.get(position);
        LogUtils.d(ActivityDevSonglist.class, "item is " + contentsBean.getContent());

        /*封装歌单歌曲数据*/
        if (mSongList == null) {
            // The same list object is kept and cleared on later taps.
            mSongList = new ArrayList<>();
        }else {
            mSongList.clear();
        }
        // Every row is converted, so mSongList has the same order and size as mDatas and position
        // stays valid as the start index.
        for (int i = 0; i < mDatas.size(); i++) {
            String content = mDatas.get(i).getContent();
            Gson gson = new Gson();
            DevChannelContentBean bean = gson.fromJson(content, DevChannelContentBean.class);

            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(bean);

            mSongList.add(songInfo);
        }

        // Playback continues in mHandler's MESSAGE_PREPARE_PLAY_SONG case.
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_PREPARE_PLAY_SONG;
        currentSongPosition = position;
        mHandler.sendMessage(message);
    }

    //-------------------------------------------------------------------------------------

    private void orderSongInSonglist(int itemPosition) {
        // Called on drop, after mDatas already holds the new order, so itemPosition now points at
        // the moved row.
        Log.d(TAG, "orderSongInSonglist: final item position is " + itemPosition);


        final String url = HTApi.DEVICE_SONGLIST_ORDER_API.url();

        DevSonglistOrderParamBean devSonglistOrderParamBean = new DevSonglistOrderParamBean();

        long did = IHTPreferencesUser.getInstance().getMotifyDid();

        // The channel sent is always the one currently shown.
        DeviceChannelBean mChannelBean = mDatasChannel.get(currentSeletChannelPos);//当前选中的频道信息

        int devtypeId = mChannelBean.getDevtypeId();
        DevSonglistOrderParamBean.DeviceBean deviceBean = new DevSonglistOrderParamBean.DeviceBean(did, currentDevid,
                devtypeId);
        devSonglistOrderParamBean.setDevice(deviceBean);

        int id = mChannelBean.getId();
        int orderId = mChannelBean.getOrderId();
        String name = mChannelBean.getName();
        int maxsong = mChannelBean.getMaxsong();
        DevSonglistOrderParamBean.DevicechannelBean devicechannelBean = new DevSonglistOrderParamBean.DevicechannelBean(id, orderId,
                devtypeId, maxsong, name);
        devSonglistOrderParamBean.setDevicechannel(devicechannelBean);


        // The moved row supplies both its channel-song id and, through its content JSON, the song
        // id.
        DevChannelBean.ContentsBean contentsBean = mDatas.get(itemPosition);
        String channelsongid = contentsBean.getChannelsongid();
        String content = contentsBean.getContent();
        Gson gson = new Gson();
        DevChannelContentBean devChannelContentBean = gson.fromJson(content, DevChannelContentBean.class);

        // channelsongid arrives as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int channelsongid_ = Integer.parseInt(channelsongid);
        devSonglistOrderParamBean.setDevicechannelsongid(channelsongid_);
        // The new index is the row's final position in mDatas, counted from 0.
        devSonglistOrderParamBean.setNewidx(itemPosition);
        devSonglistOrderParamBean.setSongId(devChannelContentBean.getSongId());

        LogUtils.d(ActivityDevSonglist.class, "url is " + url + " param is " + gson.toJson(devSonglistOrderParamBean));

        // The response is only logged; the local order stays as dragged whatever the server
        // answers.
        OkHttpUtils.doPostRequest_(url, gson.toJson(devSonglistOrderParamBean), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: --");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d(TAG, "onResponse: string --->" + string);
            }
        });
    }

    /**
     * Builds and posts a delete for the row at itemPosition of mDatas, reading that row before the
     * request is sent.
     */
    private void removeSongInSonglist(int itemPosition) {
        String channelsongid = mDatas.get(itemPosition).getChannelsongid();
        String content = mDatas.get(itemPosition).getContent();
        Gson gson = new Gson();
        DevChannelContentBean devChannelContentBean = gson.fromJson(content, DevChannelContentBean.class);
        Log.d(TAG, "removeSongInSonglist: itemPosition " + itemPosition + "\n cotent " + content);

        // As in the order request, a non-numeric channelsongid makes parseInt throw
        // NumberFormatException.
        int channelsongid_ = Integer.parseInt(channelsongid);

        final String url = HTApi.DEVICE_SONGLILST_DELETE.url();
        DevSonglistDeleteSongParamBean devSonglistDeleteSongParamBean = new DevSonglistDeleteSongParamBean();

        // The delete targets the currently shown channel, with the same device and channel parts
        // as the query.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        DeviceChannelBean mChannelBean = mDatasChannel.get(currentSeletChannelPos);//当前选中的频道信息

        int devtypeId = mChannelBean.getDevtypeId();
        DevSonglistDeleteSongParamBean.DeviceBean deviceChannelBean = new DevSonglistDeleteSongParamBean.DeviceBean(did, currentDevid,
                devtypeId);
        devSonglistDeleteSongParamBean.setDevice(deviceChannelBean);

        int id = mChannelBean.getId();
        int orderId = mChannelBean.getOrderId();
        String name = mChannelBean.getName();
        int maxsong = mChannelBean.getMaxsong();
        DevSonglistDeleteSongParamBean.DevicechannelBean devicechannelBean = new DevSonglistDeleteSongParamBean.DevicechannelBean(id, orderId,
                devtypeId, maxsong, name);
        devSonglistDeleteSongParamBean.setDevicechannel(devicechannelBean);

        devSonglistDeleteSongParamBean.setDevicechannelsongid(channelsongid_);
        devSonglistDeleteSongParamBean.setSongId(devChannelContentBean.getSongId());

        LogUtils.d(ActivityDevSonglist.class, "url is " + url + " param is " + gson.toJson(devSonglistDeleteSongParamBean));

        // A failed call is only logged.
        OkHttpUtils.doPostRequest_(url, gson.toJson(devSonglistDeleteSongParamBean), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: --");

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String string = response.body().string();
                Log.d(TAG, "onResponse: string --->" + string);

                // The reply is handled on the UI thread because a success reloads the rows and a
                // failure shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int ret = jsonObject.optInt("ret");
                            // On success the channel is queried again, so mDatas is replaced with
                            // the server's list rather than patched locally.
                            if (ret==0){//删除成功 时候更新数据
                                initChannelContentData();
                            }else {
                                ToastSNS.show(ActivityDevSonglist.this,"删除失败");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }


    /*-------------------------------------------------------------------------------------*/


    /**
     * 向设备歌单中添加歌曲
     */
    private void addSong2DevSongmenu(Map<Integer, Boolean> mSelectorContentPos, int seletChannelPos) {
        Log.d(TAG, "addSong2DevSongmenu: ---" + mSelectorContentPos.size());

        // The target channel is the one tapped in the popup, which can differ from the channel
        // being shown.
        DeviceChannelBean mChannelBean = mDatasChannel.get(seletChannelPos);//当前选中的频道信息

        final String url = HTApi.DEVICE_SONGLIST_ADD_API.url();

        DevSonglistAddSongParamBean paramBean = new DevSonglistAddSongParamBean();

        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        // Unlike the other requests, devid is read again from the user manager rather than from
        // currentDevid.
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(did);
        String devid = deviceInfo.devid;

        int devtypeId = mChannelBean.getDevtypeId();
        DevSonglistAddSongParamBean.DeviceBean deviceBean = new DevSonglistAddSongParamBean.DeviceBean(did, devid, devtypeId);
        paramBean.setDevice(deviceBean);

        int id = mChannelBean.getId();
        int orderId = mChannelBean.getOrderId();
        String name = mChannelBean.getName();
        int maxsong = mChannelBean.getMaxsong();
        DevSonglistAddSongParamBean.DevicechannelBean devicechannel = new DevSonglistAddSongParamBean.DevicechannelBean(maxsong,
                devtypeId, name, orderId, id);
        paramBean.setDevicechannel(devicechannel);

        // Walks every row index and sends one add request per index marked true in the selection
        // map.
        for (int i = 0; i < mDatas.size(); i++) {
            Boolean result = mSelectorContentPos.get(i);
            Log.d(TAG, "addSong2DevSongmenu: key position is " + i + "value  " + result);


            // Indices never marked have no entry and are skipped like false ones.
            if (result != null) {
                if (result == true) {//已选中的歌曲
                    DevChannelBean.ContentsBean contentsBean = mDatas.get(i);
                    addOneSong2Devmenu(url, paramBean, id, contentsBean);
                }
            }

            // On the last index, after its entry has been read, select mode is toggled off, which
            // also clears mSelector. With no rows the loop does not run and select mode stays on.
            if (i == mDatas.size() - 1) {
                mAdapter.setSelectMode();
            }
        }

    }

    /**
     * 向设备歌单中添加歌曲-单个
     */
    private void addOneSong2Devmenu(final String url, DevSonglistAddSongParamBean paramBean, int id, DevChannelBean.ContentsBean contentsBean) {
        Log.d(TAG, "addOneSong2Devmenu: ---");
        // Copies song fields from the row's content JSON into a new content bean, which is
        // serialised back to JSON for the request.
        DevSonglistAddSongParamContentBean content = new DevSonglistAddSongParamContentBean();

        contentsBean.getChannelsongid();
        String devChannelcontent = contentsBean.getContent();
        Gson gson2 = new Gson();
        DevChannelContentBean songBean = gson2.fromJson(devChannelcontent, DevChannelContentBean.class);
        content.setSongId(songBean.getSongId());
        content.setResource(songBean.getResource());
        content.setType(songBean.getType());
        content.setSingerName(songBean.getSingerName());
        content.setSongName(songBean.getSongName());
        String imgPoster = songBean.getSongImage();
        content.setSongImage(imgPoster);
        LogUtils.d(ActivityDevSonglist.class, "img poster is " + imgPoster);
        content.setSongUrl(songBean.getSongUrl());

        // The same paramBean is reused for every selected song; each call replaces its
        // channel-song part and serialises it right away, so each request carries its own song.
        Gson gson = new Gson();
        String jsonContent = gson.toJson(content);
        LogUtils.d(ActivityDevSonglist.class, "json content " + jsonContent);

        // The channel-song part pairs the content JSON with the target channel id.
        DevSonglistAddSongParamBean.DevicechannelsongBean devicechannelsongBean = new DevSonglistAddSongParamBean.DevicechannelsongBean(jsonContent, id);
        paramBean.setDevicechannelsong(devicechannelsongBean);

        LogUtils.d(ActivityDevSonglist.class, " json " + gson.toJson(paramBean) + " \n url " + url);

        // A network failure shows a toast on the UI thread.
        OkHttpUtils.doPostRequest_(url, gson.toJson(paramBean), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(ActivityDevSonglist.class, "IOException  is " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(ActivityDevSonglist.this, "添加失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                LogUtils.d(ActivityDevSonglist.class, "string is " + string);

                // Whatever ret says, the server's msg is shown as a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            Log.d(TAG, "run: response msg is " + msg);
                            ToastSNS.show(ActivityDevSonglist.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches the header controls wired in initView.
        switch (v.getId()) {
            case R.id.tv_title_right:
                mAdapter.selectAllSongs();
                break;
            case R.id.iv_song_box_setting2:
                operateMoreSongList();
                break;
            case R.id.iv_song_box_setting:
                //设备频道列表
                operateChannelView();
                break;
            // If the multi-edit window is open this control closes it and turns select mode off;
            // otherwise it closes the activity.
            case R.id.iv_song_box_add:
                if (mOperateMoreWindow != null) {
                    if (mOperateMoreWindow.isShowing()) {
                        Log.d(TAG, "onClick: window dismiss");
                        mOperateMoreWindow.dismiss();
                        mAdapter.setSelectMode();
                    } else {
                        Log.d(TAG, "onClick: finish");
                        finish();
                    }
                } else {
                    Log.d(TAG, "onClick: finish");
                    finish();
                }
                break;
        }
    }




    //-------------------------------private---------------------------------------------------------------


    /**
     * 设备频道列表
     */
    private void initDevChannelView() {
        // Builds the channel popup once from a layout whose grid shows the views in list.
        View view = View.inflate(mActivity, R.layout.dev_songlist_channel_window, null);

        if (list == null) {
            list = new ArrayList<>();
        }

        GridView mGvChannel = (GridView) view.findViewById(R.id.gv_window);
        mGvAdapter = new MyGridviewAdapter();
        mGvChannel.setAdapter(mGvAdapter);

        // Full width and only as tall as its content; focusable and outside-touchable, so the back
        // key and taps outside can close it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setAnimationStyle(R.style.popupTabWindow_style);
        // The background drawable is set with an ARGB color.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        // On ACTION_UP, a touch whose y is above the bottom of pop_layout dismisses the popup.
        // Every event is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Measured in the popup root's coordinates, the same space as event.getY().
                int height = v.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        window.dismiss();
                    }
                }
                return true;
            }
        });

        // Runs for every kind of dismiss, keeping showWindowFlag and the toggle icon in step with
        // the popup.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss: ---------");
                showWindowFlag = false;
                ivSetting.setImageResource(R.mipmap.icon_select_dev_channel);
            }
        });
        // Needs mGvAdapter set above, since initDevChannelData notifies it.
        initDevChannelData();
    }

    /**
     * 初始化频道数据
     */
    private void initDevChannelData() {

        // Clears old views so rebuilding does not append duplicates.
        if (list != null) {
            list.clear();
        }

        WindowItemClickListener listener = new WindowItemClickListener();

        // One TextView per channel, in the order of mDatasChannel.
        for (int i = 0; i < mDatasChannel.size(); i++) {
            TextView child = new TextView(mActivity);
            child.setText(mDatasChannel.get(i).getName());
            child.setBackgroundResource(R.drawable.window_item_selecor);
            child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            child.setGravity(Gravity.CENTER_HORIZONTAL);
            child.setFocusable(true);
            child.setFocusableInTouchMode(true);
            child.setTextSize(18);
            ColorStateList colors = mActivity.getResources().getColorStateList(R.color.text_selector);
            child.setTextColor(colors);
            child.setSingleLine(true);

            // The tag is the channel index that WindowItemClickListener reads back.
            child.setTag(i);
            child.setOnClickListener(listener);
            list.add(child);
        }
        // Makes the grid take up the new views.
        mGvAdapter.notifyDataSetChanged();
    }

    private void selectAll() {
    }

    /**
     * 多选编辑：把选中的歌曲加入其他频道或从歌单删除---全选
     */
    private void operateMoreSongList() {
        // The window and its listener are created only once; later calls reuse it.
        if (mOperateMoreWindow == null) {
            // The listener only acts on add and remove; the play, favour and download callbacks do
            // nothing here.
            mOperateMoreWindow = new FavorSongWindow(this, new FavorSongWindow.OnMutilEditListener() {
                @Override
                public void onPlayClicked() {

                }

                @Override
                public void onFavorClicked() {
                }

                @Override
                public void onDownloadClicked() {

                }

                @Override
                public void onAddToSonglistClicked() {
                    //选择频道
                    Map<Integer, Boolean> mSelector = mAdapter.mSelector;
                    Log.d(TAG, "onRemFromSonglistClicked: " + mSelector.size() + "size is " + mAdapter.getSelectNum());

                    // Switches the next channel tap from showing a channel to adding the selected
                    // songs to it; WindowItemClickListener resets the flag.
                    func_showchannel = false;
                    operateChannelView();
                }

                @Override
                public void onRemFromSonglistClicked() {
                    // Sends one delete per index marked true, reading each row from mDatas as it
                    // is now.
                    Map<Integer, Boolean> mSelector = mAdapter.mSelector;
                    Log.d(TAG, "onRemFromSonglistClicked: " + mSelector.size() + "size is " + mDatas.size());
                    // Each successful delete reloads the channel, so the list can refresh several
                    // times.
                    for (int i = 0; i < mDatas.size(); i++) {
                        Boolean result = mSelector.get(i);
                        Log.d(TAG, "onRemFromSonglistClicked: item pos is " + i + "result is " + result);
                        if (result != null) {
                            if (result == true) {//是否删除这一项
                                removeSongInSonglist(i);
                            }
                        }
                    }

                    // Turns select mode off, which also clears the selection map.
                    mAdapter.setSelectMode();
                }
            }, 0);
            // On dismiss the header controls return to their normal state.
            mOperateMoreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.d(TAG, "onDismiss: mOperateMoreWindow");
                    tvTitleRight.setVisibility(View.GONE);
                    ivSetting.setVisibility(View.VISIBLE);
                    ivSetting2.setVisibility(View.VISIBLE);
                }
            });
            // Outside touches do not close the window; iv_song_box_add does.
            mOperateMoreWindow.setOutsideTouchable(false);
            mOperateMoreWindow.btnAdd.setVisibility(View.VISIBLE);
            mOperateMoreWindow.btnRem.setVisibility(View.VISIBLE);
        }

        // setSelectMode toggles, so this call turns select mode on only when it was off.
        mAdapter.setSelectMode();
        tvTitleRight.setVisibility(View.VISIBLE);

        ivSetting.setVisibility(View.GONE);
        ivSetting2.setVisibility(View.GONE);

        // Both actions start disabled; they depend on the window's selection state, updated from
        // getSelectNum as rows are marked.
        mOperateMoreWindow.btnAdd.setEnabled(false);
        mOperateMoreWindow.btnRem.setEnabled(false);
        // Shown at the bottom, anchored to the view with id main.
        mOperateMoreWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    /**
     * Toggles the channel popup using showWindowFlag.
     */
    private void operateChannelView() {
        if (showWindowFlag) {
            dissDevChannelList();
        } else {
            showDevChannelList();
        }
    }

    /**
     * 显示设备频道列表
     */
    private void showDevChannelList() {
        // Does nothing if the popup has not been built.
        Log.d(TAG, "showDevChannelList: ---");
        View v = findViewById(R.id.head);
        // The flag is set only when the popup is actually shown, so operateChannelView never tries
        // to dismiss a popup that was not opened.
        if (window != null) {
            showWindowFlag = true;
            window.showAsDropDown(v);
            ivSetting.setImageResource(R.mipmap.icon_arrow_up);
        }
    }

    /**
     * Closes the channel popup; the dismiss listener clears showWindowFlag and resets the icon.
     */
    private void dissDevChannelList() {
        Log.d(TAG, "dissDevChannelList: ---");
        if (window != null) {
            window.dismiss();
        }
    }


    /**
     * Handles a tap on a channel view; its tag is the channel's index in mDatasChannel.
     */
    class WindowItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag was stored as a boxed Integer and unboxed here.
            int position = (int) view.getTag();
            Log.d(TAG, "onClick: channel " + mDatasChannel.get(position).getName());

            // In show mode the tapped channel becomes current and its songs are queried.
            if (func_showchannel) {
                currentSeletChannelPos = position;//选中频道-->重新获取频道下得内容
                initChannelContentData();//获取频道下的歌曲(一个频道下有内容无内容)
            } else {
                // In add mode the flag is restored first, so only this one tap adds songs, and the
                // selection map is read from the adapter.
                func_showchannel = true;

                addSong2DevSongmenu(mAdapter.mSelector, position);//选择完频道后，开始添加歌曲
            }

            // Dismissing here also runs the popup's dismiss listener.
            window.dismiss();
        }
    }


    /**
     * 展示频道列表
     */
    class MyGridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatasChannel.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatasChannel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the prebuilt view for the position and ignores convertView, so a view's text and
         * tag stay tied to its channel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = list.get(position);
            LogUtils.d(ActivityDevSonglist.class, " currentSeletChannelPos " + currentSeletChannelPos);
            return view;
        }
    }

    /**
     * 歌曲和歌手展示
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Row index to marked state; a missing key means not marked. Keys are positions in mDatas,
         * so they are valid only until the rows change.
         */
        private Map<Integer, Boolean> mSelector = new HashMap<>();
        /**
         * True while multi-select is on; a row tap then toggles marking instead of playing.
         */
        private boolean isSelected = false;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Song id whose row shows the playing animation; compared with each row's content songId.
         */
        String currentPlayingSongid = "";

        /**
         * Reuses row views through MyViewHolder and parses the row's content JSON on every bind.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyViewHolder holder = null;
            // The animation asset is set once per new view, then shared by every row bound into
            // it.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.dev_songlist_box_item, parent, false);
                holder = new MyViewHolder();
                holder.mTvNum = (TextView) view.findViewById(R.id.tv_num);
                holder.mIvFlagPlaying = (LottieAnimationView) view.findViewById(R.id.iv_flag);

                holder.btnSelector = (Button) view.findViewById(R.id.btn_selector);

                holder.mIvFlagPlaying.setImageAssetsFolder("images");
                holder.mIvFlagPlaying.setAnimation("dev_songlist_flag.json");
                holder.mIvFlagPlaying.loop(true);

                holder.mIvPic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.mTvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }


            // Only the parsed content is used; the channelsongid read has no effect here.
            DevChannelBean.ContentsBean contentsBean = mDatas.get(position);
            contentsBean.getChannelsongid();
            String content = contentsBean.getContent();
            Gson gson = new Gson();
            DevChannelContentBean songBean = gson.fromJson(content, DevChannelContentBean.class);

            // The playing row hides its number and shows either the select button or the looping
            // animation, and uses the playing colour for both texts.
            if (songBean.getSongId().equals(currentPlayingSongid)) {//当前播放的歌曲
                holder.mTvNum.setVisibility(View.INVISIBLE);
                if (isSelected) {
                    //显示选中按钮
                    holder.btnSelector.setVisibility(View.VISIBLE);
                    //不显示播放动画
                    holder.mIvFlagPlaying.setVisibility(View.INVISIBLE);
                } else {
                    //显示播放
                    holder.btnSelector.setVisibility(View.INVISIBLE);//不显示选择按钮
                    holder.mIvFlagPlaying.setVisibility(View.VISIBLE);//显示播放动画
                }
                if (!holder.mIvFlagPlaying.isAnimating())
                    holder.mIvFlagPlaying.playAnimation();


                holder.mTvTitle.setTextColor(getResources().getColor(R.color.dev_song_playing_flag_color));
                holder.mTvSubtitle.setTextColor(getResources().getColor(R.color.dev_song_playing_flag_color));
            } else {//未播放--显示编号
                // In select mode the button is set selected here, but the mSelector lookup below
                // decides its final state.
                if (isSelected) {
                    holder.btnSelector.setSelected(true);
                    //显示选中按钮
                    holder.btnSelector.setVisibility(View.VISIBLE);
                    //不显示编号
                    holder.mTvNum.setVisibility(View.INVISIBLE);
                } else {
                    //不显示选中按钮
                    holder.btnSelector.setVisibility(View.INVISIBLE);
                    //显示编号
                    holder.mTvNum.setVisibility(View.VISIBLE);
                }

                // A recycled view may still be animating from a playing row, so the animation is
                // stopped here.
                holder.mIvFlagPlaying.setVisibility(View.INVISIBLE);
                // Numbers are 1-based: position 0 shows "1".
                holder.mTvNum.setText(position + 1 + "");
                if (holder.mIvFlagPlaying.isAnimating()) {
                    holder.mIvFlagPlaying.cancelAnimation();
                    holder.mIvFlagPlaying.pauseAnimation();
                }

                holder.mTvTitle.setTextColor(getResources().getColor(R.color.dev_song_title_color));
                holder.mTvSubtitle.setTextColor(getResources().getColor(R.color.dev_song_subtitle_color));
            }


            // Rows missing from mSelector show as not selected, so reused views do not keep an old
            // state.
            if (mSelector.get(position) != null) {
                holder.btnSelector.setSelected(mSelector.get(position));
            } else {
                holder.btnSelector.setSelected(false);
            }

            // Glide loads the song image into the row's ImageView.
            Glide.with(mContext).load(songBean.getSongImage()).into(holder.mIvPic);
            holder.mTvTitle.setText(songBean.getSongName());
            holder.mTvSubtitle.setText(songBean.getSingerName());

            return view;
        }

        /**
         * Only stores the id; callers must notify the adapter to redraw.
         */
        public void selectPlay(String id) {
            this.currentPlayingSongid = id;
        }

        /**
         * Marks every row index true without changing select mode, then updates the window's
         * selection state and redraws.
         */
        public void selectAllSongs() {
            for (int i = 0; i < mDatas.size(); i++) {
                mSelector.put(i, true);
            }
            if (mOperateMoreWindow != null) {
                mOperateMoreWindow.setSelected(getSelectNum() > 0 ? true : false);
            }
            notifyDataSetChanged();
        }

        /**
         * Marks every row false, then toggles select mode; if that turns it off, the map is
         * cleared anyway.
         */
        public void cancleSelectAllSongs() {
            for (int i = 0; i < mDatas.size(); i++) {
                mSelector.put(i, false);
            }
            if (mOperateMoreWindow != null) {
                mOperateMoreWindow.setSelected(getSelectNum() > 0 ? true : false);
            }
            setSelectMode();
            notifyDataSetChanged();
        }

        /**
         * Each call flips the mode; leaving select mode clears all marks, so entering it always
         * starts from none.
         */
        public void setSelectMode() {
            isSelected = !isSelected;
            if (isSelected == false) {
                Log.d(TAG, "setSelectMode: mSelector clear ");
                mSelector.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Counts marked rows: entries set back to false are kept in the map but not counted.
         */
        public int getSelectNum() {
            int count = 0;
            for (Map.Entry<Integer, Boolean> integerBooleanEntry : mSelector.entrySet()) {
                if (integerBooleanEntry.getValue()) {
                    count++;
                }
            }
            return count;
        }

    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class MyViewHolder {
        TextView mTvNum;
        LottieAnimationView mIvFlagPlaying;
        ImageView mIvPic;
        TextView mTvTitle;
        TextView mTvSubtitle;
        Button btnSelector;
    }
}
