/*
 * Shows one song sheet fetched by id. download() requests the sheet over HTTP, parses it into a
 * SongListBean, and on the UI thread sets the title, loads the poster into the first list header
 * and fills the shared list. The ListView switches between two adapters over that same list:
 * ListAdapter for browsing, and ManagerAdapter, whose index-to-checked map drives batch play,
 * download, favour and add-to-sheet from the manager window. Every play request is posted to
 * mHandler as MESSAGE_PREPARE_PLAY_SONG, which either opens the device dialog or moves on to
 * MESSAGE_START_PLAY. The sheet's favour state is read as media type 2 and a single song's as type
 * 1.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongListBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.IFavorView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GeDanDetailActivity extends HTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext = this;
    private Button btnPlayAll;
    private Button btnFavor;
    private Button btnManager;
    private ListView lv;
    /**
     * Songs of the sheet, filled by download() on the UI thread; mCurPosition and
     * ManagerAdapter.map keys are indices into it, without the two header rows.
     */
    private List<HTSongInfo> list;
    private ListAdapter adapter;
    private FavorSingerDetailWindow detailWindow;
    /**
     * Favour state of the song at mCurPosition, captured when the more window opens; songFavor
     * reads it to choose between a remove and an add request.
     */
    private boolean isSongFavor;
    private NotificationManager manager;
    private int notificationId = 0;
    private SingerManagerWindow managerWindow;
    /**
     * True while the list shows ManagerAdapter with checkboxes; manager() flips it and swaps
     * adapters, button labels and visibility together.
     */
    private boolean isManager;
    private ManagerAdapter adapter2;
    private CheckBox cb;
    private TextView tvSelectNum;
    /**
     * Sheet id from the launching intent; it keys both the song-list request and the type 2 favour
     * lookups.
     */
    private String id;
    private AddSongListWindow addSongListWindow;
    private SongListBean bean;
    private AddSongsListWindow addsWindow;
    /**
     * Second header row holding a copy of the play-all, favour, manage and select-all controls;
     * each copy is updated alongside its twin in lLayout so both show the same state.
     */
    private View btnHead;
    private Button btnPlayAll2;
    private Button btnFavor2;
    private Button btnManager2;
    private CheckBox cb2;
    private TextView tvSelectNum2;
    /**
     * Pinned bar with the first set of controls, shown by the scroll listener only once the image
     * header has scrolled away.
     */
    private LinearLayout lLayout;
    /**
     * Favour state of the whole sheet, refreshed by showFavorState and read by the favour button
     * in onClick.
     */
    private boolean isFavor;
    private ShareWindow shareWindow;
    private View imgHead;

    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0;
    protected static final int MESSAGE_START_PLAY = 1;
    protected MusicPlayUtils mPlayUtil;
    private int mCurPosition;
    /**
     * Songs picked in manager mode, rebuilt by play() and read by the MESSAGE_START_PLAY manager
     * branch and by message 204.
     */
    private ArrayList<HTSongInfo> infos;
    /**
     * Passed to MusicPlayUtils.playSong; true for play-all and batch play, false when a single row
     * or the more-window play button starts playback.
     */
    private boolean mIsPlayAll;
    private String img;
    private Activity mActivity=this;
    /**
     * Starts as an empty string so a sheet favoured before download() returns still gets a
     * non-null title.
     */
    private String title="";
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Handler created on the main thread, so every branch runs there and may touch views;
     * playback, favour toasts and label refreshes are all posted here as message codes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    // MusicPlayUtils is created on first use and kept, getting this handler so it
                    // can post its own messages back.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, 1);
                    }
                    if (mPlayUtil.isDeviceValid()) { // 有播放设备
                        mPlayUtil.showPlayDialog();
                    } else {
                        // Without a device there is no dialog to wait for, so start playback at
                        // once through the same MESSAGE_START_PLAY path.
                        Message mMessage = mHandler.obtainMessage();
                        mMessage.arg1 = 0;
                        mMessage.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(mMessage);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // Browsing mode plays the whole list from the chosen index, e.g. mCurPosition
                    // 3 starts at the fourth song.
                    if (!isManager) {
                        mPlayUtil.playSong(list, mCurPosition, mIsPlayAll);
                    } else {
                        // isManager is true here, so manager() takes its leaving branch: it
                        // restores the normal adapter and controls before the selected songs in
                        // infos play from their first entry.
                        manager();
                        mPlayUtil.playSong(infos, 0, mIsPlayAll);
                    }

                    break;
                // Plays the last manager selection from its start with play-all forced on.
                case 204:
                    mPlayUtil.playSong(infos, 0, true);
                    break;
                case 30583:
                    ToastSNS.show(mActivity, R.string.delete_success);
                    updateFavor();
                    break;
                // Only refreshes the sheet's favour labels.
                case 0x6666:
                    showFavorState();
                    break;
                case 0x8888:
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                    updateFavor();
                    break;
            }
        }

        ;
    };
    /**
     * Runs at the end of onCreate, because it needs lv and both favour buttons to exist.
     */
    public void initData() {
        manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        list = new ArrayList<>();
        adapter = new ListAdapter();
        // The browsing adapter is attached while the list is still empty; download() fills it
        // later.
        lv.setAdapter(adapter);
        // The sheet id comes as a String under "id". It must be read before download(), which
        // builds the request URL from it.
        id = getIntent().getStringExtra("id");
        // Labels are set from the cached favour list before the network response arrives, since
        // they depend only on id.
        showFavorState();
        download();
        lv.setOnItemClickListener(this);
    }

    /**
     * Looks up the sheet as media type 2 and relabels both favour buttons; the two ternaries give
     * the same label, one written with the condition negated.
     */
    private void showFavorState() {
        isFavor = IHTUserMng.getInstance().isFavorMedia(2, String.valueOf(id));

        LogUtils.d(GeDanDetailActivity.class,"isFavor is "+isFavor);
        btnFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnFavor2.setText(!isFavor ? R.string.add_favor : R.string.cancel_favor);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only requested on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 半透明状态栏
        }
        setContentView(R.layout.activity_ge_dan_detail);
        setTitle(0, "");
        lv = (ListView) findViewById(R.id.lv);
        btnPlayAll = (Button) findViewById(R.id.btn_start);
        btnFavor = (Button) findViewById(R.id.btn_collect);
        btnManager = (Button) findViewById(R.id.btn_manage);
        cb = (CheckBox) findViewById(R.id.cb);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);

        lLayout = (LinearLayout) findViewById(R.id.llayout);
        // The headers are inflated without a parent because ListView.addHeaderView gives them
        // their layout params.
        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_image_head, null);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);
        btnPlayAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        // Adding imgHead first makes it adapter position 0 and btnHead position 1, which is why
        // onItemClick subtracts 2.
        lv.addHeaderView(imgHead);
        lv.addHeaderView(btnHead);
        btnPlayAll.setOnClickListener(this);
        btnFavor.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnPlayAll2.setOnClickListener(this);
        btnFavor2.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        cb2.setOnClickListener(this);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the headers, so 0 means the image header is still on top
                // and the pinned bar is hidden; from 1 on it has scrolled off and lLayout takes
                // over the controls.
                if(firstVisibleItem>=1){
                    lLayout.setVisibility(View.VISIBLE);
                }else {
                    lLayout.setVisibility(View.GONE);
                }
            }
        });
        // Last step, after every view and listener is bound, because initData uses lv and the
        // favour buttons.
        initData();
    }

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


    private void download() {

        // Concatenating with an empty string turns the id into text for the URL helper.
        OkHttpUtils.doGETRequest(ApiUtils.getApiGeDanSongList(id + ""), new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {

            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                    // Runs on an OkHttp worker thread; the body is read as a string once and
                    // handed to SongListBean to parse.
                    String result = response.body().string();
                    bean = new SongListBean(result);
                    // Title and poster are saved so the favour button can build a sheet record
                    // from them later.
                    title = bean.title;
                    img = bean.poster;
                    // The image header's first child is taken as the poster ImageView and captured
                    // before switching threads.
                    final ImageView iv = (ImageView) ((ViewGroup)imgHead).getChildAt(0);
                    // Views and the list shared with both adapters are only changed on the UI
                    // thread, so the adapters never see the list change while they draw.
                    GeDanDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle(0, bean.title);
                            Glide.with(mContext)
                                .load(bean.poster)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        // Drawables that are not plain bitmaps are shown as they
                                        // are; bitmaps are passed to BitmapUtils to be applied to
                                        // the ImageView.
                                        if (!(resource instanceof GlideBitmapDrawable)) {
                                            iv.setImageDrawable(resource);
                                            return;
                                        }
                                        Bitmap loadedImage = ((GlideBitmapDrawable) resource).getBitmap();
                                        BitmapUtils.setBitmap(mActivity, iv, loadedImage);
                                    }
                                });
                            // Appends to the list rather than replacing it, then tells the
                            // browsing adapter to redraw.
                            list.addAll(bean.songs);
                            adapter.notifyDataSetChanged();
                        }
                    });

            }
        });
        LogUtils.i(GeDanDetailActivity.class, "api is " + ApiUtils.getApiGeDanSongList(id + ""));
    }


    /**
     * Adapter for browsing mode that also listens to each row's more icon, so clicking the icon
     * opens the action window instead of playing the row.
     */
    private class ListAdapter extends BaseAdapter implements View.OnClickListener {


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.hot_list_detail_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvAutor = (TextView) convertView.findViewById(R.id.tv_author);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                // The listener is attached once per inflated row and reused when the row is
                // recycled.
                holder.ivMore.setOnClickListener(this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(list.get(position).name);
            holder.tvAutor.setText(list.get(position).singer);
            // The tag is reset on every bind because a recycled row may have shown another
            // position.
            holder.ivMore.setTag(position);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag is a list index with no header offset, since adapter positions leave out the
            // headers.
            mCurPosition = (Integer) v.getTag();//记录点击位置
            showMoreWindow();
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvAutor;
            ImageView ivMore;
        }

    }

    /**
     * Popup windows still showing would otherwise outlive the activity's window, so every one that
     * was created is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailWindow != null) {
            detailWindow.dismiss();
        }
        if (managerWindow != null) {
            managerWindow.dismiss();
        }
        if (shareWindow != null) {
            shareWindow.dismiss();
        }
        if (addSongListWindow != null) {
            addSongListWindow.dismiss();
        }
        if (addsWindow != null) {
            addsWindow.dismiss();
        }

    }

    //详情
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Handles the single-song action window opened by showMoreWindow; every action works on
        // the song at mCurPosition.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_play:// 播放
                    // Plays only the chosen song through the handler's prepare step.
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
                case R.id.btn_download:// 缓存
                    DownloadUtils utils = new DownloadUtils();
                    utils.download(mActivity,list.get(mCurPosition));
                    break;
                case R.id.btn_cancle_favor:

                    // 取消收藏/收藏
                    songFavor();
                    break;
                case R.id.btn_share:// 分享
                    share();
                    break;
                case R.id.btn_add2songlist:// 加到歌单
                    addSongList();

                    break;
            }
            // The window closes after any click, including ids that match no case.
            detailWindow.dismiss();
        }

    };

    /**
     * The window is created once and reused; its title and favour label are refreshed for the song
     * at mCurPosition on each opening.
     */
    private void showMoreWindow() {
        if (detailWindow == null) {
            detailWindow = new FavorSingerDetailWindow(mActivity, itemsOnClick);
        }
        HTSongInfo info = list.get(mCurPosition);
        detailWindow.setTitle(info.name);
        // Songs are looked up as media type 1, unlike the sheet's type 2.
        isSongFavor = IHTUserMng.getInstance().isFavorMedia(1, info.id);
        detailWindow.setFavor(isSongFavor);
        detailWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    //添加到歌单
    private void addSongList() {
        // Created on first use and given the current song before each showing.
        if (addSongListWindow == null) {
            addSongListWindow = new AddSongListWindow(mActivity);
        }
        addSongListWindow.setMusicSong(list.get(mCurPosition));
        addSongListWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }
    // 收藏/ 取消收藏
    protected void songFavor() {
        // The list index and favour flag are read now, so a later change to mCurPosition does not
        // affect this request.
        final HTSongInfo info = list.get(mCurPosition);
        // The captured flag chooses the request here and the toast text in the success callback.
        final boolean isFavor = isSongFavor;
        //执行请求
        HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
        HTBaseRequest request;
        if (isFavor) {
            // Removal needs the stored favour record's favorId, found by type 1 and the song id.
            HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(1, info.id);
            request = builder.createRemoveRequest(favorInfo.favorId);//已收藏,则删除
        } else {
            request = builder.createAddRequest(info);
        }
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTResponse>() {
            @Override
            public void onRequestSuccess(int reqId, HTResponse data) {
                // The toast is posted to the UI thread from the request callback.
                GeDanDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(mActivity, isFavor ? R.string.delete_success : R.string.add_favor_success);
                    }
                });
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int reqId, String errMsg) {

            }
        });


    }


    private void createNotification() {

    }
    //分享
    private void share() {
        // Created once and reused, given new content on each showing.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        HTSongInfo info = list.get(mCurPosition);
        String url = info.getDefaultUrl();
        String s;
        // A song whose poster text is empty is shared with a fixed logo image instead.
        if(info.posters.equals("")){
            s = "http://www.media.example/static/img/logo_200.png";
        }else {
            s = info.posters;
        }
        shareWindow.setShareContent(url, info.name, s, 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * Each case lists the id from the pinned bar and the id from the header row, so both control
     * sets act the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cb:
            case R.id.cb2:
                select(v);
                break;
            case R.id.btn_start:
            case R.id.btn_play_all2:
                // Play-all starts from mCurPosition through the handler; a row picked earlier
                // keeps its index.
                mIsPlayAll = true;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                break;
            case R.id.btn_manager2:
            case R.id.btn_manage:
                // The manage buttons toggle between browsing and manager mode.
                manager();
                break;
            case R.id.btn_collect:
            case R.id.btn_cancle_favor2:
                // The sheet is looked up as type 2, as showFavorState does.
                if (isFavor) {
                    // Removes by the stored favour record for this sheet.
                    removeFavor(IHTUserMng.getInstance().findFavor(2, id));
                } else {
                    // The sheet record is built from the id plus the title and poster saved by
                    // download(); title is empty and img null until that response arrives.
                    HTSongMenuInfo sheet = new HTSongMenuInfo();
                    sheet.setId(id);
                    sheet.setType(2);
                    sheet.setTitle(title);
                    sheet.setPoster(img);
                    addFavor(sheet);
                }
                break;
        }
    }

    @Override
    public void setMusicPageView() {
        // the favour result toasts and re-reads the favourites (0x8888, 30583), whose end relabels (0x6666)
        musicPageRepresenter.getMusicPageView().setFavorView(new IFavorView() {
            // A true result posts the add message and false the delete one; both toast and re-read
            // the favourites.
            public void setFavorView(boolean isFavor, HTFavorInfo info) {
                mHandler.sendEmptyMessage(isFavor ? 0x8888 : 30583);
            }
            public void updateFavorlistView(List<HTFavorInfo> data) { }
            // Only the music-list update code refreshes the labels; other codes are ignored.
            public void notifyFavorStatus(int code, String msg) {
                if (code == HTStatusCode.UPDATE_MUSIC_LIST.value()) mHandler.sendEmptyMessage(0x6666);
            }
        });
    }

    /**
     * Toggles manager mode: entering swaps in the checkbox adapter and shows the batch window,
     * leaving clears all checks and restores browsing.
     */
    private void manager() {
        if (!isManager) {
            isManager = true;
            // The manager adapter is built once and kept; its map is cleared when leaving, so each
            // session starts with nothing selected.
            if (adapter2 == null) {
                adapter2 = new ManagerAdapter();
            }
            lv.setAdapter(adapter2);
            showManagerWindow();
            btnManager.setText(R.string.cancel);
            btnPlayAll.setVisibility(View.GONE);
            btnFavor.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);

            btnManager2.setText(R.string.cancel);
            btnPlayAll2.setVisibility(View.GONE);
            btnFavor2.setVisibility(View.GONE);
            cb2.setVisibility(View.VISIBLE);
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            // Shows a count of 0 and disables the window's play button on entry, since the map was
            // cleared on the last exit.
            setSelectNum();
        } else {
            cb.setChecked(false);
            cb2.setChecked(false);
            adapter2.map.clear();
            isManager = false;
            // managerWindow was created when manager mode was entered, before this branch can run.
            managerWindow.dismiss();
            lv.setAdapter(adapter);
            btnManager.setText(R.string.Management);
            btnPlayAll.setVisibility(View.VISIBLE);
            btnFavor.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);

            btnManager2.setText(R.string.Management);
            btnPlayAll2.setVisibility(View.VISIBLE);
            btnFavor2.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.GONE);
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
        }
    }

    /**
     * Counts only entries set to true, since unchecked rows may stay in the map as false; e.g.
     * {0:true, 3:false, 5:true} shows the selected label followed by 2.
     */
    private void setSelectNum() {
        // Only counts in manager mode, where tvSelectNum is visible.
        if (tvSelectNum.getVisibility() == View.VISIBLE) {
            int count = 0;
            for (Map.Entry<Integer, Boolean> c : adapter2.map.entrySet()) {
                if (c.getValue()) {
                    count++;
                }
            }
            String s = getString(R.string.selected);
            tvSelectNum.setText(s + count);
            tvSelectNum2.setText(s + count);
            if (managerWindow != null) {
                // The manager window's play button is enabled only while at least one song is
                // checked.
                if (count == 0) {
                    managerWindow.setPlayEnable(false);
                } else {
                    managerWindow.setPlayEnable(true);
                }
            }

        }

    }


    /**
     * The parameter cb is the clicked checkbox, while this.cb is the pinned-bar field; both
     * checkboxes are set to the clicked one's state.
     */
    private void select(View v) {
        CheckBox cb = (CheckBox) v;
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            // Check-all marks every index from 0 to list.size() - 1; unchecking clears the map, so
            // no stale false entries remain.
            for (int i = 0; i < list.size(); i++) {
                adapter2.map.put(i, true);
            }
        } else {
            adapter2.map.clear();
        }
        setSelectNum();
        // Both labels read cancel while all are checked and check-all otherwise.
        this.cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        cb2.setText(!cb.isChecked() ? R.string.check_all : R.string.cancel);
        adapter2.notifyDataSetChanged();
    }

    private class ManagerAdapter extends BaseAdapter {
        /**
         * TreeMap keeps indices in ascending order, so the batch actions collect songs in list
         * order whatever order they were ticked in.
         */
        private Map<Integer, Boolean> map = new TreeMap<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.content_singer_manager_list_item,
                        parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            // A row missing from the map shows unchecked.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            holder.tvName.setText(list.get(position).name);
            holder.tvSinger.setText(list.get(position).singer);
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvName;
            TextView tvSinger;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debug log only; the item handling follows.
        Log.d("dev", "onItemClick: gedandetailActivity 修改为 单击全部推送");
            // 前两项为列表头
            if (position >= 2) {
                // Adapter position 2 is the first song, giving index 0; clicks on the two header
                // rows are ignored.
                int i = position - 2;

                // In browsing mode a row click plays from that song alone, with play-all off.
                if (!isManager) {
                    mCurPosition = i;
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                } else {
                    // Toggles the row: a missing key becomes true, otherwise the stored value is
                    // flipped, e.g. a click on an unseen row 4 stores true and a second click
                    // stores false.
                    adapter2.map.put(i, adapter2.map.containsKey(i) ? !adapter2.map.get(i) : true);
                    setSelectNum();
                    adapter2.notifyDataSetChanged();
                }
            }
    }

    /**
     * The batch window is created once with listener and shown again each time manager mode is
     * entered.
     */
    private void showManagerWindow() {
        if (managerWindow == null) {
            managerWindow = new SingerManagerWindow(mActivity, listener);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    /**
     * Handles the manager window's buttons; each action works on the songs checked in
     * adapter2.map.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:// 播放
                    // Batch play forces play-all on before collecting the selection.
                    mIsPlayAll = true;
                    play();
                    break;
                case R.id.btn_download://下载
                    download2();
                    break;
                case R.id.btn_favor://收藏
                    // This local list shadows the activity's field, which is reached through
                    // GeDanDetailActivity.this.
                    List<HTSongInfo> list = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
                        if (e.getValue()) {
                            list.add(GeDanDetailActivity.this.list.get(e.getKey()));
                        }
                    }
                    if (list.size() != 0) {
                        ToastSNS.show(mActivity, R.string.waiting);
                        // Passes the collected songs with the index of their last entry, e.g.
                        // three checked songs give index 2.
                        favor(list, list.size() - 1);
                    }
                    break;
                case R.id.btn_add://添加到歌单
                    showAddsWindow();
                    break;
            }
        }
    };

    /**
     * Rebuilds infos from the checked indices for the handler to play; with nothing checked it
     * only shows a prompt.
     */
    private void play() {
        infos = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                infos.add(list.get(e.getKey()));
            }
        }
        if (infos.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }
    }

    /**
     * Collects the checked songs in list order and downloads them together; an empty selection
     * only shows a prompt.
     */
    protected void download2() {
        List<HTSongInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                list.add(GeDanDetailActivity.this.list.get(e.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            DownloadUtils utils = new DownloadUtils();
            utils.download(mActivity,list);
        }

    }

    /**
     * The window is created even when nothing is checked, but it is only shown for a non-empty
     * selection.
     */
    protected void showAddsWindow() {
        if (addsWindow == null) {
            addsWindow = new AddSongsListWindow(mActivity);
        }
        List<HTSongInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                list.add(GeDanDetailActivity.this.list.get(e.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            addsWindow.setMusicSongs(list);
            addsWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        }
    }

    protected void favor(List<HTSongInfo> list, final int i) {
        HTSongInfo song = list.get(i);
    }

}
