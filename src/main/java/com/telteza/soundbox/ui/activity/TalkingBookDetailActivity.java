/*
 * Shows the track list of one album named by the intent extras, fetching it page by page and
 * letting the user play, download, share, favour or batch-select tracks. onCreate wires the views
 * and two list headers, then initData resets the paging state and queues page 0 on the download
 * thread pool, whose results come back as what 1 messages in mHandler. Page results, the cover
 * bitmap, play preparation and favour outcomes all pass through mHandler on the main thread, which
 * is the only place mSongList grows and the paging flags are cleared. A manager mode swaps the
 * list adapter for ManagerAdapter, whose index-to-checked map drives select-all, batch play and
 * batch download. releaseResoucre, run from onDestroy, nulls mHandler, and the picture and favour
 * callbacks check it before posting.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the click listener for both copies of the toolbar controls and as the item click
 * listener for the track list.
 */
public class TalkingBookDetailActivity extends HTBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Handler message codes: the 0x0100 group covers paging and the cover image, the 0x0201 group
     * covers play preparation and starting playback.
     */
    private static final int MESSAGE_CONTINUE_DOWNLOAD = 0x0100;
    private static final int MESSAGE_VIEWHOLDER_RESETBMP = MESSAGE_CONTINUE_DOWNLOAD + 1;
    private static final int MESSAGE_DELAY_DOWNLOAD_BMP = MESSAGE_CONTINUE_DOWNLOAD + 2;
    private static final int MESSAGE_RESET_PAGE = MESSAGE_CONTINUE_DOWNLOAD + 3;
    private static final int MESSAGE_PREPARE_PLAY_SONG = 0x0201;
    private static final int MESSAGE_START_PLAY = MESSAGE_PREPARE_PLAY_SONG + 1;
    private static final int MESSAGE_PLAY_COLLECT_FAILED = MESSAGE_PREPARE_PLAY_SONG + 5;
    private static final int MESSAGE_FAVOR_STAT_CHANGED = 0x0106;
    private static final int MESSAGE_FAVOR_STAT_CHANGED2 = 0x0306;
    /**
     * Key passed to PictureDownload for the album cover; the bitmap callback compares msg.arg1
     * with it, so only this download updates the header image.
     */
    private static final int ALBUM_IMAGE_DOWNLOAD_POSITION = 0x100000;
    /**
     * A parsed page with fewer tracks than this marks the end; for example, 13 tracks on page 2
     * sets mIsEof and no page 3 is requested.
     */
    private final int PAGE_SIZE = 20;
    private MediaListViewAdapter mItemListAdapter;
    private ListView mItemListView;
    private PictureDownload mPicDownload;
    private XDnldThreadPool mDnldThread;
    private String mAlbumIconUrl = null;
    /**
     * mCurPageNum is the page index given to the URL builder; it starts at 0 and grows only in
     * MESSAGE_CONTINUE_DOWNLOAD. mCurrentPosition indexes mSongList, with the two header rows
     * already subtracted.
     */
    private int mCurPageNum = 0, mCurrentPosition = 0;
    private List<XmlyTrackInfo> mSongList;
    /**
     * mIsEof, or mNotPage when set, stops getView from scheduling further pages.
     */
    private boolean mIsEof, mNotPage = false;
    /**
     * mIsDownloading keeps at most one page request in flight. mIsPlayAll makes MESSAGE_START_PLAY
     * begin at track 0 instead of mCurrentPosition.
     */
    private boolean mIsDownloading = false, mIsPlayAll = false;
    private String mAlbumId = null, mAlbumName = null;
    private LinearLayout mWaitProgressInit, mWaitProgressDownloadMore;
    private ImageView ivSongBg;
    private TextView tvSongName, tvSongInfo, tvSelectNum, tvSelectNum2;
    private ImageButton ibtnInfoDetail;// 向下按钮
    private Button btnManager, btnCancleFavor, btnPallAll;
    private Button btnManager2, btnCancleFavor2, btnPallAll2;
    /**
     * Cached favour state of the album, refreshed by favor(); onClick reads it to choose between
     * adding and removing.
     */
    private boolean isFavor;
    // 点击列表上的更多按钮
    private PlayOrFavorWindow window;
    private RelativeLayout rlDetail;// 整体RelativeLayout
    private RelativeLayout rlSongInfo;// 封面大图片+歌单信息布局
    private View imgHead;// 歌单信息布局listview头部
    private View btnHead;// 播放快部局头部

    /**
     * Select-all boxes in the fixed toolbar and in the list header; select() keeps both in the
     * same checked state.
     */
    private CheckBox cb, cb2;
    /**
     * True while ManagerAdapter is the list adapter; it changes what play, item clicks and
     * MESSAGE_START_PLAY do.
     */
    private boolean isManager;
    private Activity mActivity = this;
    /**
     * Fixed copy of the toolbar, shown only once the cover header has scrolled off.
     */
    private LinearLayout lLayout;
    private SingerManagerWindow managerWindow;
    /**
     * Checked tracks collected by play() in manager mode; the manager branch of MESSAGE_START_PLAY
     * and case 204 play it from index 0.
     */
    private ArrayList<HTSongInfo> songlist;
    private ShareWindow shareWindow;
    private CharSequence mAlubmIntro;
    /**
     * Track last chosen in the row popup; set before share() reads its URL, name and cover.
     */
    private XmlyTrackInfo info;
    private NotificationManager manager;
    private int notificationId;
    /**
     * Created on the first MESSAGE_PREPARE_PLAY_SONG and released in releaseResoucre.
     */
    protected MusicPlayUtils mPlayUtil;

    /**
     * Resume and pause are reported to the analytics agent so it can time the screen's sessions.
     */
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent, so the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_talking_book_detail);
        // The album extras are read before any loading starts; a null icon URL makes initData skip
        // the cover download.
        mAlbumIconUrl = getIntent().getStringExtra("xmly_album_img");
        mAlbumId = getIntent().getStringExtra("xmly_album_id");
        mAlbumName = getIntent().getStringExtra("xmly_album_name");
        mAlubmIntro = getIntent().getStringExtra("xmly_album_intro");
        LogUtils.i(TalkingBookDetailActivity.class, "title is " + mAlbumName);
        setTitle(0, mAlbumName);
        mItemListView = (ListView) findViewById(R.id.lv_song_list);
        mWaitProgressInit = (LinearLayout) findViewById(R.id.mediaItemListWaitforInit);
        mWaitProgressDownloadMore = (LinearLayout) findViewById(R.id.mediaItemListMoreDowning);
        ImageView ivSongPhoto = (ImageView) findViewById(R.id.iv_song_photo);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        // The standalone photo view stays hidden; the cover bitmap is placed in the first child of
        // the list header instead.
        ivSongPhoto.setVisibility(View.GONE);
        rlDetail = (RelativeLayout) findViewById(R.id.rl_post);
        rlSongInfo = (RelativeLayout) findViewById(R.id.rl_song_info);
        tvSongName = (TextView) findViewById(R.id.tv_song_menu_name);
        tvSongInfo = (TextView) findViewById(R.id.tv_song_info);
        ivSongBg = (ImageView) findViewById(R.id.iv_song_bg);
        ibtnInfoDetail = (ImageButton) findViewById(R.id.ibtn_info_detail);
        cb = (CheckBox) findViewById(R.id.cb);
        mSongList = new ArrayList<XmlyTrackInfo>();
        mItemListAdapter = new MediaListViewAdapter(this);
        mItemListView.setAdapter(mItemListAdapter);
        mItemListView.setOnItemClickListener(this);
        // The listener turns each finished picture into a MESSAGE_VIEWHOLDER_RESETBMP message, so
        // the bitmap is applied on the main thread.
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);
        // The pool is started here, before initData queues the first page on it.
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        btnManager = (Button) findViewById(R.id.btn_manager);
        btnPallAll = (Button) findViewById(R.id.btn_play_all);
        btnCancleFavor = (Button) findViewById(R.id.btn_cancle_favor);
        // Cover/name/intro header and button header, inflated without a parent; added as list
        // headers below, they shift every row position by two.
        imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_talkingbook_img_hean,
                null);
        btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);
        cb2 = ((CheckBox) btnHead.findViewById(R.id.cb2));
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        btnPallAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnCancleFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        lLayout = (LinearLayout) findViewById(R.id.llayout);
        mItemListView.addHeaderView(imgHead);
        mItemListView.addHeaderView(btnHead);
        // firstVisibleItem counts the headers, so a value of 1 or more means the cover header is
        // off screen; the fixed toolbar then replaces the scrolled-away in-list copy.
        mItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (firstVisibleItem >= 1)
                    lLayout.setVisibility(View.VISIBLE);
                else
                    lLayout.setVisibility(View.GONE);
            }
        });
        // Both copies of each control go to the same onClick, which handles each pair of ids
        // alike.
        ibtnInfoDetail.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        btnPallAll.setOnClickListener(this);
        btnCancleFavor.setOnClickListener(this);
        cb.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        btnPallAll2.setOnClickListener(this);
        btnCancleFavor2.setOnClickListener(this);
        cb2.setOnClickListener(this);
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initData();
    }

    /**
     * Labels the favour buttons, shows the header, clears loaded tracks and paging flags,
     * schedules the cover and requests page 0. Calling it again restarts the list from the first
     * page.
     */
    public void initData() {
        favor();
        manager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        rlSongInfo.setVisibility(View.VISIBLE);
        // Depends on the header layout's child order: index 1 is the name, index 2 the intro, and
        // index 0 the image used for the cover.
        TextView tvName = (TextView) ((ViewGroup) imgHead).getChildAt(1);
        TextView tvInfo = (TextView) ((ViewGroup) imgHead).getChildAt(2);
        tvName.setText(mAlbumName);
        tvInfo.setText(mAlubmIntro);
        mSongList.clear();
        mCurPageNum = 0;
        mIsDownloading = false;
        mNotPage = false;
        mIsEof = false;
        // The cover request is posted with a 200 ms delay; the handler checks the URL again before
        // queuing it.
        if (mAlbumIconUrl != null)
            mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP, 200);
        gotoDownloadOnePage();
    }

    /**
     * Called at start-up and on message 26214, so both toggle labels follow the stored favour
     * state.
     */
    private void favor() {
        // an album is favoured as type 6 (MusicType.TYPE_XMLY_ALBUM), the type the favourites' tab lists
        isFavor = IHTUserMng.getInstance().isFavorMedia(6, mAlbumId);
        btnCancleFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnCancleFavor2.setText(!isFavor ? R.string.add_favor : R.string.cancel_favor);
    }

    /**
     * Converts every loaded track into a song record in list order; with no tracks loaded the
     * result is empty.
     */
    private List<HTSongInfo> toSongList() {
        List<HTSongInfo> song_list = new ArrayList<HTSongInfo>();
        for (XmlyTrackInfo track_info : mSongList) {
            HTSongInfo songInfo = new HTSongInfo();
            track_info.toMusicSongInfo(songInfo);
            song_list.add(songInfo);
        }
        return song_list;
    }

    /**
     * Returns null when nothing is loaded; otherwise JSON built with
     * MusicParser.DEFAULT_INTENT_MAX_SONG_NUM as the song limit.
     */
    private String toSongListString() {
        List<HTSongInfo> song_list = toSongList();
        return song_list.size() > 0 ? MusicParser.songList_toJsonString(song_list,
                MusicParser.DEFAULT_INTENT_MAX_SONG_NUM) : null;
    }

    /**
     * Returns false without queuing when the end has been reached, when the pool has been
     * released, or when a request is already in flight.
     */
    private boolean gotoDownloadOnePage() {
        if (!mIsEof && mDnldThread != null && !mIsDownloading) {
            // The flag is set before queuing so getView's paging check cannot queue the same page
            // twice; only the result handler clears it.
            mIsDownloading = true;
            showWaitDialog();
            mDnldThread.addDownloadTask(mHandler, getCurDownloadUrl(), mCurPageNum, 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Page 0 shows the full-screen spinner and later pages show the footer spinner; this works
     * because the page number is raised before this runs.
     */
    private void showWaitDialog() {
        if (mCurPageNum == 0) {
            if (mWaitProgressInit.getVisibility() != View.VISIBLE)
                mWaitProgressInit.setVisibility(View.VISIBLE);
        } else {
            if (mWaitProgressDownloadMore.getVisibility() != View.VISIBLE)
                mWaitProgressDownloadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both spinners whichever one was shown, since the result handler does not track which
     * page it finished.
     */
    private void hideWaitDialog() {
        if (mWaitProgressDownloadMore.getVisibility() != View.GONE)
            mWaitProgressDownloadMore.setVisibility(View.GONE);
        if (mWaitProgressInit.getVisibility() != View.GONE)
            mWaitProgressInit.setVisibility(View.GONE);
    }

    /**
     * Built from the current page number, so it must be read after MESSAGE_CONTINUE_DOWNLOAD has
     * incremented it.
     */
    private String getCurDownloadUrl() {
        return ApiUtils.getXmlyTrackListApi(mAlbumId, mCurPageNum);
    }

    /**
     * Normal-mode adapter over mSongList; the ListView adds the two header rows around it, so its
     * positions are data indexes.
     */
    private class MediaListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MediaListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mSongList.size();
        }

        public Object getItem(int position) {
            return mSongList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.local_song_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                // One listener is made per inflated row; the row's position is read from the
                // button tag at click time.
                holder.btnMore.setOnClickListener(new OnMoreButtonClickListener());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            XmlyTrackInfo songInfo = mSongList.get(position);
            holder.textView.setText(songInfo.getName());
            // The tag is reset on every bind because recycled rows move between positions.
            holder.btnMore.setTag(position);
            // Paging is triggered while binding the last loaded row, and only when no request is
            // in flight and the end is not reached. removeMessages keeps at most one pending
            // MESSAGE_CONTINUE_DOWNLOAD, whose handler advances the page number before
            // gotoDownloadOnePage builds the URL from it.
            if ((!mNotPage) && (!mIsEof) && (!mIsDownloading) && (position >= mSongList.size() - 1)) {
                mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
            }
            return convertView;
        }
    }

    /** 播放，收藏window */
    private void showWindow() {
        if (window == null) {
            window = new PlayOrFavorWindow(mActivity, itemsOnClick);
        }
        window.setTitle(mSongList.get(mCurrentPosition).getName());
        window.showAtLocation((View) mActivity.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** window itemsOnClick */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Dismisses the popup and snapshots the current track into info before acting. Play sends
        // arg1 8, which makes the prepare step call setShowDevList(true); download wraps the
        // single track in a list.
        public void onClick(View v) {
            window.dismiss();
            info = mSongList.get(mCurrentPosition);
            switch (v.getId()) {
                case R.id.tv_play:
                    // Clearing play-all makes MESSAGE_START_PLAY start at the row whose more
                    // button was pressed.
                    mIsPlayAll = false;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_PREPARE_PLAY_SONG;
                    msg.arg1 = 8;
                    mHandler.sendMessage(msg);
                    break;
                case R.id.tv_download:
                    List<HTSongInfo> one = new ArrayList<HTSongInfo>();
                    HTSongInfo song = new HTSongInfo();
                    info.toMusicSongInfo(song);
                    one.add(song);
                    new DownloadUtils().download(mActivity, one);
                    break;
                case R.id.tv_share:
                    share();
                    break;
            }
        }
    };

    private void createNotification() {
    }

    /** 分享 */
    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        // Shares the track's 64 play URL together with its name and small cover.
        shareWindow.setShareContent(info.getPlayUrl(XmlyTrackInfo.PLAY_URL_TYPE_64),info.getName(),info.getSmallCoverUrl(), 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void startAddFavor() {
    }

    private void updateFavorList() {
    }

    /** 监听 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_info_detail:
                break;
            case R.id.cb:
            case R.id.cb2:// 选择或者取消选择
                select(v);
                break;
            case R.id.btn_play_all:
            case R.id.btn_play_all2:
                if (!isManager) {
                    mIsPlayAll = true;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                } else {
                    play();
                }
                break;
            case R.id.btn_cancle_favor:
            case R.id.btn_cancle_favor2:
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
        }
    }

    /**
     * The parameter is whichever box was clicked, and both boxes copy its state. Checking marks
     * only the indexes loaded so far, 0 to size - 1; unchecking empties the map.
     */
    private void select(View v) {
        CheckBox cb = (CheckBox) v;
        // The local cb is the clicked box, while this.cb is the toolbar field.
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            for (int i = 0; i < mSongList.size(); i++) {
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

    /** 管理中的播放 */
    private void play() {
        List<XmlyTrackInfo> list = new ArrayList<XmlyTrackInfo>();
        for (Map.Entry<Integer, Boolean> enter : mManagerAdapter.map.entrySet()) {
            if (enter.getValue()) {
                list.add(mSongList.get(enter.getKey()));
            }

        }
        if (list.size() != 0) {
            songlist = new ArrayList<HTSongInfo>();
            for (int i = 0, length = list.size(); i < length; i++) {
                XmlyTrackInfo track_info = list.get(i);
                HTSongInfo songInfo = new HTSongInfo();
                track_info.toMusicSongInfo(songInfo);
                songlist.add(songInfo);
            }
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        } else {
            ToastSNS.show(mActivity, R.string.play_select);
        }
    }

    /** 管理 */
    private void manager() {
        if (!isManager) {
            if (mManagerAdapter == null)
                mManagerAdapter = new ManagerAdapter();
            isManager = true;
            mItemListView.setAdapter(mManagerAdapter);
            btnManager.setText(R.string.cancel);
            btnPallAll.setVisibility(View.GONE);
            btnCancleFavor.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            btnManager2.setText(R.string.cancel);
            btnPallAll2.setVisibility(View.GONE);
            btnCancleFavor2.setVisibility(View.GONE);
            cb2.setVisibility(View.VISIBLE);
            showManagerWindow();
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            setSelectNum();
        } else {
            cb.setChecked(false);
            cb2.setChecked(false);
            mManagerAdapter.map.clear();
            isManager = false;
            managerWindow.dismiss();
            mItemListView.setAdapter(mItemListAdapter);
            btnPallAll.setVisibility(View.VISIBLE);
            btnManager.setText(R.string.Management);
            btnCancleFavor.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            btnPallAll2.setVisibility(View.VISIBLE);
            btnManager2.setText(R.string.Management);
            btnCancleFavor2.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.GONE);
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early outside manager mode. It counts true values rather than map size, because
     * toggling a row off leaves a false entry; {1=true, 2=false} shows the selected label with 1.
     * Play is enabled only for a nonzero count.
     */
    private void setSelectNum() {
        if (tvSelectNum.getVisibility() != View.VISIBLE)
            return;
        int count = 0;
        for (Map.Entry<Integer, Boolean> e : mManagerAdapter.map.entrySet()) {
            if (e.getValue()) {
                count++;
            }
        }
        String s = getString(R.string.selected);
        tvSelectNum.setText(s + count);
        tvSelectNum2.setText(s + count);
        managerWindow.setPlayEnable(managerWindow != null && count != 0);
    }

    /** 管理时底部小图标 */
    private void showManagerWindow() {
        if (managerWindow == null) {
            managerWindow = new SingerManagerWindow(mActivity, listener);
            managerWindow.setBtnAddHide(true);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** 管理MagageWindow的OnclickListener */
    private View.OnClickListener listener = new View.OnClickListener() {

        // Popup play and download both act on the tracks checked in ManagerAdapter's map.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:
                    play();
                    break;
                case R.id.btn_download:
                    download();
                    break;
            }
        }
    };

    /**
     * Builds the album favourite record with type 6 and source 1 and hands it to the inherited
     * addFavor; the outcome returns through the IFavorView set in setMusicPageView.
     */
    private void addFavor() {
        HTSongMenuInfo album = new HTSongMenuInfo();
        album.setId(mAlbumId);
        album.setType(6);
        album.setSource(1);
        album.setTitle(mAlbumName);
        album.setPoster(mAlbumIconUrl);
        addFavor(album);
    }

    @Override
    public void setMusicPageView() {
        // the favour result toasts and re-reads the favourites (34952, 30583), whose end relabels (26214)
        musicPageRepresenter.getMusicPageView().setFavorView(new IFavorView() {
            public void setFavorView(boolean isFavor, HTFavorInfo info) {
                if (mHandler != null) mHandler.sendEmptyMessage(isFavor ? 34952 : 30583);
            }
            public void updateFavorlistView(List<HTFavorInfo> data) { }
            public void notifyFavorStatus(int code, String msg) {
                if (code == HTStatusCode.UPDATE_MUSIC_LIST.value() && mHandler != null) mHandler.sendEmptyMessage(26214);
            }
        });
    }

    /**
     * Converts the checked tracks in index order; an empty selection shows the same toast as play.
     */
    protected void download() {
        List<HTSongInfo> list = new ArrayList<HTSongInfo>();
        for (Map.Entry<Integer, Boolean> e : mManagerAdapter.map.entrySet()) {
            if (e.getValue()) {
                HTSongInfo info = new HTSongInfo();
                mSongList.get(e.getKey()).toMusicSongInfo(info);
                list.add(info);
            }
        }
        if (list.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            DownloadUtils downloadutil = new DownloadUtils();
            downloadutil.download(mActivity, list);
        }
    }

    protected void favor(List<HTSongInfo> list, int i) {
        HTSongInfo song = list.get(i);
    }

    /**
     * Looks up the stored favourite for type 6 and this album id and passes it to the inherited
     * removeFavor.
     */
    private void removeFavor() {
        removeFavor(IHTUserMng.getInstance().findFavor(6, mAlbumId));
    }

    private void returnMain() {
    }

    private ManagerAdapter mManagerAdapter;

    /**
     * Checked state is kept per data index; an absent key means unchecked. A TreeMap keeps batch
     * play and download in list order.
     */
    private class ManagerAdapter extends BaseAdapter {
        private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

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

        private class ViewHolder {
            TextView tvName;
            CheckBox cb;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.content_base_detail_manager_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
            }
            holder.tvName.setText(mSongList.get(position).getName());
            // Every bind sets the box from the map, so recycled rows do not keep another row's
            // check state; taps change the map through onItemClick.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            return convertView;
        }

    }

    /**
     * Holds the title and the more button of a normal-mode row.
     */
    private class ViewHolder {
        TextView textView;
        ImageButton btnMore;
    }

    private class OnMoreButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Uses the data index stored on the button by MediaListViewAdapter.getView.
            mCurrentPosition = (Integer) v.getTag();
            showWindow();
        }
    }

    /**
     * Posts the bitmap and its key to the handler; once the handler has been released the bitmap
     * is recycled, because nothing can display it.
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
     * Positions 0 and 1 are the headers, so list position 5 is track 3. Normal mode plays from
     * that track; manager mode flips its map entry, treating an absent entry as unchecked and so
     * checking it, then recounts and redraws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 2) {
            int i = position - 2;
            if (!isManager) {
                mCurrentPosition = i;
                mIsPlayAll = false;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
            } else {
                mManagerAdapter.map.put(i,
                        mManagerAdapter.map.containsKey(i) ? !mManagerAdapter.map.get(i) : true);
                setSelectNum();
                mManagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        releaseResoucre();
    }

    /**
     * Stops picture downloads, clears queued page tasks, drops pending messages and nulls the
     * handler so late callbacks are ignored. The null pool also makes gotoDownloadOnePage refuse
     * further pages.
     */
    public void releaseResoucre() {
        Log.e("res_text", "ContentBaseDetail RealseResource ..");

        if (mPicDownload != null) {
            mPicDownload.release();
            mPicDownload = null;
        }
        if (mDnldThread != null) {
            mDnldThread.cleanTasks();
            mDnldThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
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
     * Single main-thread dispatcher for network results, image results, playback steps and favour
     * outcomes.
     */
    private Handler mHandler = new Handler() {// 统一处理

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_COLLECT_FAILED:
                    ToastSNS.show(mActivity,
                            mActivity.getResources().getString(R.string.add_favor_failed));
                    break;
                case 1: // result of a track list download task
                    switch (msg.arg1) {
                        // Success carries the page JSON in obj. Parsed tracks are appended, and a
                        // short page sets mIsEof. Clearing mIsDownloading after the notify lets
                        // the next bind of the last row schedule the following page.
                        case 36865: {
                            String txtJson = (String) msg.obj;
                            Log.d("test", "------->SongList:txtJson=" + txtJson);
                            List<XmlyTrackInfo> songList = new ArrayList<XmlyTrackInfo>();
                            MusicParser.parseXmlyTrackList(txtJson, songList);
                            if (songList.size() < PAGE_SIZE)
                                mIsEof = true;
                            if (songList.size() > 0)
                                mSongList.addAll(songList);
                            mItemListAdapter.notifyDataSetChanged();
                            mIsDownloading = false;
                            hideWaitDialog();
                            break;
                        }
                        case 36866: // download failed
                            // A failed page also sets mIsEof, so getView stops requesting pages
                            // for the rest of this screen.
                            mIsEof = true;
                            mItemListAdapter.notifyDataSetChanged();
                            mIsDownloading = false;
                            hideWaitDialog();
                            break;
                    }
                    break;

                case 204:
                    mPlayUtil.playSong(songlist, 0, true);
                    break;

                case MESSAGE_CONTINUE_DOWNLOAD:
                    // The page number is advanced before gotoDownloadOnePage, because the URL and
                    // the spinner choice both read it.
                    mCurPageNum++;
                    gotoDownloadOnePage();
                    break;

                case MESSAGE_DELAY_DOWNLOAD_BMP:
                    if (mAlbumIconUrl != null)
                        mPicDownload.add(ALBUM_IMAGE_DOWNLOAD_POSITION,
                                mAlbumIconUrl);
                    break;

                case MESSAGE_VIEWHOLDER_RESETBMP:// 接到PicDownload线程发来的异步下载完成的消息
                    Bitmap bmp = (Bitmap) msg.obj;
                    // Only the cover key is handled; it fills the ImageView at child 0 of the list
                    // header.
                    if (ALBUM_IMAGE_DOWNLOAD_POSITION == msg.arg1) {
                        final ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
                        iv.setImageBitmap(bmp);
                    }
                    break;

                // MusicPlayUtils is created once and given this handler and MESSAGE_START_PLAY.
                // With a valid device the play dialog is shown; otherwise MESSAGE_START_PLAY is
                // posted at once with arg1 0.
                case MESSAGE_PREPARE_PLAY_SONG:
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity,mHandler,MESSAGE_START_PLAY);
                    }
                    if(msg.arg1==8){
                        mPlayUtil.setShowDevList(true);
                    }
                    if(mPlayUtil.isDeviceValid()){
                        mPlayUtil.showPlayDialog();
                    }else{
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                    break;
                // Normal mode converts every loaded track and starts at 0 for play-all or at
                // mCurrentPosition; with 40 tracks loaded and list position 7 tapped, this calls
                // playSong with 40 songs, start 5, and false. The local songlist here hides the
                // field, which only the manager branch uses.
                case MESSAGE_START_PLAY: {
                    if (!isManager) {
                        int maxNum;
                        List<HTSongInfo> songlist = new ArrayList<HTSongInfo>();
                        if (mIsPlayAll) {
                            maxNum = mSongList.size();
                        } else {
                            maxNum = mSongList.size();
                        }
                        for (int i = 0; i < maxNum; i++) {
                            XmlyTrackInfo track_info = mSongList.get(i);
                            HTSongInfo songInfo = new HTSongInfo();
                            track_info.toMusicSongInfo(songInfo);
                            songlist.add(songInfo);
                        }
                        if (songlist.isEmpty())
                            break;
                        LogUtils.zk(TalkingBookDetailActivity.class,"有声读物 推送 歌曲 " + songlist.get(0) + "\n position "
                                + mCurrentPosition
                                + "\n selected song is " + songlist.get(mCurrentPosition));
                        mPlayUtil.playSong(
                                songlist,
                                mIsPlayAll ? 0 : mCurrentPosition, mIsPlayAll);
                    } else {
                        // Called while isManager is true, so it leaves manager mode and clears the
                        // selection; songlist was already built by play(), so clearing the map
                        // does not affect it.
                        manager();
                        mPlayUtil.playSong(songlist, 0, true);
                    }
                }
                break;

                case MESSAGE_FAVOR_STAT_CHANGED:
                    mItemListAdapter.notifyDataSetChanged();
                    break;

                case MESSAGE_FAVOR_STAT_CHANGED2:
                    if (msg.obj != null) {
                        String string = (String) msg.obj;
                        ToastSNS.show(mActivity, string, Gravity.BOTTOM);
                    }
                    break;
                // Relabels both favour buttons from the stored state.
                case 26214:
                    favor();
                    break;
                // Removal succeeded: toast, then refresh the favourites through the inherited
                // updateFavor, whose end is reported back as 26214.
                case 30583:
                    ToastSNS.show(mActivity, R.string.delete_success);
                    updateFavor();
                    break;
                case 34952:
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                    updateFavor();
                    break;

            }
        }
    };

}
