/*
 * Shows one song list, either a playlist fetched by URL or a song sheet queried through the Baidu
 * IoT SDK, and lets the user play, download, favourite, share or batch-manage its songs. Loaded
 * songs go into the shared list, which backs both the normal HotListDetailAdapter and the checkbox
 * ManagerAdapter; the isManager flag says which adapter is on the ListView. Play and download
 * requests pass through mHandler in two steps: a PREPARE message builds the helper and checks the
 * device, then a START message does the work using mCurPosition, mIsPlayAll or the selection
 * copied into infos. ManagerAdapter's map holds the batch selection, so adapter2 must exist, via
 * manager(), before any selection action reads it. onCreate must find all views and start the
 * download pool before initData triggers the first load.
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

import com.baidu.iot.sdk.HttpStatus;
import com.baidu.iot.sdk.IoTException;
import com.baidu.iot.sdk.IoTSDKManager;
import com.baidu.iot.sdk.MusicRequestListener;
import com.baidu.iot.sdk.model.MusicPageInfo;
import com.baidu.iot.sdk.model.MusicSong;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the row-click listener for the ListView and as the click listener for both sets of
 * header buttons and checkboxes that onCreate registers.
 */
public class TopListDetailActivity extends HTBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final int MESSAGE_DELAY_SHOW = 256;
    /**
     * Posted by OnMediaPictureDownloadListener with the picture slot in arg1 and the Bitmap in
     * obj.
     */
    private final int MESSAGE_VIEWHOLDER_RESETBMP = 257;
    private final int MESSAGE_SONGINFO_GETTED = 258;
    private final int MESSAGE_PLAY_SINGLE_SONGS = 512;
    /**
     * Download requests follow the same PREPARE then START pattern as playback; MESSAGE_START_DNLD
     * is handed to MusicDownUtils so it can post back to mHandler.
     */
    protected static final int MESSAGE_PREPARE_DNLD = 0x0105;
    protected static final int MESSAGE_START_DNLD = 0x0106;

    private final int PICTURE_BEGIN_INDEX = 64 * 1024;
    /**
     * Playlist endpoint built by refresh for list type "2" and queued on mDnldThread.
     */
    private String url = null;
    /**
     * Set on the first parsed playlist response so the poster is queued only once; the adapter
     * refresh sits inside the same guard, so only that first response calls notifyDataSetChanged.
     */
    private boolean picDoad = false;
    /**
     * These fields are assigned in onCreate and belong to this instance of the screen.
     */
    private ListView lv = null;
    private HotListDetailAdapter adapter = null;
    /**
     * Filled in place (clear/addAll or parsing into it) and never reassigned after onCreate, so
     * HotListDetailAdapter, which keeps this same reference, and ManagerAdapter, which reads the
     * field, both see the current songs.
     */
    private List<HTSongInfo> list = null;

    /**
     * Playback messages: PREPARE creates MusicPlayUtils and checks the device, START calls
     * playSong.
     */
    private static final int MESSAGE_PREPARE_PLAY_SONG = 0x0103;
    private static final int MESSAGE_START_PLAY = 0x0104;
    /**
     * Two copies of the controls exist, one in the pinned bar lLayout and one in the btnHead list
     * header, and every mode change updates both so they stay in step.
     */
    private Button btnPlayAll, btnFavor, btnManager;
    private Button btnPlayAll2, btnFavor2, btnManager2;
    private CheckBox cb, cb2;
    /**
     * True while ManagerAdapter is installed on the ListView; switched only by manager().
     */
    private boolean isManager;
    private TextView tvSelectNum, tvSelectNum2;
    private SingerManagerWindow managerWindow;
    /**
     * Created on the first entry into manager mode and kept afterwards; its map is cleared when
     * manager mode is left.
     */
    private ManagerAdapter adapter2;
    private ShareWindow shareWindow;
    private ImageView ivIcon = null;
    private NotificationManager manager;
    private AddSongListWindow addSongListWindow;
    private FavorSingerDetailWindow detailWindow;
    /**
     * isFavor is the favourite state of the whole list for the collect buttons; isSongFavor is the
     * state of the single song shown in the more window.
     */
    private boolean isFavor, isSongFavor;
    private AddSongsListWindow addsWindow;

    /**
     * Songs picked in manager mode, copied out of adapter2.map by play() before MESSAGE_START_PLAY
     * leaves manager mode and clears that map.
     */
    private ArrayList<HTSongInfo> infos;
    /**
     * Index into list with the two header rows already removed; set by a row tap, by a row's more
     * icon, or to 0 for play-all.
     */
    private int mCurPosition;
    /**
     * Passed to playSong as its third argument; a single-row tap clears it, both play-all paths
     * set it.
     */
    private boolean mIsPlayAll;
    protected MusicPlayUtils mPlayUtil;

    /**
     * imgHead's first child is the poster ImageView that both the Glide load and the
     * MESSAGE_VIEWHOLDER_RESETBMP handler write to.
     */
    private View imgHead;
    private View btnHead;

    /**
     * Pinned copy of the button bar, shown only after the image header has scrolled off.
     */
    private LinearLayout lLayout;
    /**
     * Bitmaps it produces come back through OnMediaPictureDownloadListener and are applied on
     * mHandler.
     */
    private PictureDownload mPicDownload;
    private XDnldThreadPool mDnldThread;
    /**
     * Taken from the "hot_list_sid" extra; favor() replaces a missing value with "-1", and the
     * collect buttons refuse to act on "-1".
     */
    private String mSid = null;

    private int notificationId = 0;
    /**
     * Lets the anonymous and inner classes use the activity as their Context without qualifying
     * this.
     */
    private Activity mActivity = this;

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟分析结束
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is applied only on KitKat (API 19) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_top_list_detail);

        setTitle(0, getIntent().getStringExtra("title"));
        mSid = getIntent().getStringExtra("hot_list_sid");

        // The picture loader is wired to its listener before delayExec, so pictures it loads can
        // reach the screen.
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);

        ivIcon = (ImageView) findViewById(R.id.iv_icon);

        lv = (ListView) findViewById(R.id.lv);
        btnPlayAll = (Button) findViewById(R.id.btn_start);
        btnFavor = (Button) findViewById(R.id.btn_collect);
        btnManager = (Button) findViewById(R.id.btn_manage);
        btnDownload = (Button) findViewById(R.id.btn_download);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);

        list = new ArrayList<>();
        // The adapter gets the same list object that later loads fill, so a notifyDataSetChanged
        // is enough to show new songs.
        adapter = new HotListDetailAdapter(mActivity, list);
        lv.setAdapter(adapter);
        cb = (CheckBox) findViewById(R.id.cb);

        // Must be started before initData calls refresh, which queues the playlist request on this
        // pool; onDestroy stops it.
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();


        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_image_head, null);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);
        // These controls live inside the btnHead header, so they are looked up on that inflated
        // view, not on the activity.
        btnPlayAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);

        lLayout = (LinearLayout) findViewById(R.id.llayout);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 1) {
                    lLayout.setVisibility(View.VISIBLE);
                } else {
                    lLayout.setVisibility(View.GONE);
                }
            }
        });
        // Header order fixes the row offsets: imgHead is position 0, btnHead position 1, and songs
        // start at position 2, which onItemClick relies on.
        lv.addHeaderView(imgHead);
        lv.addHeaderView(btnHead);
        lv.setOnItemClickListener(this);
        btnPlayAll.setOnClickListener(this);
        btnFavor.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnPlayAll2.setOnClickListener(this);
        btnFavor2.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        cb2.setOnClickListener(this);

        // Runs last because favor() sets btnFavor2 text and refresh uses imgHead and mDnldThread,
        // all set up above.
        initData();
    }

    /**
     * The handler must exist before refresh, since the type "2" path hands mHandler to the
     * download pool.
     */
    public void initData() {
        if (mHandler == null) {
            createHandler();
        }

        manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        refresh();
        favor();
    }

    private void favor() {
        // A missing id becomes the "-1" value that onClick checks before any favourite change.
        if (mSid == null) {
            mSid = "-1";
        }
        // Looks up the list's favourite state and labels both collect buttons to match: cancel
        // when already a favourite, add otherwise.
        isFavor = IHTUserMng.getInstance().isFavorMedia(2, mSid);
        btnFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnFavor2.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);

    }

    /**
     * Created from onCreate through initData with the no-argument Handler constructor, so it is
     * bound to the main looper and handleMessage can touch views.
     */
    private Handler mHandler;

    private void createHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Playlist response from mDnldThread: msg.obj's text is parsed into list, and
                    // the same JSON's "poster" field gives the header picture.
                    case 1:
                        if (msg.obj != null) {
                            MusicParser.parseSongList(msg.obj.toString(), list);
                            if (!picDoad) {
                                picDoad = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                    String posterUrl = jsonObject.getString("poster");
                                    // Relative poster paths get the API prefix; anything starting
                                    // with "http" (which also covers "https") is used unchanged,
                                    // e.g. "/img/p.jpg" becomes HITINGA_API_PREFIX + "/img/p.jpg".
                                    if (!posterUrl.startsWith("http")){
                                        posterUrl = ApiUtils.HITINGA_API_PREFIX+posterUrl;
                                    }
                                    mPicDownload.add(0, posterUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case MESSAGE_VIEWHOLDER_RESETBMP: {
                        // Only slot 0, the poster queued for the header, is drawn; other slots are
                        // ignored.
                        if (msg.arg1 == 0) {
                            ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
                            BitmapUtils.setBitmap(mActivity, iv, (Bitmap) msg.obj);
                        }
                        break;
                    }
                    // Plays the infos selection from its first entry with play-all on.
                    case 204:
                        //播放歌曲
                        mPlayUtil.playSong(infos, 0, true);
                        break;
                    case MESSAGE_PREPARE_PLAY_SONG: {
                        //初始化播放控制界面
                        if (null == mPlayUtil) {
                            mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                        }
                        //设备是否有效
                        if (mPlayUtil.isDeviceValid()) {
                            mPlayUtil.showPlayDialog();
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.arg1 = 0;
                            message.what = MESSAGE_START_PLAY;
                            mHandler.sendMessage(message);
                        }
                        break;
                    }
                    case MESSAGE_START_PLAY:
                        // In manager mode, manager() switches back to the normal list and clears
                        // the selection map first; infos was already copied out by play(), so the
                        // songs to play survive the clear.
                        if (!isManager) {
                            mPlayUtil.playSong(list, mCurPosition, mIsPlayAll);
                        } else {
                            manager();
                            mPlayUtil.playSong(infos, 0, mIsPlayAll);
                        }
                        break;
                    case MESSAGE_PREPARE_DNLD: {
                        // Same pattern as playback: MusicDownUtils is created lazily, and without
                        // a valid device MESSAGE_START_DNLD is posted directly with arg1 0.
                        if (null == mDnldUtil) {
                            mDnldUtil = new MusicDownUtils(mActivity, mHandler, MESSAGE_START_DNLD);
                        }
                        if (mDnldUtil.isDeviceValid()) {
                            mDnldUtil.showPlayDialog();
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.arg1 = 0;
                            message.what = MESSAGE_START_DNLD;
                            mHandler.sendMessage(message);
                        }
                        break;
                    }
                    case MESSAGE_START_DNLD: {
                        // arg1 carries the source type and is passed unchanged to startDnldMusic;
                        // only the song at mCurPosition is downloaded, and the waiting toast
                        // appears only when the download starts.
                        int srcType = msg.arg1;
                        if (mDnldUtil.startDnldMusic(list.get(mCurPosition), null, srcType)) {
                            ToastSNS.show(mActivity, R.string.waiting);
                        }
                        break;
                    }
                    // Favourite results show a toast and then call updateFavor; a further case
                    // re-runs favor() to relabel the collect buttons.
                    case 0x8888:
                        ToastSNS.show(mActivity, R.string.add_favor_success);
                        updateFavor();
                        break;
                    case 0x7777:
                        ToastSNS.show(mActivity, R.string.delete_success);
                        updateFavor();
                        break;
                    case 0x6666:
                        favor();
                        break;
                }
            }
        };
    }

    /**
     * The "hot_type" extra must be present, since equals is called on it; "2" loads a playlist by
     * mSid through mDnldThread, whose result returns as message 1, "1" queries a song sheet by
     * searchWord starting at page 0, and any other value loads nothing.
     */
    public void refresh() {
        String type = getIntent().getStringExtra("hot_type");
        String searchWord = getIntent().getStringExtra("searchWord");
        LogUtils.i(TopListActivity.class, "search word is " + searchWord);
        if (type.equals("2")) {
            url = ApiUtils.getApiGeDanSongList(mSid);
            if (mHandler == null) {
                createHandler();
            }
            mDnldThread.addDownloadTask(mHandler, url, 0, 1);
        } else if (type.equals("1")) {
            initBaiduMusicSongs(searchWord, 0);

        }

    }

    //请求百度热榜数据
    private void initBaiduMusicSongs(String resourceTitle, int page) {
        // The "hot_list_ids" extra must be present, since split is called on it; each
        // comma-separated piece becomes one entry of ids.
        String mIDS = getIntent().getStringExtra("hot_list_ids");
        String[] strs = mIDS.split(",");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            ids.add(strs[i]);
        }

        String url = getIntent().getStringExtra("hot_img_url");
        final ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
        // A null URL skips the prefix and goes to Glide as is; relative paths get the API prefix
        // as in the playlist branch.
        if (url != null && !url.startsWith("http")) {
            url = ApiUtils.HITINGA_API_PREFIX + url;
        }
        Glide.with(mActivity).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Non-bitmap drawables, such as animated GIFs, are set directly; plain bitmaps go
                // through BitmapUtils.setBitmap.
                if (!(resource instanceof GlideBitmapDrawable)) {
                    iv.setImageDrawable(resource);
                    return;
                }
                BitmapUtils.setBitmap(mActivity, iv, ((GlideBitmapDrawable) resource).getBitmap());
            }
        });
        final MusicPageInfo musicPageInfo = new MusicPageInfo();

        // Requests one page of 10 songs; refresh always passes page 0, so only the first 10 are
        // loaded.
        musicPageInfo.page = page;
        musicPageInfo.page_size = 10;
        LogUtils.i(TopListActivity.class, "resourceTitle is " + resourceTitle + " page is " + page);
        IoTSDKManager.getInstance()
                .createMusicAPI()
                .querySongSheet(resourceTitle, new MusicRequestListener<List<MusicSong>>() {
                    @Override
                    public void onSuccess(HttpStatus httpStatus, List<MusicSong> musicSongs, MusicPageInfo musicPageInfo) {
                        // A non-empty result replaces the whole list; a null or empty one is
                        // logged and reported to Umeng, leaving the current rows as they were.
                        if (musicSongs != null && musicSongs.size() > 0) {
                            LogUtils.i(TopListActivity.class, resourceTitle + ":first name " + musicSongs.get(0).name + "\n musicsongs size is "+musicSongs.size());
                            SongsBean songsBean = new SongsBean(musicSongs);
                            list.clear();
                            list.addAll(songsBean.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            LogUtils.e(TopListActivity.class, "musicSongs is null or empty");
                            LogUtils.sendError2umeng("musicSongs is null or empty", TopListDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailed(HttpStatus httpStatus) {
                        LogUtils.e(TopListActivity.class, "querySongSheet failed: " + httpStatus);
                    }

                    @Override
                    public void onError(IoTException e) {
                        LogUtils.e(TopListActivity.class, "querySongSheet error: " + e);
                    }
                }, musicPageInfo);

    }

    /**
     * 根据不同的id获取不同的歌曲
     */
    @Deprecated
    private void song() {
        // Loads the same header picture as initBaiduMusicSongs but fetches songs by the id list
        // over OkHttp.
        String mIDS = getIntent().getStringExtra("hot_list_ids");
        String[] strs = mIDS.split(",");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            ids.add(strs[i]);
        }

        String url = getIntent().getStringExtra("hot_img_url");
        final ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
        if (url != null && !url.startsWith("http")) {
            url = ApiUtils.HITINGA_API_PREFIX + url;
        }
        Glide.with(mActivity).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (!(resource instanceof GlideBitmapDrawable)) {
                    iv.setImageDrawable(resource);
                    return;
                }
                BitmapUtils.setBitmap(mActivity, iv, ((GlideBitmapDrawable) resource).getBitmap());
            }
        });
        OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(ids), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and converted in the callback; only the adapter refresh is
                // moved onto the UI thread, since this callback may arrive off the main thread.
                String result = response.body().string();
                SongsBean songsBean = new SongsBean(result);
                list.clear();
                list.addAll(songsBean.list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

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
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the handler nulled, so a late picture callback sees
        // null and recycles its bitmap instead of posting it.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPicDownload != null) {
            mPicDownload.release();
            mPicDownload = null;
        }

        if (mDnldThread != null) {
            mDnldThread.stopTask();
            mDnldThread = null;
        }
        if (mPlayUtil != null) {
            mPlayUtil.releaseRes();
        }
        if (managerWindow != null) {
            managerWindow.dismiss();
            managerWindow = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the two headers; e.g. a tap at position 5 becomes pos 3, the
        // fourth song in list.
        if (position >= 2) {
            int pos = position - 2;
            if (!isManager) {
                mCurPosition = pos;
                mIsPlayAll = false;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
            } else {
                // Toggles the selection: an absent key becomes true, a present key flips; a
                // deselected row stays in the map as false, so every reader checks the value, not
                // just the key.
                adapter2.map.put(pos, adapter2.map.containsKey(pos) ? !adapter2.map.get(pos) : true);
                setSelectNum();
                adapter2.notifyDataSetChanged();
            }

        }
    }

    /**
     * Normal-mode rows showing name and singer, with a more icon that opens the per-song window.
     */
    private class HotListDetailAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private List<HTSongInfo> list;

        public HotListDetailAdapter(Context context, List<HTSongInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The click listener is attached only when a row is inflated, but the tag is reset on
            // every bind, so a recycled row reports the position it shows now.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.hot_list_detail_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                holder.getIvMore().setOnClickListener(this);
            }

            holder.getIvMore().setTag(position);
            holder.getTvName().setText(list.get(position).name);
            holder.getTvAuthor().setText(list.get(position).singer);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Adapter positions exclude headers, so this tag is already a list index and needs no
            // minus-2 shift as in onItemClick.
            mCurPosition = (int) v.getTag();
            showMoreWindow();
        }

        /**
         * Each getter finds its view on first use and caches it on the holder.
         */
        class ViewHolder {
            private View root;
            private ImageView ivMore;
            private TextView tvName, tvAuthor;

            public ViewHolder(View view) {
                root = view;
            }

            public ImageView getIvMore() {
                if (ivMore == null) {
                    ivMore = (ImageView) root.findViewById(R.id.iv_more);
                }
                return ivMore;
            }

            public TextView getTvName() {
                if (tvName == null) {
                    tvName = (TextView) root.findViewById(R.id.tv_dev_name);
                }
                return tvName;
            }

            public TextView getTvAuthor() {
                if (tvAuthor == null) {
                    tvAuthor = (TextView) root.findViewById(R.id.tv_author);
                }
                return tvAuthor;
            }
        }
    }

    /**
     * The window is built once and refreshed for each song: title, and favourite state from
     * isFavorMedia keyed by the song id.
     */
    private void showMoreWindow() {
        if (detailWindow == null) {
            detailWindow = new FavorSingerDetailWindow(mActivity, itemsOnClick);
        }
        HTSongInfo info = list.get(mCurPosition);
        detailWindow.setTitle(info.name);
        isSongFavor = IHTUserMng.getInstance().isFavorMedia(1, info.id);
        detailWindow.setFavor(isSongFavor);
        detailWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT, 0, 0);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The window closes before any action; play and download then work on the mCurPosition
            // set by the more-icon tap.
            detailWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_play:
                    // Single-song playback: play-all is cleared before the PREPARE message.
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
                case R.id.btn_download:
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);
                    break;
                case R.id.btn_cancle_favor:
                    addSongFavor();
                    break;
                case R.id.btn_share:
                    share();
                    break;
                case R.id.btn_add2songlist:
                    addSongList();
                    break;
            }
        }
    };

    private void addSongFavor() {
        HTSongInfo info = list.get(mCurPosition);
        boolean isSongFavor = this.isSongFavor;
    }

    private void updateSongFavor(boolean fromFlag) {
        // A true flag shows the delete toast, false the add toast.
        ToastSNS.show(mActivity, fromFlag ? R.string.delete_success : R.string.add_favor_success);
    }

    private void addSongList() {
        if (addSongListWindow == null) {
            addSongListWindow = new AddSongListWindow(mActivity);
        }
        // The window receives the song at mCurPosition, the row whose more icon was tapped.
        addSongListWindow.setMusicSong(list.get(mCurPosition));
        addSongListWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT, 0, 0);
    }

    private void createNotification() {
    }

    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        HTSongInfo info = list.get(mCurPosition);
        // The song's default URL, its name and its posters are passed to the share window.
        String url = info.getDefaultUrl();
        shareWindow.setShareContent(url, info.name, info.posters, 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Each case lists both the pinned-bar id and the header id, so either copy of a control
        // acts the same way.
        switch (v.getId()) {
            case R.id.cb:
            case R.id.cb2:
                select(v);
                break;
            case R.id.btn_play_all2:
            case R.id.btn_start:
                // Outside manager mode this plays the whole list from index 0; in manager mode it
                // plays only the checked songs.
                if (!isManager) {
                    mIsPlayAll = true;
                    mCurPosition = 0;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                } else {
                    play();
                }
                break;
            case R.id.btn_cancle_favor2:
            case R.id.btn_collect:
                // "-1" is the id favor() assigns when the intent gave none.
                if (mSid.equals("-1")) {
                    ToastSNS.show(mActivity, R.string.format_error);
                } else {
                    if (isFavor) {
                        removeFavor();
                    } else {
                        addFavor();
                    }
                }
                break;
            case R.id.btn_manager2:
            case R.id.btn_manage:
                manager();
                break;
        }
    }

    private void select(View v) {
        // The tapped checkbox drives both copies; checking marks every index 0 to list.size()-1,
        // e.g. 12 songs give keys 0 to 11 set true and a count of 12, while unchecking empties the
        // map.
        CheckBox cb = (CheckBox) v;
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            for (int i = 0; i < list.size(); i++) {
                adapter2.map.put(i, true);
            }
        } else {
            adapter2.map.clear();
        }

        setSelectNum();
        this.cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        cb2.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        adapter2.notifyDataSetChanged();
    }


    private void play() {
        // Entries come out in TreeMap key order, so playback follows list order, not tap order:
        // tapping rows 5 then 2 yields list[2] then list[5].
        infos = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                infos.add(list.get(e.getKey()));
            }
        }
        // An empty selection only shows a toast; mIsPlayAll keeps whatever value it already had.
        if (infos.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }
    }

    private void manager() {
        // Entering installs adapter2, opens the manager window, hides play and collect, and shows
        // the checkboxes and counters in both bars; setSelectNum comes last because it only acts
        // while tvSelectNum is visible.
        if (!isManager) {
            isManager = true;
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
            setSelectNum();
        } else {
            // Leaving unchecks both boxes, clears the selection, dismisses the window and puts the
            // normal adapter back.
            cb.setChecked(false);
            cb2.setChecked(false);
            adapter2.map.clear();
            isManager = false;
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

    private void setSelectNum() {
        // Outside manager mode the counter is hidden and nothing is counted.
        if (tvSelectNum.getVisibility() == View.VISIBLE) {
            int count = 0;
            // Counts only true entries: {0: true, 3: false, 5: true} gives 2, shown after the
            // "selected" string, and enables the window's play button.
            for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
                if (e.getValue()) {
                    count++;
                }
            }
            String s = getString(R.string.selected);
            tvSelectNum.setText(s + count);
            tvSelectNum2.setText(s + count);
            if (managerWindow != null) {
                if (count == 0) {
                    managerWindow.setPlayEnable(false);
                } else {
                    managerWindow.setPlayEnable(true);
                }
            }
        }
    }

    private void showManagerWindow() {
        if (managerWindow == null) {
            // Created once with the batch-action listener below and shown at the bottom centre of
            // the main view.
            managerWindow = new SingerManagerWindow(mActivity, listener);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_favor:
                    // This local list shadows the field, so the song list is reached
                    // through the outer instance.
                    List<HTSongInfo> list = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
                        if (e.getValue()) {
                            list.add(TopListDetailActivity.this.list.get(e.getKey()));
                        }
                    }
                    // The favourite call is given the collected songs and the index of the last
                    // one; with nothing checked it does nothing.
                    if (list.size() != 0) {
                        ToastSNS.show(mActivity, R.string.waiting);
                        favor(list, list.size() - 1);
                    }
                    break;
                case R.id.btn_add:
                    showAddsWindow();
                    break;
                case R.id.btn_play:
                    // Play from the manager window always means play-all over the selection.
                    mIsPlayAll = true;
                    play();
                    break;
                case R.id.btn_download:
                    download();
                    break;
            }
        }
    };
    /**
     * Created on the first MESSAGE_PREPARE_DNLD and reused afterwards.
     */
    protected MusicDownUtils mDnldUtil;
    private Button btnDownload;

    private void addFavor() {
    }

    protected void download() {
        // Checked songs go to DownloadUtils in list order; an empty selection shows the
        // play_select toast instead.
        List<HTSongInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                list.add(TopListDetailActivity.this.list.get(e.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            DownloadUtils utils = new DownloadUtils();
            utils.download(mActivity, list);
        }

    }

    protected void showAddsWindow() {
        if (addsWindow == null) {
            addsWindow = new AddSongsListWindow(mActivity);
        }
        // Same selection rules as download(): list order, and a toast when nothing is checked.
        List<HTSongInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
            if (e.getValue()) {
                list.add(TopListDetailActivity.this.list.get(e.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            addsWindow.setMusicSongs(list);
            addsWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    protected void favor(List<HTSongInfo> list, int i) {
        final HTSongInfo info = list.get(i);
    }

    private void removeFavor() {
    }

    /**
     * Manager-mode rows with a checkbox each; map is keyed by list index and is a TreeMap so
     * iteration runs in ascending index order.
     */
    private class ManagerAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.content_singer_manager_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            // A recycled row must have its checkbox set on every bind; an index missing from the
            // map is shown unchecked.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            holder.tvName.setText(list.get(position).name);
            holder.tvSinger.setText(list.get(position).singer);
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvName, tvSinger;
        }

    }

    /**
     * Hands each loaded picture to mHandler so the ImageView is updated on the main thread; once
     * onDestroy has nulled the handler, the bitmap is recycled since nothing will draw it.
     */
    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.arg1 = position;
                msg.obj = bmp;
                mHandler.sendMessage(msg);
            } else {
                bmp.recycle();
            }
        }
    }
}
