/*
 * Shows one singer's songs in a list under a picture header, loads further pages as the user
 * scrolls, and lets the user play, download, share or collect the songs. onCreate builds the views
 * and two header rows, then initData reads the intent, sets the favorite buttons and fetches the
 * first page with OkHttp. Each response is parsed on the UI thread and appended to mSongList,
 * which both list adapters read. A single Handler carries paging, the header picture, the play and
 * download prompts and song-menu updates as messages. Manage mode swaps in ManagerAdapter, whose
 * position-to-checked map drives play, download, add and favor actions on several songs from a
 * bottom popup.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.iot.sdk.HttpStatus;
import com.baidu.iot.sdk.IoTException;
import com.baidu.iot.sdk.IoTSDKManager;
import com.baidu.iot.sdk.MusicRequestListener;
import com.baidu.iot.sdk.model.MusicPageInfo;
import com.baidu.iot.sdk.model.MusicSong;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIUserSongMenuGet;
import com.telteza.headend.api.IHTAPIUserSongMenuModify;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.UserSongMenuItem;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.Add2SongListWindow;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.BlurUtils;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LocalSongPlayWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The two header views added in onCreate shift every list position by 2, so a song's index in
 * mSongList is always the clicked position minus 2.
 */
@Deprecated
public class SingerDetailActivity extends HTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes for mHandler. handleMessage dispatches on the what value alone, so each code
     * must differ from every other case in its switch.
     */
    protected static final int MESSAGE_ADD_SONG_LIST_SUCCESS=0;
    protected static final int MESSAGE_PREPARE_DNLD = 265;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 263;
    protected static final int MESSAGE_START_PLAY = 264;
    protected static final int MESSAGE_START_DNLD = 272;
    private final int MESSAGE_CONTINUE_DOWNLOAD = 256;
    private final int MESSAGE_VIEWHOLDER_RESETBMP = 257;
    private final int MESSAGE_DELAY_DOWNLOAD_BMP = 258;
    private final int MESSAGE_RESET_PAGE = 259;
    private final int MESSAGE_FAVOR_STAT_CHANGED = 262;
    /**
     * Key under which the singer picture is queued in mPicDownload. handleMessage draws a returned
     * bitmap on the header image only when its key equals this value.
     */
    private final int ALBUM_IMAGE_DOWNLOAD_POSITION = 0x100000;
    /**
     * A page holding fewer than this many songs marks the end of the list in initSongList.
     */
    private final int PAGE_SIZE = 20;
    protected static final int MESSAGE_ADD2SONG_LIST = 0x111;
    protected MusicDownUtils mDnldUtil;
    private String mBaseUrl = null;
    private String mAlbumIconUrl = null;
    private String singer = null;
    /**
     * Zero-based page index. While it is 0, showWaitDialog uses the initial spinner;
     * MediaListViewAdapter.getView advances it before each further request.
     */
    private int mCurPageNum = 0;
    private PictureDownload mPicDownload;
    private int mAlbumType = -1;
    private List<HTSongInfo> mSongList;
    /**
     * When true, no page parameter is added to the URL and getView never requests another page.
     */
    private boolean mNotPage = false;
    /**
     * Set once a page comes back short or a request fails. From then on, getView requests no more
     * pages.
     */
    private boolean mIsEof = false;
    /**
     * Guards against overlapping page requests. getView sets it, and the OkHttp callbacks clear it
     * on the UI thread.
     */
    private boolean mIsDownloading = false;
    private ListView mItemListView;
    private LinearLayout mWaitProgressInit;
    private LinearLayout mWaitProgressDownloadMore;
    private MediaListViewAdapter mItemListAdapter;
    private ImageView mAlbumImageView;
    /**
     * Songs that were checked when play() ran. MESSAGE_START_PLAY reads them in manage mode, after
     * manager() has already cleared the selection map.
     */
    private ArrayList<HTSongInfo> list;
    protected MusicPlayUtils mPlayUtil;
    /**
     * Index into mSongList of the row last tapped outside manage mode. Playback starts from it.
     */
    private int mCurPosition;
    private int notificationId = 0;
    private LocalSongPlayWindow playWindow;
    private Activity mActivity = this;
    /**
     * Tapping a song menu in addWindow posts MESSAGE_ADD2SONG_LIST with the tapped position. The
     * handler passes it to add2SongList, which adds the current song to that menu.
     */
    private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            addWindow.dismiss();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_ADD2SONG_LIST;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        }
    };
    private SingerManagerWindow managerWindow;

    private View.OnClickListener additemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };
    private Add2SongListWindow addWindow;
    private FavorSingerDetailWindow detailWindow;
    /**
     * Actions from the per-song popup opened by the row's more button. Each acts on the song
     * stored in info by OnMoreButtonClickListener.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detailWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_download:
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);//download
                    break;
                case R.id.btn_play:
                    mIsPlayAll = false;
                    Message msg = new Message();
                    msg.what = MESSAGE_PREPARE_PLAY_SONG;
                    // arg1 8 makes the MESSAGE_PREPARE_PLAY_SONG case turn on the device list
                    // before prompting. Clearing mIsPlayAll above limits playback to the single
                    // song.
                    msg.arg1 = 8;
                    mHandler.sendMessage(msg);
                    break;
                case R.id.btn_share:
                    share();
                    break;
                case R.id.btn_add2songlist:
                    showAdd2SongListDialog();
                    break;
                case R.id.btn_cancle_favor:
                    songAddFavor();
                    break;
                default:
                    break;
            }
        }
    };
    private NotificationManager manager;

    private void createNotification() {
    }

    private ArrayList<UserSongMenuItem> mSongMenu;
    private HTSongInfo info;
    private ImageButton ivFavor;
    private TextView tvSelectNum;
    private CheckBox cb;
    private ImageButton ibtnInfoDetail;
    private boolean isFavor;
    private ImageView ivSongBg;
    private RelativeLayout rlSongInfo;
    private ShareWindow shareWindow;
    private Button btnManager;
    private Button btnPallAll;
    private Button btnCancleFavor;
    private boolean mIsPlayAll;
    private Button btnDownload2;
    /**
     * Buttons of the manage-mode popup. Each collects the songs whose entry in mManagerAdapter.map
     * is true. The map is a TreeMap, so the collected songs come out in list order.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_favor:
                    List<HTSongInfo> list = new ArrayList<HTSongInfo>();
                    Iterator<Map.Entry<Integer, Boolean>> iterator = mManagerAdapter.map.entrySet().iterator();
                    for (; iterator.hasNext(); ) {
                        Map.Entry<Integer, Boolean> entry = iterator.next();
                        if (entry.getValue()) {
                            list.add(mSongList.get(entry.getKey()));
                        }
                    }
                    if (list.size() != 0) {
                        ToastSNS.show(mActivity, R.string.waiting);
                        // Passes the last index, so favor starts from the final selected song.
                        favor(list, list.size() - 1);
                    }
                    break;
                case R.id.btn_play:
                    mIsPlayAll = true;
                    play();
                    break;
                case R.id.btn_add:
                    showAddsWindow();
                    break;
                case R.id.btn_download:
                    download();
            }
        }
    };
    private boolean isSongFavor;
    private boolean isManager;
    private ManagerAdapter mManagerAdapter;
    private Button btnManager2;
    private Button btnPallAll2;
    private Button btnCancleFavor2;
    private TextView tvSelectNum2;
    private View btnHead;
    private CheckBox cb2;
    private AddSongsListWindow addsWindow;
    private LinearLayout lLayout;
    private ImageView iv;
    private ImageView bg;
    private AddSongListWindow addSongListWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_detail);
        // On API 19 and later the window draws under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Title comes from the "singer" intent extra, which initData later reuses to build the
        // request URL.
        setTitle(0, getIntent().getStringExtra("singer"));
        mItemListView = (ListView) findViewById(R.id.lv_song_list);
        mWaitProgressInit = (LinearLayout) findViewById(R.id.mediaItemListWaitforInit);
        mWaitProgressDownloadMore = (LinearLayout) findViewById(R.id.mediaItemListMoreDowning);
        mAlbumImageView = (ImageView) findViewById(R.id.iv_song_photo);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        cb = (CheckBox) findViewById(R.id.cb);
        mSongList = new ArrayList<HTSongInfo>();
        mItemListAdapter = new MediaListViewAdapter(mActivity);
        mItemListView.setAdapter(mItemListAdapter);
        mItemListView.setOnItemClickListener(this);
        // 为 mPicDownload 添加监听器
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);
        mDnldThread = new XDnldThreadPool();
        //启动下载线程池
        mDnldThread.startTask();

        //four button
        btnManager = (Button) findViewById(R.id.btn_manager);
        btnPallAll = (Button) findViewById(R.id.btn_play_all);
        Button btnDownload = (Button) findViewById(R.id.btn_download);
        btnCancleFavor = (Button) findViewById(R.id.btn_cancle_favor);
        lLayout = (LinearLayout) findViewById(R.id.llayout);

        //head
        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_singer_detail_head, null);
        // The header layout's child order matters: child 0 is the picture, child 1 the background
        // and child 2 the favor button. Reordering the layout breaks these casts.
        iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
        bg = (ImageView) ((ViewGroup) imgHead).getChildAt(1);
        ivFavor = (ImageButton) ((ViewGroup) imgHead).getChildAt(2);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);

        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        btnPallAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnCancleFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        btnManager.setOnClickListener(this);
        btnPallAll.setOnClickListener(this);
        btnCancleFavor.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        btnPallAll2.setOnClickListener(this);
        btnCancleFavor2.setOnClickListener(this);
        cb2.setOnClickListener(this);
        // Headers are added in this order, so the picture is list position 0 and the button row
        // position 1. onItemClick relies on this order.
        mItemListView.addHeaderView(imgHead);
        mItemListView.addHeaderView(btnHead);
        mItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the picture header at position 0 scrolls out, the fixed bar lLayout
                // appears. It holds the same buttons as the btnHead row, and both sets are wired
                // to onClick above.
                if (firstVisibleItem >= 1) {
                    lLayout.setVisibility(View.VISIBLE);
                } else {
                    lLayout.setVisibility(View.GONE);
                }
            }
        });
        // Runs last because favor() inside initData writes to both button sets, which are only
        // assigned above.
        initData();
    }

    /**
     * Alternative loader that asks the IoTSDKManager music API for the singer's songs by name
     * instead of calling the HTTP endpoint.
     */
    @Deprecated
    private void initDataFromBaidu() {


        favor();


        mSongList.clear();
        mAlbumIconUrl = getIntent().getStringExtra("singer_img");
        if (!mAlbumIconUrl.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP, 200);
        }
        String singer = getIntent().getStringExtra("singer");
        LogUtils.i(SingerDetailActivity.class, "singer is " + singer);
        IoTSDKManager.getInstance().createMusicAPI().querySongSheet(singer, new MusicRequestListener<List<MusicSong>>() {
            @Override
            public void onSuccess(HttpStatus httpStatus, List<MusicSong> musicSongs, MusicPageInfo musicPageInfo) {
                if (musicSongs != null && !musicSongs.isEmpty()) {
                    for (int i = 0; i < musicSongs.size(); i++) {
                        LogUtils.i(SingerDetailActivity.class, "song is " + musicSongs.get(i).name);
                    }
                    List<HTSongInfo> info = new ArrayList<HTSongInfo>();
                    // The SDK songs are converted into HTSongInfo and appended to the list the
                    // adapters read.
                    MusicParser.parseSongListFromBaidu(musicSongs, info);
                    mSongList.addAll(info);
                } else {
                    LogUtils.e(SingerDetailActivity.class, "request failed musicSongs is null");
                }
            }

            @Override
            public void onFailed(HttpStatus httpStatus) {
                LogUtils.e(SingerDetailActivity.class, "request failed ");
            }

            @Override
            public void onError(IoTException e) {
                LogUtils.e(SingerDetailActivity.class, "IoTException is  " + e.getMessage());
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking must be paired: every onResume call here is matched by
        // onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void initData() {

        manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // id becomes "-1" when the intent has no singer_id. It must be set before favor() runs,
        // because favor() looks it up.
        id = String.valueOf(getIntent().getLongExtra("singer_id", -1));
        favor();
        singer = getIntent().getStringExtra("singer");
        LogUtils.i(SingerDetailActivity.class, "singer is " + singer);
        mSongList.clear();
        // Base URL for this singer's song list. initSongList adds the page number to it for every
        // request.
        mBaseUrl = ApiUtils.getApiSingerSongList(singer);
        mAlbumIconUrl = getIntent().getStringExtra("singer_img");
        blurBackGround(mAlbumIconUrl);
        // Expects the intent to carry a singer_img string. A non-empty URL queues the header
        // picture after 200 ms through MESSAGE_DELAY_DOWNLOAD_BMP.
        if (!mAlbumIconUrl.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP, 200);
        }
        initSongList();
    }

    private void initSongList() {
        String apiurl = mBaseUrl;
        // Adds the page key with mCurPageNum, so the first call asks for page 0 and later calls
        // ask for the page getView advanced to.
        if (!mNotPage) {
            apiurl = XLanvitiaCom.checkUrlKeyValue(apiurl, "page", Integer.toString(mCurPageNum));
        }
        LogUtils.i(SingerDetailActivity.class, "apiurl is " + apiurl);
        OkHttpUtils.doGETRequest(apiurl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request also ends paging, so this screen sends no further page requests
                // after an error.
                mIsEof = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItemListAdapter.notifyDataSetChanged();
                        mIsDownloading = false;
                        hideWaitDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp worker thread. Parsing, list changes and view
                // updates are posted to the UI thread because the adapter and views must only
                // change there.
                final String txtJson = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(SingerDetailActivity.class, "response is " + txtJson);
                        List<HTSongInfo> songlist = new ArrayList<>();
                        MusicParser.parseSongList2(txtJson, songlist);
                        LogUtils.i(SingerDetailActivity.class, "songlist is " + songlist.size());
                        // With 20 songs more pages may follow; with 13, mIsEof is set and getView
                        // stops asking.
                        if (songlist.size() < PAGE_SIZE) {
                            mIsEof = true;
                        }
                        if (songlist.size() > 0) {
                            mSongList.addAll(songlist);
                        }
                        mItemListAdapter.notifyDataSetChanged();
                        // Clearing the flag after notifyDataSetChanged lets the next bind of the
                        // last row trigger the following page.
                        mIsDownloading = false;
                        hideWaitDialog();
                    }
                });
            }
        });
    }

    private void favor() {
        // Reads the stored favorite state of this singer's id and shows add or cancel text on both
        // favor buttons. onClick's btn_cancle_favor case branches on isFavor.
        isFavor = IHTUserMng.getInstance().isFavorMedia(3, id);
        btnCancleFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnCancleFavor2.setText(!isFavor ? R.string.add_favor : R.string.cancel_favor);

    }

    /**
     * Glide loads the picture as a Bitmap. RxJava blurs it with radius 8 on the io scheduler, and
     * the result is delivered on the main thread.
     */
    private void blurBackGround(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Observable.just(bitmap)
                                .map(new Func1<Bitmap, Bitmap>() {
                                    @Override
                                    public Bitmap call(Bitmap bitmap) {
                                        return BlurUtils.fastblur(bitmap, 8);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                        ColorMatrix cm = new ColorMatrix();
                                        // 4x5 color matrix that lowers red, green and blue by 50
                                        // each and keeps alpha. A pixel (200, 120, 40) becomes
                                        // (150, 70, 0), because the negative blue result clamps to
                                        // 0.
                                        float array[] = {1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0};
                                        cm.set(array);
                                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                                        drawable.setColorFilter(filter);
                                    }
                                });

                    }
                });
    }

    private void UpdateSongMenu() {
        IHTAPIUserSongMenuGet searcher = new IHTAPIUserSongMenuGet(mActivity);
        searcher.startSearch();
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

    /**
     * Page 0 shows the full-screen initial spinner; later pages show the smaller load-more
     * spinner.
     */
    private void showWaitDialog() {
        if (mCurPageNum == 0) {
            if (mWaitProgressInit.getVisibility() != View.VISIBLE) {
                mWaitProgressInit.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWaitProgressDownloadMore.getVisibility() != View.VISIBLE) {
                mWaitProgressDownloadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both spinners whichever one is showing, so one call covers the first page and later
     * pages.
     */
    private void hideWaitDialog() {
        if (mWaitProgressDownloadMore.getVisibility() != View.GONE) {
            mWaitProgressDownloadMore.setVisibility(View.GONE);
        }
        if (mWaitProgressInit.getVisibility() != View.GONE) {
            mWaitProgressInit.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a URL with ps set to 20 and pn set to the current page through checkUrlKeyValue,
     * unless paging is off.
     */
    private String getCurDownloadUrl() {
        String apiurl = mBaseUrl;
        if (!mNotPage) {
            apiurl = XLanvitiaCom.checkUrlKeyValue(apiurl, "ps", Integer.toString(PAGE_SIZE));
            apiurl = XLanvitiaCom.checkUrlKeyValue(apiurl, "pn", Integer.toString(mCurPageNum));
        }
        LogUtils.i(SingerDetailActivity.class, "--------------->getCurDownloadUrl:apiUrl=" + apiurl);
        return apiurl;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cb:
            case R.id.cb2:
                select(v);
                break;
            case R.id.btn_play_all:
            case R.id.btn_play_all2:
                mIsPlayAll = true;
                // Outside manage mode, playback starts at mCurPosition, which is 0 before any tap,
                // with play-all on. In manage mode, play() first gathers the checked songs and
                // stops if none are checked.
                if (!isManager) {
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                } else {
                    play();
                }

                break;
            case R.id.btn_cancle_favor:
            case R.id.btn_cancle_favor2:
                // One button toggles the favorite state, using the isFavor value that favor() last
                // read.
                if (isFavor) {
                    removeFavor();
                } else {
                    addFavor();
                }
                break;
            case R.id.btn_manager:
            case R.id.btn_manager2:
                manager();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the two check-all boxes in step with the tapped one. Checking marks every loaded song;
     * unchecking drops all entries.
     */
    private void select(View v) {
        CheckBox cb = ((CheckBox) v);
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            for (int i = 0; i < mSongList.size(); i++) {
                // Marks indexes 0 to size-1 at this moment. Songs loaded later start unchecked.
                mManagerAdapter.map.put(i, true);
            }
        } else {
            mManagerAdapter.map.clear();
        }
        setSelectNum();
        this.cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        cb2.setText(!cb.isChecked() ? R.string.check_all : R.string.cancel);
        mManagerAdapter.notifyDataSetChanged();
    }

    private void play() {
        list = new ArrayList<>();
        // The selection is read through a raw iterator cast back to Integer-Boolean entries. Only
        // true values count as selected.
        Iterator it = mManagerAdapter.map.entrySet().iterator();
        for (; it.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) it.next();
            if (entry.getValue()) {
                list.add(mSongList.get(entry.getKey()));
            }
        }
        // An empty selection shows a hint and sends no play message, so the manage popup stays
        // open.
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
            return;
        }
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);

    }

    /**
     * Toggles manage mode. Entering it creates ManagerAdapter once and opens the bottom popup.
     * Both button sets switch to cancel and select-all, and the list is bound to the selection
     * adapter. Leaving it reverses each step and clears the selection.
     */
    private void manager() {
        if (!isManager) {
            isManager = true;
            if (mManagerAdapter == null) {
                mManagerAdapter = new ManagerAdapter();
            }
            showManagerWindow();

            //change1
            btnManager.setText(R.string.cancel);
            btnPallAll.setVisibility(View.GONE);
            btnCancleFavor.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);

            //change2
            btnManager2.setText(R.string.cancel);
            btnPallAll2.setVisibility(View.GONE);
            btnCancleFavor2.setVisibility(View.GONE);
            cb2.setVisibility(View.VISIBLE);

            // Swapping adapters keeps the two header views, so the position offset of 2 still
            // holds in manage mode.
            mItemListView.setAdapter(mManagerAdapter);
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            setSelectNum();
        } else {
            cb.setChecked(false);
            cb2.setChecked(false);
            // The selection is dropped here. Callers that need it afterwards, such as
            // MESSAGE_START_PLAY, must copy it into list first.
            mManagerAdapter.map.clear();
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
            isManager = false;
            // showManagerWindow has always run on the way into manage mode, so managerWindow is
            // set by the time it is dismissed here.
            managerWindow.dismiss();

            //change1
            btnPallAll.setVisibility(View.VISIBLE);
            btnManager.setText(R.string.Management);
            cb.setVisibility(View.GONE);
            btnCancleFavor.setVisibility(View.VISIBLE);

            //change2
            btnPallAll2.setVisibility(View.VISIBLE);
            btnManager2.setText(R.string.Management);
            cb2.setVisibility(View.GONE);
            btnCancleFavor2.setVisibility(View.VISIBLE);

            mItemListView.setAdapter(mItemListAdapter);

        }
    }

    /**
     * Counts only true entries, since toggling a row off leaves a false entry in the map. Updates
     * nothing unless the count label is visible, which is only in manage mode.
     */
    private void setSelectNum() {
        if (tvSelectNum.getVisibility() == View.VISIBLE) {
            int count = 0;
            Iterator<Map.Entry<Integer, Boolean>> entries = mManagerAdapter.map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Boolean> e = entries.next();
                if (e.getValue()) {
                    count++;
                }
            }
            String s = getString(R.string.selected);
            tvSelectNum.setText(s + count);
            tvSelectNum2.setText(s + count);
            // The popup's play button is enabled only while at least one song is checked.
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
        // The popup is built once with listener and reused on each entry into manage mode.
        if (managerWindow == null) {
            managerWindow = new SingerManagerWindow(mActivity, listener);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void addFavor() {
    }

    /**
     * Collects the checked songs in list order and hands them to DownloadUtils. An empty selection
     * only shows the select hint.
     */
    protected void download() {
        List<HTSongInfo> list = new ArrayList<HTSongInfo>();
        Iterator<Map.Entry<Integer, Boolean>> iterator = mManagerAdapter.map.entrySet().iterator();
        for (; iterator.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                list.add(mSongList.get(entry.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
            return;
        }
        DownloadUtils utils = new DownloadUtils();
        utils.download(mActivity, list);
    }

    private String id;


    private void showAdd2SongListDialog() {

    }

    /**
     * Builds the add-to-menu popup once, then fills it with the currently checked songs. With
     * nothing checked it shows a hint and does not open.
     */
    protected void showAddsWindow() {
        if (addsWindow == null) {
            addsWindow = new AddSongsListWindow(mActivity);
        }
        List<HTSongInfo> list = new ArrayList<>();
        Iterator<Map.Entry<Integer, Boolean>> iterator = mManagerAdapter.map.entrySet().iterator();
        for (; iterator.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                list.add(mSongList.get(entry.getKey()));
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
            return;
        }
        addsWindow.setMusicSongs(list);
        addsWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void favor(List<HTSongInfo> list, int i) {
        HTSongInfo info = list.get(i);
    }

    /**
     * Rebuilds the target menu's song ids as a comma-joined string and appends the current song.
     * For existing ids 5 and 9 and info.id "12" the result is "5,9,12"; an empty menu gives "12".
     */
    protected void add2SongList(int position) {
        String musics_str = null;
        List<UserSongMenuItem.UserSongMenuMusicItem> item = mSongMenu.get(position).mMusicItemList;
        for (int i = 0; i < item.size(); i++) {
            if (musics_str == null) {
                musics_str = Integer.toString(item.get(i).id);
            } else {
                musics_str += "," + Integer.toString(item.get(i).id);
            }
        }
        if (musics_str == null) {
            musics_str = info.id;
        } else {
            musics_str += "," + info.id;
        }
        UserSongMenuItem menu = mSongMenu.get(position);
        // The modify request resends the menu's own id, name, description, image and tag, so only
        // its song list changes.
        IHTAPIUserSongMenuModify searcher = new IHTAPIUserSongMenuModify(mActivity, menu.id, menu.name, menu.desc, false, menu.imgurl, menu.tag, musics_str, 0);

        searcher.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
            @Override
            public void onIHTCallEnd(IHTAPIBase searcher) {
                // Only a successful call posts MESSAGE_ADD_SONG_LIST_SUCCESS, which reloads the
                // song menus and shows a toast. Failure is silent.
                if (searcher.isSuccess()) {
                    mHandler.sendEmptyMessage(MESSAGE_ADD_SONG_LIST_SUCCESS);

                }
            }

            @Override
            public void onIHTCallBegin() {

            }
        });
        searcher.startSearch();
    }

    private void songAddFavor() {
        if (isSongFavor) {
        } else {
        }
    }

    private XDnldThreadPool mDnldThread;

    private void removeFavor() {

    }

    /**
     * Requires info to be set first. OnMoreButtonClickListener stores the row's song there just
     * before calling this.
     */
    private void showMoreWindow() {
        if (detailWindow == null) {
            detailWindow = new FavorSingerDetailWindow(mActivity, itemsOnClick);
        }

        detailWindow.setTitle(info.name);
        // The song's favor state is read each time the popup opens, so songAddFavor sees the value
        // shown in the popup.
        isSongFavor = IHTUserMng.getInstance().isFavorMedia(1, info.id);
        detailWindow.setFavor(isSongFavor);
        detailWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        // Shares the song's default URL together with its name and poster.
        String url = info.getDefaultUrl();
        shareWindow.setShareContent(url, info.name, info.posters, 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private View imgHead;

    /**
     * Positions 0 and 1 are the headers and are ignored. Outside manage mode, a tap records the
     * song and starts single-song play. In manage mode it flips the row's checked state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position >= 2) {//0,1
            int pos = position - 2;//去除两个 header
            if (!isManager) {
                mCurPosition = pos;
                mIsPlayAll = false;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
            } else {
                // A missing entry becomes true, true becomes false and false becomes true.
                mManagerAdapter.map.put(pos, mManagerAdapter.map.containsKey(pos) == true ? !mManagerAdapter.map.get(pos) : true);
                setSelectNum();
                mManagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives finished picture downloads and passes the bitmap and its key to mHandler, so the
     * view update happens in handleMessage.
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
                // With no handler to take the bitmap, it is recycled here so its pixel memory is
                // freed.
                bmp.recycle();
            }
        }
    }

    /**
     * Normal-mode adapter over mSongList. Binding the last loaded row also triggers loading of the
     * next page.
     */
    private class MediaListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MediaListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The holder saves the
            // findViewById lookups on later binds.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.local_song_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.textViewDesc = (TextView) convertView.findViewById(R.id.tv_song_infro);
                holder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                // A click listener is attached once per inflated row. The row's song reaches it
                // through the btnMore tag set on every bind below.
                holder.btnMore.setOnClickListener(new OnMoreButtonClickListener());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HTSongInfo info = mSongList.get(position);
            holder.textView.setText(info.name);
            // When mAlbumType is 3, the description is not set and keeps whatever the recycled row
            // last showed.
            if (mAlbumType != 3) {
                holder.textViewDesc.setText(info.singer);
            }
            holder.btnMore.setTag(info);
            if (!mNotPage) {
                // The next page is requested when the last loaded row is bound, paging has not
                // ended and no request is in flight. With 20 songs, binding row 19 sets page 1,
                // and the request runs 200 ms later. removeMessages keeps at most one such request
                // pending.
                if (!mIsEof && mIsDownloading == false && position >= mSongList.size() - 1) {
                    mIsDownloading = true;
                    mCurPageNum++;
                    mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
                }
            }
            return convertView;
        }
    }


    /**
     * Row views of MediaListViewAdapter, reused through the convertView tag.
     */
    private class ViewHolder {
        TextView textView;
        TextView textViewDesc;
        ImageButton btnMore;
    }

    /**
     * Manage-mode adapter over the same mSongList. Each row shows a checkbox whose state comes
     * from map.
     */
    private class ManagerAdapter extends BaseAdapter {

        /**
         * Keyed by index in mSongList. TreeMap keeps the keys ascending, so every selection walk
         * returns songs in list order. A false value means the row was toggled off.
         */
        private Map<Integer, Boolean> map = new TreeMap<>();

        @Override
        public int getCount() {
            return mSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflates against parent without attaching, so the row's layout parameters from
                // the XML apply.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.content_singer_manager_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            holder.tvName.setText(mSongList.get(position).name);
            holder.tvSinger.setText(mSongList.get(position).singer);
            // The checkbox is reset on every bind because recycled rows would otherwise show
            // another song's state. A row with no entry shows unchecked.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvName;
            TextView tvSinger;

        }

    }

    /**
     * The more button of a normal-mode row. It takes the song from the button's tag and opens the
     * per-song popup for it.
     */
    private class OnMoreButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            info = (HTSongInfo) v.getTag();
            showMoreWindow();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page downloads and the picture workers end with the page.
        mDnldThread.stopTask();
        mPicDownload.release();

        // The manage popup is dismissed and released so it does not outlive the activity's window.
        if (managerWindow != null) {
            managerWindow.dismiss();
            managerWindow = null;
        }
    }

    /**
     * Opens the single-song add-to-menu popup for the song in info, building the popup on first
     * use.
     */
    private void addSongList() {
        if (addSongListWindow == null) {
            addSongListWindow = new AddSongListWindow(mActivity);
        }

        addSongListWindow.setMusicSong(info);
        addSongListWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

    }

    /**
     * Created while the activity is constructed on the main thread, so every message below is
     * handled on the main looper and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 204:
                    // Plays the songs gathered by play(), starting from the first, with play-all
                    // on.
                    mPlayUtil.playSong(list, 0, true);
                    break;
                case MESSAGE_PREPARE_PLAY_SONG:
                    // The play helper is created once and given this handler with
                    // MESSAGE_START_PLAY as its callback code.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }
                    if (msg.arg1 == 8) {
                        mPlayUtil.setShowDevList(true);
                    }
                    // With a valid device the helper shows its play dialog. Otherwise
                    // MESSAGE_START_PLAY is sent straight away with arg1 0.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    Log.e("xwk_text", "mSongList size " + mSongList.size() + "position " + mCurPosition);
                    // In manage mode, manager() first leaves that mode, clearing the map and
                    // restoring the normal adapter. The songs to play were already copied into
                    // list by play().
                    if (!isManager) {
                        mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
                    } else {
                        manager();
                        mPlayUtil.playSong(list, 0, mIsPlayAll);
                    }

                    break;
                case MESSAGE_PREPARE_DNLD:
                    // The download helper is created once and given this handler with
                    // MESSAGE_START_DNLD as its callback code. Without a valid device,
                    // MESSAGE_START_DNLD follows at once with arg1 0.
                    if (mDnldUtil == null) {
                        mDnldUtil = new MusicDownUtils(mActivity, mHandler, MESSAGE_START_DNLD);
                    }
                    if (mDnldUtil.isDeviceValid()) {
                        mDnldUtil.showPlayDialog();
                    } else {
                        Message go = obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_DNLD;
                        sendMessage(go);
                    }
                    break;
                case MESSAGE_START_DNLD:
                    // arg1 from the prompt is passed as the position argument for downloading the
                    // song in info. The waiting toast shows only when the download starts.
                    int pos = msg.arg1;
                    if (mDnldUtil.startDnldMusic(info, null, pos)) {
                        ToastSNS.show(mActivity, R.string.waiting);
                    }
                    break;
                case MESSAGE_FAVOR_STAT_CHANGED:
                    mItemListAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_CONTINUE_DOWNLOAD:
                    // Fetches the page that getView just selected. The spinners are hidden again
                    // when the response or failure arrives.
                    initSongList();
                    break;
                case MESSAGE_VIEWHOLDER_RESETBMP:
                    Bitmap bmp = (Bitmap) msg.obj;
                    // Only the bitmap queued under the singer-picture key is drawn, onto the
                    // header image iv.
                    if (ALBUM_IMAGE_DOWNLOAD_POSITION == msg.arg1) {
                        BitmapUtils.setBitmap(mActivity, iv, bmp);
                    }
                    break;
                case MESSAGE_DELAY_DOWNLOAD_BMP:
                    // Queues the singer picture URL under its fixed key once the delay from
                    // initData has passed.
                    if (mAlbumIconUrl != null) {
                        mPicDownload.add(ALBUM_IMAGE_DOWNLOAD_POSITION, mAlbumIconUrl);
                    }
                    break;
                case MESSAGE_ADD2SONG_LIST:
                    ToastSNS.show(mActivity, R.string.waiting);
                    add2SongList(msg.arg1);
                    break;
                case MESSAGE_ADD_SONG_LIST_SUCCESS:
                    UpdateSongMenu();
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                    break;
                case 0x6666:
                    favor();
                    break;
                case 0x7777:
                    ToastSNS.show(mActivity, R.string.delete_success);
                    updateFavor();
                    break;
                case 0x8888:
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                    updateFavor();
                    break;
            }
        }
    };


}
