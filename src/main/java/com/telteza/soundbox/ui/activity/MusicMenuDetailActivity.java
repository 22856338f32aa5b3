/*
 * Shows the songs of one song menu or singer, named by intent extras, and lets the user play,
 * download, favor, share or add them to lists. onCreate reads the extras into songMenuInfo and
 * sets up a ListView with two header rows. It then fetches the first page over HTTP. The response
 * is parsed on the UI thread and appended to mSongList, which both list adapters read. mHandler
 * runs on the main thread and carries page requests, album art, and the prepare-then-start steps
 * for playing and downloading. Manager mode swaps in a checkbox adapter whose position-keyed map
 * holds the selection that the batch play, download and add actions read.
 */
package com.telteza.soundbox.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.representer.MusicPageRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.BitmapUtils;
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
import com.telteza.soundbox.view.IFavorView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

@Deprecated
public class MusicMenuDetailActivity extends HTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,IFavorView{

    /**
     * Message ids handled by mHandler. The values must stay distinct from each other and from the
     * other cases in its switch.
     */
    private final int MESSAGE_CONTINUE_DOWNLOAD = 0x0100;
    private final int MESSAGE_VIEWHOLDER_RESETBMP = 0x0101;
    private final int MESSAGE_DELAY_DOWNLOAD_BMP = 0x0102;
    private final int MESSAGE_RESET_PAGE = 0x0103;
    private ListView mItemListView;
    private MediaListViewAdapter mItemListAdapter;
    private List<HTSongInfo> mSongList;
    private static final int MESSAGE_PREPARE_PLAY_SONG = 0x0108;
    private static final int MESSAGE_START_PLAY = MESSAGE_PREPARE_PLAY_SONG+1;
    private final int MESSAGE_FAVOR_STAT_CHANGED = 0x0106;
    /**
     * Key passed to mPicDownload for the menu poster. The bitmap branch of mHandler draws only
     * results that carry this key and drops any others.
     */
    private final int ALBUM_IMAGE_DOWNLOAD_POSITION =0x0100000;

    /**
     * Page size written as the "ps" query value in getCurDownloadUrl.
     */
    private final int PAGE_SIZE = 20;
    private boolean mIsPlayAll;							// true:play all songs
    private LinearLayout mWaitProgressInit   		= null;
    private LinearLayout mWaitProgressDownloadMore  		= null;
    /**
     * Index into mSongList of the song being acted on. Row taps and the per-row more button set
     * it; single-song play, download, favor, share and add-to-list read it.
     */
    private int mCurPosition;
    protected MusicPlayUtils mPlayUtil;
    private FavorSingerDetailWindow detailWindow;
    private SingerManagerWindow managerWindow;
    private AddSongsListWindow addsWindow;
    private AddSongListWindow addSongListWindow;
    private LocalSongPlayWindow playWindow;
    private ImageView mAlbumImageView;
    private CheckBox cb;private CheckBox cb2;
    private Button btnManager;private Button btnManager2;
    private TextView tvSelectNum;private TextView tvSelectNum2;
    private Button btnPallAll;private Button btnPallAll2;
    private HTSongMenuInfo songMenuInfo;
    private RelativeLayout rlSongInfo;
    private TextView tvSongName;
    private TextView tvSongInfo;
    private ImageView ivSongBg;
    private ImageButton ibtnInfoDetail;
    /**
     * True while the checkbox adapter is installed. It changes how play-all, row taps and
     * MESSAGE_START_PLAY behave.
     */
    private boolean isManager;
    private ManagerAdapter mManagerAdapter;
    private PictureDownload 		      mPicDownload;
    /**
     * Selected songs collected by play(), in ascending row order. MESSAGE_START_PLAY reads it in
     * manager mode, and so does message 204.
     */
    private ArrayList<HTSongInfo> list;
    private boolean isSongFavor;
    /**
     * Created while the activity is constructed, so it is bound to the main looper. Every case
     * here may touch views and adapters.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x8888: {
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                    updateFavor();
                } break;

                case 0x7777: {
                    ToastSNS.show(mActivity, R.string.delete_success);
                    updateFavor();
                } break;

                case MESSAGE_VIEWHOLDER_RESETBMP: {
                    Bitmap bmp   = (Bitmap)msg.obj;
                    if (ALBUM_IMAGE_DOWNLOAD_POSITION == msg.arg1) {
                        // The poster is drawn into the first child of the inflated image header,
                        // not into mAlbumImageView.
                        ImageView iv = (ImageView)((ViewGroup)imgHead).getChildAt(0) ;
                        BitmapUtils.setBitmap(MusicMenuDetailActivity.this,iv, bmp);
                    }else {
                        return;
                    }
                } break;

                // Queues the menu poster for download, 200 ms after onCreate posts this message.
                case MESSAGE_DELAY_DOWNLOAD_BMP:
                    if (songMenuInfo.getPoster() !=null){
                        mPicDownload.add(ALBUM_IMAGE_DOWNLOAD_POSITION,songMenuInfo.getPoster());
                    }
                    break;

                case MESSAGE_FAVOR_STAT_CHANGED:
                    mItemListAdapter.notifyDataSetChanged();
                    break;

                // Posted by the list adapter when the last row is bound. It advances the page
                // number before the fetch, because getRequestUrl reads mCurPageNum.
                case MESSAGE_CONTINUE_DOWNLOAD:
                    mCurPageNum++;
                    gotoDownloadOnepage();
                    break;

                // Step one of playback. The player helper is created once and reused. arg1 == 8
                // comes only from the more window's play button and asks the helper to show its
                // device list. When the helper reports no valid device, MESSAGE_START_PLAY is sent
                // at once with arg1 0 and no dialog.
                case MESSAGE_PREPARE_PLAY_SONG: {
                    if(null == mPlayUtil) {
                        mPlayUtil = new MusicPlayUtils(MusicMenuDetailActivity.this, mHandler, MESSAGE_START_PLAY);
                    }

                    if(msg.arg1 == 8){
                        mPlayUtil.setShowDevList(true);
                    }
                    if(mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                } break;

                // In normal mode this plays from mCurPosition, either the whole list or one song
                // depending on mIsPlayAll. In manager mode, manager() first toggles manager mode
                // off and restores the normal list, then the selected songs in list are played
                // from their first entry.
                case MESSAGE_START_PLAY:{
                    if (!isManager){
                        mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
                    }else {
                        manager();
                        mPlayUtil.playSong(list,0,mIsPlayAll);
                    }


                } break;

                // Same prepare pattern as playback: the download helper is created once, shows its
                // dialog when a device is valid, and otherwise goes straight to MESSAGE_START_DNLD
                // with arg1 0.
                case MESSAGE_PREPARE_DNLD: {
                    if(null == mDnldUtil) {
                        mDnldUtil = new MusicDownUtils(MusicMenuDetailActivity.this, mHandler, MESSAGE_START_DNLD);
                    }
                    if(mDnldUtil.isDeviceValid()) {
                        mDnldUtil.showPlayDialog();
                    } else {
                        Message go = obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_DNLD;
                        sendMessage(go);
                    }
                } break;

                case MESSAGE_START_DNLD:{
                    // arg1 carries the download type on to startDnldMusic for the song at
                    // mCurPosition. The toast appears only when that call returns true.
                    int type = msg.arg1;
                    if (mDnldUtil.startDnldMusic(mSongList.get(mCurPosition),null, type)){
                        ToastSNS.show(mActivity,R.string.downloading);
                    }
                }break;

                case 204:
                    // Plays the selected songs as a whole list from index 0.
                    mPlayUtil.playSong(list, 0, true);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Created lazily by the MESSAGE_PREPARE_DNLD case and reused afterwards.
     */
    protected MusicDownUtils mDnldUtil;
    protected final static int MESSAGE_PREPARE_DNLD = 0x0110;
    protected final static int MESSAGE_START_DNLD = MESSAGE_PREPARE_DNLD +1;
    private NotificationManager manager;
    private XDnldThreadPool mDnldThread;
    private String mBaseUrl = null;
    /**
     * Read from the "recommend_position" extra, with 0 when the extra is absent.
     */
    private int recommend_position = -1;
    /**
     * Zero-based page index. Zero picks the full-screen spinner in showWaitDialog; any higher page
     * picks the load-more spinner.
     */
    private int mCurPageNum =0;
    /**
     * The row adapter fills the singer line only when this is not 3.
     */
    private int mAlbumType = -1;
    /**
     * Set for singer menus. While true, the adapter never asks for another page.
     */
    private boolean mNotPage = false;
    /**
     * Set once a response parses to no songs. While true, no further pages are requested.
     */
    private boolean mIsEof  = false;
    /**
     * True from the start of a request until a response is handled. It stops the adapter from
     * posting overlapping page requests.
     */
    private boolean mIsDownloading =false;
    private Context mActivity;
    /**
     * Header views added to the ListView in order: imgHead at list position 0, btnHead at 1.
     */
    private View imgHead;
    private View btnHead;
    private LinearLayout lLayout;
    private Button btnDownload;
    private Button btnCancleFavor;private Button btnCancleFavor2;
    String[] baiduRankWords;
    private int page = 0;
    private int notificationId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.fragment_music_menu_detail);
        mActivity = this;
        baiduRankWords = getResources().getStringArray(R.array.song_menu_words);
        songMenuInfo = new HTSongMenuInfo();
        // The type extra must be present and numeric: Integer.valueOf throws
        // NumberFormatException on null or bad text, which would end onCreate.
        songMenuInfo.setId(getIntent().getStringExtra("recommend_id"));
        songMenuInfo.setTitle(getIntent().getStringExtra("recommend_title"));
        songMenuInfo.setPoster(getIntent().getStringExtra("recommend_img"));
        songMenuInfo.setType(Integer.valueOf(getIntent().getStringExtra("recommend_type")));
        // Read here but not passed to any other shown method.
        recommend_position = getIntent().getIntExtra("recommend_position",0);
        // Shows the menu title in the base activity's title bar.
        setTitle(0,songMenuInfo.getTitle());
        mItemListView = (ListView) findViewById(R.id.lv_song_list);
        mWaitProgressInit = (LinearLayout) findViewById(R.id.mediaItemListWaitforInit);
        mWaitProgressDownloadMore = (LinearLayout) findViewById(R.id.mediaItemListMoreDowning);
        mAlbumImageView = (ImageView) findViewById(R.id.iv_song_photo);
        rlSongInfo = (RelativeLayout) findViewById(R.id.rl_song_info);
        tvSongName = (TextView) findViewById(R.id.tv_song_menu_name);
        tvSongInfo = (TextView) findViewById(R.id.tv_song_info);
        ivSongBg = (ImageView) findViewById(R.id.iv_song_bg);
        ibtnInfoDetail = (ImageButton) findViewById(R.id.ibtn_info_detail);
        cb = (CheckBox) findViewById(R.id.cb);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mSongList = new ArrayList<HTSongInfo>();
        mItemListAdapter = new MediaListViewAdapter(mActivity);
        lLayout = (LinearLayout) findViewById(R.id.llayout);
        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_image_head,null);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head,null);
        // btnHead holds a second copy of the checkbox, manager, favor, play-all and count
        // controls. Each handler below updates both copies so they stay in step.
        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        btnCancleFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        btnPallAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        mItemListView.addHeaderView(imgHead);
        mItemListView.addHeaderView(btnHead);
        mItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible item is past the image header (index 0), the pinned
                // lLayout bar is shown in place of the scrolled header. When the image header is
                // back in view, the bar is hidden.
                if (firstVisibleItem>=1){
                    lLayout.setVisibility(View.VISIBLE);
                }
                else lLayout.setVisibility(View.GONE);

            }
        });
        mItemListView.setAdapter(mItemListAdapter);
        mItemListView.setOnItemClickListener(this);
        // Album art loader; it reports finished bitmaps through OnMediaPictureDownloadListener.
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);
        // Download thread pool, started for the activity's lifetime.
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        btnManager = (Button) findViewById(R.id.btn_manager);
        btnPallAll = (Button) findViewById(R.id.btn_play_all);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnCancleFavor = (Button) findViewById(R.id.btn_cancle_favor);
        ibtnInfoDetail.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        btnPallAll.setOnClickListener(this);
        btnCancleFavor.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        btnPallAll2.setOnClickListener(this);
        btnCancleFavor2.setOnClickListener(this);
        cb2.setOnClickListener(this);



        manager=(NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // A list-type menu starts from page 0 with an empty list and cleared paging flags. A
        // singer menu is marked as not paged, so only the first request is made.
        if (songMenuInfo.getSongType()== MusicType.TYPE_MPLIST  ){

            mSongList.clear();
            mCurPageNum    = 0;
            mIsDownloading = false;
            mIsEof         = false;
        } else if (songMenuInfo.getSongType() == MusicType.TYPE_SINGER){
            mNotPage = true;

        }
        // The poster is requested through the handler after 200 ms, not directly.
        if (songMenuInfo.getPoster()!=null){
            mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP,200);
        }
        // Fetches the first page: page 0 for list menus, the singer URL for singer menus.
        gotoDownloadOnepage();
        // Each favor button reads "cancel favor" when a favor record already exists for this
        // menu's type and id, and "add favor" otherwise.
        btnCancleFavor.setText(IHTUserMng.getInstance().findFavor(songMenuInfo.getSongType(),songMenuInfo.getId())!=null?getString(R.string.cancel_favor):getString(R.string.add_favor));
        btnCancleFavor2.setText(IHTUserMng.getInstance().findFavor(songMenuInfo.getSongType(),songMenuInfo.getId())!=null?getString(R.string.cancel_favor):getString(R.string.add_favor));

    }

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

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void setMusicPageModel() {
        super.setMusicPageModel();
        LogUtils.d(MusicMenuDetailActivity.class,"SetMusicPageResenter");
        // Gives this screen its own representer and turns on its favor model.
        musicPageRepresenter = new MusicPageRepresenter();
        musicPageRepresenter.getMusicPageModel().enableFavorModel();
    }

    @Override
    public void setMusicPageView() {
        super.setMusicPageView();
        // Registers this activity as the representer's favor view, which is the IFavorView whose
        // setFavorView is overridden below.
        musicPageRepresenter.getMusicPageView().setFavorView(this);
    }

    private void gotoDownloadOnepage() {
        // Sets the busy flag and shows a spinner before the request. The flag is cleared only in
        // onResponse.
        final String url = getRequestUrl();
        LogUtils.i(MusicMenuDetailActivity.class,"url is "+url);
        mIsDownloading = true;
        showWaitDialog();
        OkHttpUtils.doGETRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the list is left as it was and only the spinner is cleared; no
                // later page is asked for (mIsDownloading stays set).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItemListAdapter.notifyDataSetChanged();
                        hideWaitDialog();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response okResponse) throws IOException {
                // The body is read on the OkHttp callback thread. Parsing and list changes are
                // then posted to the UI thread, because the adapters read mSongList there.
                final String txtJson = okResponse.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final List<HTSongInfo> songList = new ArrayList<>();
                        LogUtils.i(MusicMenuDetailActivity.class,"texJson is "+txtJson + "songlist size s"+songList.size());
                        // Fills the new local list, which is then appended to the shown songs, so
                        // earlier pages are kept.
                        MusicParser.parseSongList2(txtJson, songList);
                        LogUtils.i(MusicMenuDetailActivity.class,"texJson is "+txtJson + "songlist size s"+songList.size());
                        if (songList.size()>0) {
                            LogUtils.i(MusicMenuDetailActivity.class,"after parse songlist is "+songList.get(0).toString());
                        }
                        // An empty parse leaves the current list untouched and ends the paging. The
                        // spinner is still hidden below.
                        mIsDownloading = false;
                        if (songList.size()>0){
                            mSongList.addAll(songList);
                        }else {
                            mIsEof = true;
                            LogUtils.i(MusicMenuDetailActivity.class,"songlist is empty");
                        }
                        mItemListAdapter.notifyDataSetChanged();
                        // The manager adapter exists only after manager mode was first entered.
                        // Either adapter may be the one installed, so both are refreshed.
                        if (mManagerAdapter != null) {
                            mManagerAdapter.notifyDataSetChanged();
                        }
                        hideWaitDialog();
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
    void onServiceBinded() {

    }

    @Override
    public void setFavorView(final boolean isFavor, final HTFavorInfo info) {
        // The log line reads info's fields before the isDestroyed check.
        LogUtils.d(MusicMenuDetailActivity.class," set Favor :"+info.type+
                "favor id:"+info.favorId+"info media id:"+info.mediaId);
        if (isDestroyed()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastSNS.show(MusicMenuDetailActivity.this,isFavor?
                        getString(R.string.add_favor_success):getString(R.string.delete_success));
                // The toast is always shown, but the menu favor buttons are relabelled only when
                // the changed favor is of a list type.
                if(MusicType.isList(info.type)) {
                    btnCancleFavor.setText(isFavor? getString(R.string.cancel_favor):getString(R.string.add_favor));
                    btnCancleFavor2.setText(isFavor? getString(R.string.cancel_favor):getString(R.string.add_favor));
                }
            }
        });
    }

    @Override
    public void updateFavorlistView(List<HTFavorInfo> favorlist) {

    }

    @Override
    public void notifyFavorStatus(int code, String msg) {

    }

    /**
     * Picks the spinner by page number. For example, with mCurPageNum 0 the full-screen init
     * spinner is shown; after the first MESSAGE_CONTINUE_DOWNLOAD it is 1, and the smaller
     * load-more spinner is shown.
     */
    private void showWaitDialog()
    {
        if ( 0 == mCurPageNum ) {
            if (mWaitProgressInit.getVisibility() != View.VISIBLE) {
                mWaitProgressInit.setVisibility(View.VISIBLE);
            }
        }else{
            if  (mWaitProgressDownloadMore.getVisibility() !=View.VISIBLE) {
                mWaitProgressDownloadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideWaitDialog()
    {
        if  (mWaitProgressDownloadMore.getVisibility() !=View.GONE) {
            mWaitProgressDownloadMore.setVisibility(View.GONE);
        }
        if (mWaitProgressInit.getVisibility() != View.GONE) {
            mWaitProgressInit.setVisibility(View.GONE);
        }
    }
    private String getRequestUrl(){
        String apiUrl = mBaseUrl;
        if (songMenuInfo.getSongType()== MusicType.TYPE_MPLIST  ){
            // Type 2 asks the by-name API for this menu's songs, page mCurPageNum.
            // Type 3 uses the singer id. Any other type falls back to mBaseUrl.
            apiUrl = ApiUtils.getApiGedanSongList(songMenuInfo.getTitle(),mCurPageNum);
        } else if (songMenuInfo.getSongType() == MusicType.TYPE_SINGER){
            apiUrl = ApiUtils.getApiSingerSongList(songMenuInfo.getId());
        }
        return apiUrl;
    }
    @Deprecated
    private String getCurDownloadUrl(){
        // Builds a paged URL: the menu or singer URL, with "ps" set to PAGE_SIZE (20) and "pn" set
        // to the current page number through checkUrlKeyValue.
        String apiUrl = mBaseUrl;
        if (songMenuInfo.getSongType()== MusicType.TYPE_MPLIST  ){
            apiUrl = ApiUtils.getApiGeDanSongList(String.valueOf(songMenuInfo.getId()));
        } else if (songMenuInfo.getSongType() == MusicType.TYPE_SINGER){
            apiUrl = ApiUtils.getApiSingerSongList(songMenuInfo.getId());
        }
        apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "ps", Integer.toString(PAGE_SIZE));
        apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "pn", Integer.toString(mCurPageNum));
        LogUtils.d(MusicMenuDetailActivity.class, "go down :"+apiUrl);

        return apiUrl;
    }

    /**
     * Normal row adapter over mSongList, using a view holder kept in each row's tag.
     */
    private class MediaListViewAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public MediaListViewAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return mSongList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.local_song_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                viewHolder.textViewDesc = (TextView) convertView.findViewById(R.id.tv_song_infro);
                viewHolder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                // A row view gets one click listener when it is inflated. The listener reads the
                // position from the button's tag, which is reset on every bind below, so a
                // recycled row still reports the right index.
                viewHolder.btnMore.setOnClickListener(new OnMoreButtonClickListener());

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            LogUtils.d(MusicMenuDetailActivity.class,"msonglist is "+String.valueOf(mSongList));
            HTSongInfo songInfo = mSongList.get(position);

            viewHolder.textView.setText(songInfo.name);
            // The singer text is set only in this branch; when it is skipped the text view keeps
            // whatever it showed before.
            if(mAlbumType != 3){
                viewHolder.textViewDesc.setText(songInfo.singer);
            }

            viewHolder.btnMore.setTag(position);
            // reaching the last row requests the next page
            if (!mNotPage && !mIsEof && !mIsDownloading && ((position) >= mSongList.size() - 1)) {
                // Any pending request is removed before posting a new one. Repeated binds of the
                // last row within 200 ms therefore collapse into one message, which asks for the
                // next page.
                mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                // For example, with 20 songs loaded, binding row 19 posts the message. The handler
                // then raises mCurPageNum from 0 to 1 and fetches again, and mIsDownloading blocks
                // further posts until that response arrives.
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
            }

            return convertView;
        }

        private class ViewHolder
        {
            TextView textView;
            TextView textViewDesc;
            ImageButton btnMore;
        }
    }

    private class OnMoreButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag holds the data index set in getView, not a ListView position, so no header
            // offset applies.
            mCurPosition = (int) v.getTag();
            showMoreWindow();
        }
    }

    /**
     * Runs on the loader's side and hands each bitmap to mHandler, with the download key in arg1.
     */
    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener
    {
        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            if(mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.arg1 = position;
                msg.obj = bmp;

                mHandler.sendMessage(msg);
            }else{
                // After onDestroy the handler is null and nothing will draw the bitmap, so it is
                // recycled here.
                bmp.recycle();
            }
        }
    }

    private void showMoreWindow(){
        // The detail window is created once and reused; each time it shows, its title and favor
        // state are set again for mCurPosition.
        if (detailWindow==null){
            detailWindow = new FavorSingerDetailWindow(this,itemsOnClick);
        }
        detailWindow.setTitle(mSongList.get(mCurPosition).name);
        // The song's favor state is checked with type 1 and kept in isSongFavor, which
        // songAddFavor later reads to choose between add and remove.
        isSongFavor = IHTUserMng.getInstance().isFavorMedia(1,mSongList.get(mCurPosition).id);
        detailWindow.setFavor(isSongFavor);
        detailWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.FILL_HORIZONTAL,0,0);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The window is dismissed first, then the chosen action runs on the song at
            // mCurPosition.
            detailWindow.dismiss();
            switch (v.getId()){
                case R.id.btn_play:

                    mIsPlayAll = false;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_PREPARE_PLAY_SONG;
                    // arg1 8 makes the prepare step show the device list.
                    msg.arg1 = 8;
                    mHandler.sendMessage(msg);
                    break;

                case R.id.btn_download:
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);
                    break;

                case R.id.btn_cancle_favor:
                    songAddFavor();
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

    /**
     * Removes the favor only when the song was marked favored and a type-1 record for its id is
     * still found. In every other case, including a favored song with no record, it adds the
     * favor.
     */
    private void songAddFavor(){
        LogUtils.d(MusicMenuDetailActivity.class,"AddFavor");
        HTSongInfo info = mSongList.get(mCurPosition);
        if (isSongFavor) {
            HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(1, info.id);
            if (favorInfo != null) {
                removeFavor(favorInfo);
                return;
            }
        }
        addFavor(info);
    }

    private void addSongList(){
        if (addSongListWindow ==null){
            addSongListWindow = new AddSongListWindow(this);
        }
        addSongListWindow.setMusicSong(mSongList.get(mCurPosition));
        addSongListWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
    }

    private ShareWindow shareWindow;
    /**
     * Shares the song's default URL, name and posters, with 5 passed as the final argument.
     */
    private void share(){
        if (shareWindow==null){
            shareWindow = new ShareWindow(this);
        }
        HTSongInfo sonInfo = mSongList.get(mCurPosition);
        String url = sonInfo.getDefaultUrl();
        Log.i("123",url);
        shareWindow.setShareContent(url,sonInfo.name,sonInfo.posters,5);
        shareWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.FILL_HORIZONTAL,0,0);
    }

    @Override
    public void onClick(View v) {
        // Each control exists twice, in the pinned bar and in the list header, and both ids lead
        // to the same action.
        switch (v.getId()){
            case R.id.cb:
            case R.id.cb2:
                select(v);

                break;
            case R.id.btn_manager:
            case R.id.btn_manager2:
                manager();
                break;
            case R.id.btn_play_all:
            case R.id.btn_play_all2:
                // Outside manager mode this plays the whole list from mCurPosition. In manager
                // mode it plays only the checked songs.
                if (!isManager){
                    mIsPlayAll = true;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                }else {
                    play();
                }
                break;

            case R.id.btn_cancle_favor:
            case R.id.btn_cancle_favor2:
                AddOrDeteleFavor();
                break;

            case R.id.ibtn_return:
                returnMain();
                break;
        }
    }

    /**
     * Both checkboxes are set to the clicked one's state. Checking puts true for every loaded
     * index; unchecking empties the map. For example, with 3 songs the map becomes {0:true,
     * 1:true, 2:true} and the count shows 3. This needs mManagerAdapter, which exists only after
     * manager mode was first entered.
     */
    private void select(View v){
        CheckBox cb = (CheckBox) v;

        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()){
            for (int i = 0; i <mSongList.size() ; i++) {
                mManagerAdapter.map.put(i,true);
            }
        }else {
            mManagerAdapter.map.clear();
        }
        setSelectNum();

        this.cb.setText(cb.isChecked()?R.string.cancel:R.string.check_all);
        cb2.setText(!cb.isChecked()?R.string.check_all:R.string.cancel);

        mManagerAdapter.notifyDataSetChanged();
    }
    private void play(){
        list = new ArrayList<>();
        // The map is a TreeMap, so selected songs are gathered in ascending row order. For
        // example, rows 4 and 1 are played as 1 then 4.
        for (Map.Entry<Integer,Boolean> entry: mManagerAdapter.map.entrySet()){
            if (entry.getValue()){
                list.add(mSongList.get(entry.getKey()));
            }
        }
        // An empty selection only shows a toast and does not start the play flow.
        if (list.size()==0){
            ToastSNS.show(mActivity,R.string.play_select);
        }else {
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }
    }
    /**
     * Toggles manager mode. Entering swaps in the checkbox adapter, hides play-all and favor,
     * shows the checkboxes, the count and the manager window. Leaving clears the selection and
     * restores the normal adapter and buttons, then dismisses the window. The manager adapter is
     * created once and keeps its map between entries.
     */
    private void manager(){
        if (!isManager){
            isManager = true;
            if (mManagerAdapter==null){
                mManagerAdapter = new ManagerAdapter();
            }
            btnPallAll.setVisibility(View.GONE);
            btnPallAll2.setVisibility(View.GONE);
            btnManager.setText(R.string.cancel);
            btnManager2.setText(R.string.cancel);
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            btnCancleFavor.setVisibility(View.GONE);
            btnCancleFavor2.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.VISIBLE);
            cb2.setText("全选");
            mItemListView.setAdapter(mManagerAdapter);

            showManagerWindow();
            setSelectNum();
        }else{

            cb.setChecked(false);
            cb2.setChecked(false);
            mManagerAdapter.map.clear();
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
            isManager = false;
            btnPallAll.setVisibility(View.VISIBLE);
            btnPallAll2.setVisibility(View.VISIBLE);
            btnManager.setText(R.string.Management);
            btnManager2.setText(R.string.Management);
            btnCancleFavor.setVisibility(View.VISIBLE);
            btnCancleFavor2.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            cb2.setVisibility(View.GONE);
            mItemListView.setAdapter(mItemListAdapter);
            if (managerWindow!=null){
                managerWindow.dismiss();
            }
        }
    }
    private void setSelectNum(){
        // Only counts while the count label is visible, which manager() sets on entry. When the
        // count is zero, the manager window's play button is turned off.
        if (tvSelectNum.getVisibility()==View.VISIBLE){
            int count = 0;
            for (Map.Entry<Integer,Boolean> e:mManagerAdapter.map.entrySet()){
                if (e.getValue()){
                    count++;
                }
            }
            String s = getString(R.string.selected);
            // The count is appended to the "selected" string. For example, a map of {0:true,
            // 2:false, 5:true} gives the string followed by 2.
            tvSelectNum.setText(s+count);
            tvSelectNum2.setText(s+count);
            if (managerWindow!=null){
                if (count==0){
                    managerWindow.setPlayEnable(false);
                }else {
                    managerWindow.setPlayEnable(true);
                }
            }
        }
    }
    private void showManagerWindow(){
        if (managerWindow == null){
            // Created once with the listener defined below; later calls only show it again.
            managerWindow = new SingerManagerWindow(mActivity,listener);

        }
        managerWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM|Gravity.CLIP_HORIZONTAL,0,0);

    }
    protected void download(){
        List<HTSongInfo> list = new ArrayList<HTSongInfo>();
        // The selection is gathered in row order, as in play(). An empty selection shows a toast
        // and nothing is downloaded.
        for (Map.Entry<Integer,Boolean> e:mManagerAdapter.map.entrySet()){
            if (e.getValue()){
                list.add(mSongList.get(e.getKey()));
            }
        }
        if (list.size()==0){
            ToastSNS.show(mActivity,R.string.play_select);
        }else {
            DownloadUtils utils = new  DownloadUtils();
            utils.download(this,list);
        }
    }

    /**
     * The add window is created once and shown only when at least one song is checked; it is given
     * the checked songs in row order.
     */
    protected void showAddsWindow(){
        if (addsWindow == null){
            addsWindow = new AddSongsListWindow(this);
        }
        List<HTSongInfo>list = new ArrayList<HTSongInfo>();
        for (Map.Entry<Integer,Boolean> entry: mManagerAdapter.map.entrySet()){
            if (entry.getValue()){
                list.add(mSongList.get(entry.getKey()));
            }
        }
        if (list.size()==0){
            ToastSNS.show(mActivity,R.string.play_select);
        }else {
            addsWindow.setMusicSongs(list);
            addsWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
        }
    }

    /**
     * Applies to the whole menu, not a single song. It looks up a favor record by the menu's type
     * and id, adds one if none exists, and otherwise removes the one found.
     */
    private void AddOrDeteleFavor(){
        HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(songMenuInfo.getSongType(),songMenuInfo.getId());

        if (favorInfo == null){
            addFavor(songMenuInfo);
        }else {
            removeFavor(favorInfo);
        }
    }
    private void returnMain() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are the list headers
        if (position>=2){
            // For example, a tap at list position 5 selects song index 3.
            int i = position - 2;
            if (!isManager){

                mCurPosition = i;
                mIsPlayAll = false;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
            }else {
                // A row with no entry becomes true; an existing entry is flipped. For example,
                // tapping index 2 twice goes from absent to true to false.
                mManagerAdapter.map.put(i,mManagerAdapter.map.containsKey(i)?!mManagerAdapter.map.get(i):true);
                setSelectNum();
                mManagerAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed and the handler is nulled first. The picture
        // listener checks for null, so late bitmaps are recycled and not posted.
        if(null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPicDownload != null) {
            mPicDownload.release();
            mPicDownload = null;
        }

        if(null != mPlayUtil) {
            mPlayUtil.releaseRes();
            mPlayUtil = null;
        }

        if(managerWindow != null) {
            managerWindow.dismiss();
            managerWindow = null;
        }


    }

    /**
     * Actions of the manager window, all acting on the rows checked in mManagerAdapter's map.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_play:
                    // Sets play-all before play(), so the selected songs play as a list.
                    mIsPlayAll = true;
                    play();
                    break;
                case R.id.btn_add:
                    showAddsWindow();
                    break;
                case R.id.btn_favor:
                    List<HTSongInfo> list = new ArrayList<HTSongInfo>();
                    for (Map.Entry<Integer,Boolean> entry: mManagerAdapter.map.entrySet()){
                        if (entry.getValue()){
                            list.add(mSongList.get(entry.getKey()));
                        }
                    }
                    break;
                case R.id.btn_download:
                    download();
                    break;
            }
        }
    };

    /**
     * Checkbox row adapter for manager mode. Its map holds selection by index into mSongList, and
     * those indices stay valid because pages are only appended.
     */
    private class ManagerAdapter extends BaseAdapter{
        private Map<Integer,Boolean> map = new TreeMap<>();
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
            final ViewHolder holder;
            if (convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else {
                // Inflated against the parent without attaching, so the row layout's own
                // parameters are kept.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.content_singer_manager_list_item,parent,false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            holder.tvName.setText(mSongList.get(position).name);
            // The checkbox is set on every bind, because recycled rows would otherwise show
            // another row's state. An index with no entry shows unchecked.
            holder.cb.setChecked(map.containsKey(position)?map.get(position):false);
            holder.tvSinger.setText(mSongList.get(position).singer);

            return convertView;
        }

        private class ViewHolder{
            CheckBox cb;
            TextView tvSinger,tvName;
        }
    }
}
