/*
 * Shows the songs of one user song menu, whose id, name and cover URL arrive as intent extras, and
 * lets the user play, favourite, select and delete them. initData starts the song request, and its
 * OkHttp callback appends the results to mSongList on the UI thread. The list has two header
 * views, a cover image and a button bar, and lLayout is a pinned copy of that bar. Each button in
 * the bar has a twin, and handlers keep the two sets in step. Manager mode swaps
 * MediaListViewAdapter for ManagerAdapter over the same mSongList, and its index-to-checked map
 * drives selection counts, playing the selection and deletion. Play requests, page results and the
 * cover load all go through mHandler as messages.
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
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.IHTAPIUserGet;
import com.telteza.headend.api.IHTAPIUserSongMenuGet;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongsBean;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.ManagerWindow;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.BitmapUtils;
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

/**
 * Song rows are addressed by their index in mSongList. List positions are shifted by the two
 * header views, and ListView click positions are mapped back to song indexes before use.
 */
public class MyMusicMenuDetailActivity extends HTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mItemListView;
    private List<HTSongInfo> mSongList;
    /**
     * Set while a song request is in flight, so gotoDownloadOnePage and the paging check in
     * getView refuse to start a second one.
     */
    private boolean mIsDownloading;
    private MediaListViewAdapter mItemListAdapter;
    private LinearLayout mWaitProgressInit;
    private LinearLayout mWaitProgressDownloadMore;
    private ImageView mAlbumImageView;
    private Button btnPallAll;
    private Button btnDownload;
    private Button btnManager;
    private TextView tvSelectNum;
    private View imgHead;
    /**
     * True while ManagerAdapter is on the list. It changes what a row click and the play-all
     * button do.
     */
    private boolean isManager;
    private CheckBox cb;
    private ManagerAdapter adapter;
    private LinearLayout lLayout;
    private Button btnManager2;
    private View btnHead;
    private Button btnPallAll2;
    private Button btnDownload2;
    private TextView tvSelectNum2;
    private CheckBox cb2;
    /**
     * Index into mSongList that is shared by the row more-button, the row click, the popup
     * actions, share and single-song play.
     */
    private int mCurPosition;
    protected MusicPlayUtils mPlayUtil;
    public ManagerWindow managerWindow;
    /**
     * Handler message codes; MESSAGE_START_PLAY is also handed to MusicPlayUtils so it can post
     * back to this activity.
     */
    private final int MESSAGE_CONTINUE_DOWNLOAD = 0x100;
    private final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;
    private final int MESSAGE_DELAY_DOWNLOAD_BMP = 0x102;
    private final int MESSAGE_RESET_PAGE = 0x103;
    private final int MESSAGE_FAVOR_STAT_CHANGED = 0x106;
    private final int MESSAGE_PLAY_SINGLE_SONGS = 0x107;
    private static final int MESSAGE_PREPARE_PLAY_SONG = 0x108;
    private static final int MESSAGE_START_PLAY = 0x109;
    /**
     * A parsed page smaller than this marks the end of the list, for example 13 songs sets mIsEof
     * while 20 leaves paging open.
     */
    private final int PAGE_SIZE = 20;
    private String mAlbumIconUrl = null;
    private int mCurPageNum = 0;
    private int mAlbumType = -1;
    /**
     * When true, the last-row check in MediaListViewAdapter.getView never asks for another page;
     * initData sets it true.
     */
    private boolean mNotPage = false;
    private boolean mIsEof = false;
    private XDnldThreadPool mDnldThread;
    private Activity mActivity = this;
    /**
     * Chooses the source at MESSAGE_START_PLAY: playList built from checked rows when true,
     * otherwise mSongList from mCurPosition.
     */
    private boolean isPlaySelect;
    private long id;
    private List<HTSongInfo> playList;
    private PlayOrFavorWindow moreWindow;
    private ShareWindow shareWindow;
    private NotificationManager manager;
    private boolean isFavor;
    private boolean mIsPlayAll;
    private int notificationId;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent so the layout can draw under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.pager_song_list_item);
        mItemListView = (ListView) findViewById(R.id.lv_song_list);
        mWaitProgressInit = (LinearLayout) findViewById(R.id.mediaItemListWaitforInit);
        mWaitProgressDownloadMore = (LinearLayout) findViewById(R.id.mediaItemListMoreDowning);
        mAlbumImageView = (ImageView) findViewById(R.id.iv_song_photo);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mSongList = new ArrayList<>();
        mItemListAdapter = new MediaListViewAdapter(mActivity);
        mItemListView.setAdapter(mItemListAdapter);
        mItemListView.setOnItemClickListener(this);
        btnPallAll = (Button) findViewById(R.id.btn_play_all);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnManager = (Button) findViewById(R.id.btn_manager);
        cb = (CheckBox) findViewById(R.id.cb);
        lLayout = (LinearLayout) findViewById(R.id.llayout);
        // Both header views are inflated without a parent and added to the list, so list positions
        // 0 and 1 are headers and song rows start at 2.
        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_image_head, null);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);
        btnPallAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnDownload2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        mItemListView.addHeaderView(imgHead);
        mItemListView.addHeaderView(btnHead);

        // Shows the pinned button bar once the first visible item is past the cover header, so a
        // bar stays reachable after the in-list copy scrolls away.
        mItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 1) {
                    lLayout.setVisibility(View.VISIBLE);
                } else {
                    lLayout.setVisibility(View.GONE);
                }
            }
        });

        btnPallAll.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnPallAll2.setOnClickListener(this);
        btnDownload2.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        cb2.setOnClickListener(this);
        initData();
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

    public void initData() {
        manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Paging state is reset before the request so gotoDownloadOnePage's guards let it through.
        setTitle(0, getIntent().getStringExtra("list_name"));
        mSongList.clear();
        mIsDownloading = false;
        mNotPage = true;
        mIsEof = false;
        mAlbumIconUrl = getIntent().getStringExtra("list_url");
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        // The cover load is posted 200 ms later as MESSAGE_DELAY_DOWNLOAD_BMP, and it is skipped
        // entirely when no list_url extra was given.
        if (mAlbumIconUrl != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP, 200);
        }
        // The song request starts before list_id is read; Long.parseLong throws if that extra is
        // missing or not numeric.
        gotoDownloadOnePage();

        id = Long.parseLong(getIntent().getStringExtra("list_id"));
        favor();
    }

    @Override
    public void setMusicPageView() {
        // the favour buttons' add or remove, then updateFavor, whose end relabels them (26214)
        musicPageRepresenter.getMusicPageView().setFavorView(new IFavorView() {
            public void setFavorView(boolean isFavor, HTFavorInfo info) { updateFavor(); }
            public void updateFavorlistView(List<HTFavorInfo> data) { }
            public void notifyFavorStatus(int code, String msg) {
                if (code == HTStatusCode.UPDATE_MUSIC_LIST.value() && mHandler != null) mHandler.sendEmptyMessage(26214);
            }
        });
    }

    private void favor() {
        // Reads whether this menu, as type 2 with its id as text, is a favourite, and labels both
        // favour buttons to match.
        isFavor = IHTUserMng.getInstance().isFavorMedia(2, String.valueOf(id));
        btnDownload.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnDownload2.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
    }

    /**
     * Returns true only when a request was actually started. It does nothing after end-of-list,
     * after releaseResoucre has cleared the download pool, or while a request is running.
     */
    private boolean gotoDownloadOnePage() {
        if (mIsEof || mDnldThread == null) {
            return false;
        }
        if (mIsDownloading) {
            return false;
        }
        mIsDownloading = true;

        showWaitDialog();

        // The URL comes from ActivityMyMusicMenu.ids, not from mCurPageNum, so every call asks for
        // the same address.
        OkHttpUtils.doGETRequest(getCurDownloadUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The in-flight flag is cleared on failure as well, or no later request could ever
                // start.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsDownloading = false;
                        hideWaitDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's callback thread, and only the finished
                // SongsBean is handed to the UI thread.
                String result = response.body().string();
                final SongsBean bean = new SongsBean(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the list the adapter shows changes on the UI thread only
                        mSongList.addAll(bean.list);
                        mItemListAdapter.notifyDataSetChanged();
                        mIsDownloading = false;
                        hideWaitDialog();
                    }
                });

            }
        });
        return true;
    }

    private void showWaitDialog() {
        // On page 0 the download-more panel is shown, on later pages the init panel.
        // hideWaitDialog hides both, so either choice is undone by it.
        if (mCurPageNum == 0) {
            if (mWaitProgressDownloadMore.getVisibility() != View.VISIBLE) {
                mWaitProgressDownloadMore.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWaitProgressInit.getVisibility() != View.VISIBLE) {
                mWaitProgressInit.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideWaitDialog() {
        if (mWaitProgressDownloadMore.getVisibility() != View.GONE) {
            mWaitProgressDownloadMore.setVisibility(View.GONE);
        }
        if (mWaitProgressInit.getVisibility() != View.GONE) {
            mWaitProgressInit.setVisibility(View.GONE);
        }
    }

    private String getCurDownloadUrl() {
        return ApiUtils.getApiSongInfo(ActivityMyMusicMenu.ids);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_all:
            case R.id.btn_play_all2:
                // Outside manager mode this plays mSongList from mCurPosition, which is 0 until a
                // row or more-button sets it. In manager mode it plays the checked rows instead.
                if (!isManager) {
                    mIsPlayAll = true;
                    isPlaySelect = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                } else {
                    play();
                }
                break;
            case R.id.btn_download:
            case R.id.btn_cancle_favor2:
                // this song menu (type 2, a user's menu: source 102) as the labels read it
                HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(2, String.valueOf(id));
                // A stored favour record means this click removes it. Otherwise a menu record is
                // built from the intent's name and the album URL and passed to addFavor(menu).
                if (favorInfo != null) {
                    removeFavor(favorInfo);
                } else {
                    HTSongMenuInfo menu = new HTSongMenuInfo();
                    menu.setId(id);
                    menu.setType(2);
                    menu.setTitle(getIntent().getStringExtra("list_name"));
                    menu.setPoster(mAlbumIconUrl);
                    addFavor(menu);
                }
                break;
            case R.id.btn_manager:
            case R.id.btn_manager2:
                manager();
                break;
            case R.id.cb:
            case R.id.cb2:
                select(v);
                break;
            // This case falls through to default after returnMain.
            case R.id.ibtn_return:
                returnMain();
            default:
                break;
        }

    }

    /**
     * Copies the clicked checkbox's state to both checkboxes, then marks every song index
     * 0..size-1 checked or clears the map. It relies on adapter, which manager() creates when it
     * shows these checkboxes.
     */
    private void select(View v) {
        CheckBox cb = (CheckBox) v;
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            for (int i = 0; i < mSongList.size(); i++) {
                adapter.map.put(i, true);
            }
        } else {
            adapter.map.clear();
        }
        setSelectNum();
        adapter.notifyDataSetChanged();
    }

    public void showWindow() {
        if (moreWindow == null) {
            moreWindow = new PlayOrFavorWindow(mActivity, itemsOnClick);
        }
        // The popup title is the song at mCurPosition, so mCurPosition must be set before this
        // call, as OnMoreButtonClickListener does.
        moreWindow.setTitle(mSongList.get(mCurPosition).name);
        moreWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Reads the song index from the button tag that getView sets on each bind, so a recycled row's
     * button reports the song it currently shows.
     */
    private class OnMoreButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mCurPosition = (int) v.getTag();
            showWindow();
        }
    }

    protected void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        HTSongInfo info = mSongList.get(mCurPosition);
        String url = info.getDefaultUrl();
        // Shares the current song's default URL, name and posters with ShareWindow; the last
        // argument is passed through as given.
        shareWindow.setShareContent(url, info.name, info.posters, 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void download() {
    }

    private void createNotification() {
    }

    /**
     * Checks the song at mCurPosition under favour type 1 and shows the "already exists" toast
     * when it is already stored.
     */
    protected void addFavor() {
        boolean isfavor = IHTUserMng.getInstance().isFavorMedia(1, mSongList.get(mCurPosition).id);

        if (isfavor) {
            ToastSNS.show(mActivity, mSongList.get(mCurPosition).name + getString(R.string.isExist));
        }

    }


    /**
     * Handles the more-popup actions for the song at mCurPosition. Play sets mIsPlayAll false so
     * only that song is requested, and the popup is dismissed after any action.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_favor:
                    addFavor();
                    break;
                case R.id.tv_play:
                    mIsPlayAll = false;
                    isPlaySelect = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
                case R.id.tv_download:
                    download();
                    break;
                case R.id.tv_share:
                    share();
                    break;
            }
            moreWindow.dismiss();
        }
    };

    /**
     * Copies checked songs into playList in ascending index order, because the map is a TreeMap.
     * Unchecked entries, left by toggling a row twice, are skipped.
     */
    private void play() {
        mIsPlayAll = true;
        isPlaySelect = true;
        if (playList == null) {
            playList = new ArrayList<>();
        }
        playList.clear();
        for (Map.Entry<Integer, Boolean> entry : adapter.map.entrySet()) {
            if (entry.getValue()) {
                playList.add(mSongList.get(entry.getKey()));
            }
        }
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
    }

    /**
     * Toggles manager mode by changing both header copies and swapping the list's adapter. The
     * ManagerAdapter and its selection map are kept across toggles.
     */
    private void manager() {
        if (!isManager) {
            isManager = true;
            if (adapter == null) {
                adapter = new ManagerAdapter();
            }
            btnManager.setText(R.string.cancel);
            btnPallAll.setVisibility(View.GONE);
            btnDownload.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            btnManager2.setText(R.string.cancel);
            btnPallAll2.setVisibility(View.GONE);
            btnDownload2.setVisibility(View.GONE);
            cb2.setVisibility(View.VISIBLE);
            mItemListView.setAdapter(adapter);
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            showManagerWindow();
            setSelectNum();
        } else {
            // Leaving manager mode clears every selection so a later entry starts with nothing
            // checked. managerWindow exists here because entering mode called showManagerWindow.
            cb.setChecked(false);
            cb2.setChecked(false);
            adapter.map.clear();
            isManager = false;
            btnManager.setText(R.string.Management);
            btnPallAll.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            btnManager2.setText(R.string.Management);
            btnPallAll2.setVisibility(View.VISIBLE);
            btnDownload2.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.GONE);
            mItemListView.setAdapter(mItemListAdapter);
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
            managerWindow.dismiss();
        }
    }

    /**
     * Counts true entries, not keys, since a toggled-off row stays in the map as false. For
     * example, {0:true, 2:false, 5:true} shows "selected" + 2 and enables play.
     */
    private void setSelectNum() {
        int count = 0;
        for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
            if (e.getValue()) {
                count++;
            }
        }
        tvSelectNum.setText(getString(R.string.selected) + count);
        tvSelectNum2.setText(getString(R.string.selected) + count);
        // Play in the manager window is enabled only when at least one row is checked.
        if (managerWindow != null) {
            if (count == 0) {
                managerWindow.setPlayEnable(false);
            } else {
                managerWindow.setPlayEnable(true);
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:
                    // play() copies the selection into playList before manager() clears the map,
                    // so this order must stay.
                    play();
                    manager();
                    break;
                case R.id.btn_delete:
                    delete();
                    break;
                default:
                    break;
            }

        }
    };

    private void showManagerWindow() {
        if (managerWindow == null) {
            managerWindow = new ManagerWindow(mActivity, listener);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    private void returnMain() {
    }

    /**
     * Sends the list's remaining song ids to the server as the menu's new contents. After a reply
     * it drops the same rows locally and refreshes the user's song menus.
     */
    protected void delete() {

        final List<String> infos = new ArrayList<>();
        final List<Integer> indexs = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : adapter.map.entrySet()) {
            if (entry.getValue()) {
                indexs.add(entry.getKey());
            }
        }


        // Builds the ids of all songs by position so the checked indexes line up with this list.
        for (int i = 0; i < mSongList.size(); i++) {
            infos.add(mSongList.get(i).id + "");
        }

        // remaining ids are sent as the new content of the list
        for (int i = indexs.size() - 1; i >= 0; i--) {
            // Removing from the highest index down keeps lower indexes valid. For example, ids
            // [a,b,c,d] with {1,3} checked: remove 3 gives [a,b,c], then remove 1 gives [a,c].
            infos.remove(indexs.get(i).intValue());
        }

        // An unchanged size means nothing was checked, so only a toast is shown and no request is
        // sent.
        if (infos.size() == mSongList.size()) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            // id is turned into an int through its decimal string, so a list id outside the int
            // range throws NumberFormatException here.
            IHTAPIUserGet get = new IHTAPIUserGet(mActivity, ApiUtils.getUserSonglistAdd(Integer.parseInt(id + ""), infos));

            get.setOnCallBackInMain(new IHTAPIUserGet.OnCallBackInMain() {
                @Override
                public void onBack(final String value) {
                    List<String> ids = new ArrayList<String>();
                    // mSongList gets the same highest-first removal, using the indexes captured
                    // before the request, so it matches the id list that was sent.
                    for (int i = indexs.size() - 1; i >= 0; i--) {
                        mSongList.remove(indexs.get(i).intValue());

                    }

                    // The map is cleared because its keys referred to the positions from before
                    // the removal.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.map.clear();
                            adapter.notifyDataSetChanged();
                            setSelectNum();
                            ToastSNS.show(mActivity, R.string.delete_success);
                        }
                    });

                    // A second request reloads the user's song menus once the edit has been
                    // accepted.
                    IHTAPIUserSongMenuGet get = new IHTAPIUserSongMenuGet(mActivity);
                    get.startSearch();
                }
            });
            get.startSearch();
        }
    }

    /**
     * Normal-mode adapter showing name and singer per song. It also triggers the next page when
     * its last row is bound.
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

            // Each new row view gets its own more-button listener. The song index travels in the
            // tag, so recycled views need no new listener.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.local_song_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.textViewDesc = (TextView) convertView.findViewById(R.id.tv_song_infro);
                holder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                holder.btnMore.setOnClickListener(new OnMoreButtonClickListener());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HTSongInfo songInfo = mSongList.get(position);
            holder.textView.setText(songInfo.name);

            // mAlbumType is -1 unless changed, so the singer line is filled. Type 3 leaves
            // whatever text the recycled view held.
            if (mAlbumType != 3) {
                holder.textViewDesc.setText(songInfo.singer);
            }

            holder.btnMore.setTag(position);

            // The page request is posted only when paging is enabled, not at end-of-list and not
            // already loading, and only for the last row.
            if (!mNotPage && !mIsEof && !mIsDownloading) {
                if (position >= mSongList.size() - 1) {
                    mCurPageNum++;

                    // A pending request is cancelled before a new one is posted 200 ms out, so
                    // binding the last row several times in a row yields one request.
                    mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
                }
            }

            return convertView;
        }
    }

    private class ViewHolder {
        TextView textView;
        TextView textViewDesc;
        ImageButton btnMore;
    }

    /**
     * Posts a downloaded bitmap to mHandler as MESSAGE_VIEWHOLDER_RESETBMP with the row in arg1.
     * Without a handler the bitmap is recycled so its memory is freed.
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

    /**
     * Runs on the thread that created the activity, so each case here may touch views and the song
     * list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 carries results keyed by arg1: 36865 brings a JSON song page in obj and
                // 36866 ends paging. Both clear the in-flight flag and hide the wait panels.
                case 1:
                    switch (msg.arg1) {
                        case 36865: {
                            String txtJson = (String) msg.obj;
                            List<HTSongInfo> songList = new ArrayList<>();
                            MusicParser.parseSongList(txtJson, songList);
                            // Fewer than PAGE_SIZE songs means this was the last page. An empty
                            // page is not appended, but the adapter is still refreshed.
                            if (songList.size() < PAGE_SIZE) {
                                mIsEof = true;
                            }
                            if (songList.size() > 0) {
                                mSongList.addAll(songList);
                            }
                            mItemListAdapter.notifyDataSetChanged();

                            mIsDownloading = false;

                            hideWaitDialog();
                        }
                        break;
                        case 36866: {
                            mIsEof = true;
                            mItemListAdapter.notifyDataSetChanged();

                            mIsDownloading = false;

                            hideWaitDialog();
                        }
                        break;
                    }
                    break;

                case MESSAGE_CONTINUE_DOWNLOAD: {
                    gotoDownloadOnePage();
                }
                break;
                case MESSAGE_DELAY_DOWNLOAD_BMP: {
                    if (mAlbumIconUrl != null) {
                        // The cover goes into the first child of the image header. Glide shows the
                        // same placeholder while loading and on error.
                        final ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
                        Glide.with(mActivity).load(mAlbumIconUrl)
                                .fitCenter()
                                .placeholder(R.drawable.icon_no_pic_long)
                                .error(R.drawable.icon_no_pic_long)
                                .into(new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource,
                                                                GlideAnimation<? super GlideDrawable> glideAnimation) {

                                        // A bitmap drawable goes through BitmapUtils. Any other
                                        // GlideDrawable type, such as an animated image, is set
                                        // on the view directly.
                                        if (!(resource instanceof GlideBitmapDrawable)) {
                                            iv.setImageDrawable(resource);
                                            return;
                                        }
                                        Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                                        BitmapUtils.setBitmap(mActivity, iv, bitmap);
                                    }
                                });
                    }
                }
                break;
                case MESSAGE_FAVOR_STAT_CHANGED: {
                    mItemListAdapter.notifyDataSetChanged();
                }
                break;
                case MESSAGE_PREPARE_PLAY_SONG:
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }
                    // With a valid device, MusicPlayUtils shows its play dialog. Otherwise
                    // MESSAGE_START_PLAY is posted right away with arg1 0.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                    break;
                // mPlayUtil is already set here, since this message is only posted by
                // MESSAGE_PREPARE_PLAY_SONG or by the MusicPlayUtils it creates.
                case MESSAGE_START_PLAY:
                    if (isPlaySelect) {
                        mPlayUtil.playSong(playList, 0, mIsPlayAll);
                    } else {
                        mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
                    }
                    break;
                // Posted by the favour-status callback in setMusicPageView so the buttons are
                // relabelled on this handler's thread.
                case 26214:
                    favor();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are the list headers
        if (position >= 2) {
            // For example, list position 5 is song index 3.
            int i = position - 2;
            if (!isManager) {
                mCurPosition = i;
                mIsPlayAll = false;
                isPlaySelect = false;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
            } else {
                // Toggles the row's selection. An index with no key becomes checked, and an
                // existing key flips, so a row unchecked this way stays in the map as false.
                adapter.map.put(i, adapter.map.containsKey(i) ? !adapter.map.get(i) : true);
                setSelectNum();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseResoucre();
    }

    /**
     * Stops the download pool and nulls it, which makes gotoDownloadOnePage refuse further
     * requests. Then it dismisses and drops the manager window.
     */
    public void releaseResoucre() {
        if (mPlayUtil != null) {
            mPlayUtil.releaseRes();
        }

        if (mDnldThread != null) {
            mDnldThread.stopTask();
            mDnldThread = null;
        }

        if (managerWindow != null) {
            managerWindow.dismiss();
            managerWindow = null;
        }

    }

    /**
     * Manager-mode adapter over the same mSongList, with a checkbox per row driven by map.
     */
    private class ManagerAdapter extends BaseAdapter {
        /**
         * Song index to checked state. A missing key means unchecked, and TreeMap keeps the
         * ascending order that play and delete rely on.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.content_singer_manager_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            // The checkbox is set on every bind, so a recycled view never keeps another row's
            // check.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            holder.tvName.setText(mSongList.get(position).name);
            holder.tvSinger.setText(mSongList.get(position).singer);
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvName;
            TextView tvSinger;
        }
    }
}
