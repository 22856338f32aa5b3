/*
 * Shows a paged list of recommended music items loaded from a link passed in the launching intent,
 * and lets the user play items, open song menus, or act on single rows. Paging runs through the
 * scroll listener: reaching the bottom calls initData, which requests the next page and parses it
 * into mRecommendItems, the list the adapter reads. isRefreshing, loadMusicFinish and
 * loadSongPosition together keep paging to one request at a time and stop it once a page fails to
 * parse. Playback goes through mHandler: a tap fills mSongList, MESSAGE_PREPARE_PLAY_SONG creates
 * MusicPlayUtils and either shows its device dialog or posts MESSAGE_START_PLAY, and
 * MESSAGE_START_PLAY plays from currentSongPosition. Each row's more button opens an edit window
 * whose callbacks share the item, add it to a user song menu, or show a toast.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MediaRecommendInfo.MediaRecommendItem;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.DeviceChannelBean;
import com.telteza.soundbox.bean.EditSlectedSongsBean;
import com.telteza.soundbox.bean.ProtalBean;
import com.telteza.soundbox.bean.RecomendListBean;
import com.telteza.soundbox.bean.SheetListBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.ContentMoreWindow;
import com.telteza.soundbox.ui.window.FavorEditAapter;
import com.telteza.soundbox.ui.window.FavorSingleEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.UserSongMenuWindow;
import com.telteza.soundbox.utils.StringUtils;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MusicMenuMoreActivity extends HTBaseActivity {
    private final static String TAG = "MusicMenuMoreActivity";

    /**
     * Adapter with no list of its own; it reads mRecommendItems on every call, so changes to that
     * list show up only after notifyDataSetChanged.
     */
    private RecommendMore mAdapter;

    /**
     * Guard for goDownRecommendList so only one recommend-list download is queued; onCreate resets
     * it to false.
     */
    private boolean isDownLoading;
    /**
     * what code used by RecommendPicDownListener for a downloaded picture, with arg1 set to the
     * row position and obj set to the bitmap.
     */
    public final static int MESSAGE_PICTURE_DOWN_SUCCESS = 0x0101;
    /**
     * Download pool started in onCreate and stopped and set to null in onDestroy.
     */
    private XDnldThreadPool mDownLoad;

    /**
     * Same object as this, assigned in onCreate before any listener, window or adapter uses it.
     */
    private Activity mActivity;
    /**
     * Starts as the "recommend_more" intent extra, or -1 if absent, and is overwritten with the
     * row index whenever a row's more button is tapped; showEditWindow, share and
     * showItemMoreWindow index mRecommendItems with it.
     */
    private int mPosition;

    /**
     * Passed as the third argument of playSong; every path in this file that starts playback sets
     * it to false first.
     */
    private boolean mIsPlayAll;
    private final static int MESSAGE_PLAY_SINGLE_SONGS = 0x200;
    protected final static int MESSAGE_PREPARE_PLAY_SONG = 0x201;
    // 正式开始播放
    protected final static int MESSAGE_START_PLAY = 0x202;
    @Deprecated
    private List<MediaRecommendInfo> mRecommendInfo;
    /**
     * Backing list for the adapter and the source for playback; paging parses each new page into
     * it.
     */
    private List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems;

    private UserSongMenuWindow userSongMenuWindow;

    /**
     * Positions read by the deprecated initData(int, int) to choose which loader to run.
     */
    private final static int LUNBOTU_POSITION = 0;

    private final static int XINGE_TUIJIAN_POSITION = 1;
    private final static int QINGGE_TUIJAN_POSITION = 2;
    private final static int TIANLAI_TUIJAN_POSITION = 3;
    private final static int GEDAN_TUIJAN_POSITION = 4;
    /**
     * Playback list handed to MusicPlayUtils; it is cleared and rebuilt before each play request.
     */
    private List<HTSongInfo> mSongList;
    private FavorSingleEditWindow editWindow;

    /**
     * Created lazily by the first MESSAGE_PREPARE_PLAY_SONG, with this handler and
     * MESSAGE_START_PLAY as the message code it is given.
     */
    protected MusicPlayUtils mPlayUtil;

    /**
     * Created with the activity instance, so it is bound to the looper of the thread that
     * constructs the activity, and all of its cases run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 34952:
                    upadateFavor();
                    break;
                case MESSAGE_PLAY_SINGLE_SONGS: {
                    // Fetches song info for sid; onFailure is empty, so a failed request leaves
                    // mSongList untouched and starts no playback.
                    OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(String.valueOf(sid)), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            HTSongInfo info = new HTSongInfo();
                            // The response becomes a single HTSongInfo, and mSongList is reset to
                            // hold only that entry before playback is prepared.
                            info.parse(result);

                            if (mSongList == null) {
                                mSongList = new ArrayList<HTSongInfo>();
                            } else {
                                mSongList.clear();
                            }
                            mSongList.add(info);
                            mIsPlayAll = false;
                            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                        }
                    });
                }
                break;
                case MESSAGE_PREPARE_PLAY_SONG: {
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }
                    // With a valid device the play dialog is shown. Otherwise MESSAGE_START_PLAY
                    // is posted straight away; its arg1 of 0 is not read by the MESSAGE_START_PLAY
                    // case below.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                }
                break;
                case MESSAGE_START_PLAY:
                    // The toast is shown only when the list exists but is empty.
                    if (mSongList != null && mSongList.size() <= 0) {
                        ToastSNS.show(MusicMenuMoreActivity.this, "没有播放内容");
                        return;
                    } else {
                        // currentSongPosition picks the start index, falling back to 0 while it is
                        // still -1. For example, after row 3 was tapped, position is 3.
                        int position = 0;
                        if (getCurrentSongPosition() != -1) {
                            position = getCurrentSongPosition();
                        }
                        mPlayUtil.playSong(mSongList, position, mIsPlayAll);
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };
    private ContentMoreWindow moreWindow;
    /**
     * Base link for paging, with a trailing "page=1" already removed in onCreate.
     */
    private String url;
    /**
     * Next page number to request; it starts at 1 and is advanced only after a page loads.
     */
    private int loadSongPosition = 1;
    /**
     * True while a page request is in flight, so repeated scroll callbacks at the bottom do not
     * start a second request.
     */
    private boolean isRefreshing = false;
    /**
     * Set once a page fails to parse; after that, scrolling to the bottom only logs.
     */
    private boolean loadMusicFinish = false;
    /**
     * Song id sent to the single-song API in MESSAGE_PLAY_SINGLE_SONGS.
     */
    private long sid;

    /**
     * Click handler for ContentMoreWindow. Play and download only show a not-supported toast,
     * favor toggles according to isFavor, and share opens the share window; every click, including
     * unknown ids, then dismisses moreWindow.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:
                case R.id.btn_download:
                    ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.text_nonsupport));
                    break;
                case R.id.btn_favor:
                    if (!isFavor) {
                        addFavor();
                    } else {
                        removeFavor();
                    }
                    break;
                case R.id.btn_share:
                    share();
                    break;
                default:
                    break;
            }
            moreWindow.dismiss();
        }
    };
    /**
     * Favor state of the item at mPosition, read from IHTUserMng by showItemMoreWindow and
     * consulted by itemsOnClick.
     */
    private boolean isFavor;
    private ShareWindow shareWindow;
    /**
     * Index into mSongList at which playback starts; -1 until push2devSonglist records a tapped
     * row.
     */
    private int currentSongPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume and pause of this screen to the Umeng analytics session.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the status bar is made translucent before the layout is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_music_menu_more);
        mActivity = this;

        mPosition = getIntent().getIntExtra("recommend_more", -1);
        String linke = getIntent().getStringExtra("item_morelink");
        Log.d(TAG, "onCreate: " + "morelink is " + linke);
        String itemTitle = getIntent().getStringExtra("title");
        setTitle(0, itemTitle);

        Log.d(TAG, "onCreate: " + itemTitle + " linke " + linke);

        // Only a link ending in "page=1" is trimmed. For example, "…&page=1" becomes "…&", and
        // initData then adds the page number itself; a link ending in "page=10" does not match and
        // is kept as it is.
        if (linke.endsWith("page=1")) {
            String replaceString = linke.replace("page=1", "");
            LogUtils.d(MusicMenuMoreActivity.class, "replace url is " + replaceString);
            this.url = replaceString;
        } else {
            this.url = linke;
        }
        ListView lvReommendList = (ListView) findViewById(R.id.lv_simple);
        // This listener alone triggers loading; onCreate makes no direct load call.
        lvReommendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first + visible == total. For an empty list, 0 + 0
                // == 0 holds, so the first scroll callback already asks for page 1.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if (loadMusicFinish) {
                        LogUtils.d(MusicMenuMoreActivity.class, "已加载完成..");
                    } else {
                        if (!isRefreshing) {
                            LogUtils.d(MusicMenuMoreActivity.class, "onscroll load_position is " + loadSongPosition);
                            initData(url, loadSongPosition);
                        }

                    }

                }
            }
        });

        // Both lists are null on a fresh instance; they must exist before the adapter is attached,
        // because getCount reads mRecommendItems.size().
        if (mRecommendInfo == null) {
            mRecommendInfo = new ArrayList<MediaRecommendInfo>();
        }
        if (mRecommendItems == null) {
            mRecommendItems = new ArrayList<MediaRecommendInfo.MediaRecommendItem>();
        }


        mAdapter = new RecommendMore();
        lvReommendList.setAdapter(mAdapter);
        lvReommendList.setOnItemClickListener(new onListviewItemClickListener());
        mAdapter.notifyDataSetChanged();

        // The pool is started here and must stay running until onDestroy stops it.
        mDownLoad = new XDnldThreadPool();
        mDownLoad.startTask();
        isDownLoading = false;

    }


    /**
     * Loads page load_song_position of url. Each call sets isRefreshing, and both callbacks clear
     * it on the UI thread. A failed request leaves loadSongPosition unchanged, so the next scroll
     * to the bottom retries the same page.
     */
    private void initData(String url, int load_song_position) {
        isRefreshing = true;

        // The request URL is built from the base link plus the "page" key and the current page
        // number, e.g. page 2 on the second load.
        String requestUrl = XLanvitiaCom.checkUrlKeyValue(url, "page", "" + load_song_position);

        Log.d(TAG, "initData: " + "url is " + requestUrl);
        OkHttpUtils.doGETRequest(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d(TAG, "onResponse: " + "result is " + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs inside runOnUiThread, so mRecommendItems changes on the
                        // same thread where the adapter reads it. The boolean result decides
                        // paging: true moves on to the next page, and false marks loading as
                        // finished.
                        boolean parserSongSucced = MusicParser.parseGeneral(result, mRecommendItems);
                        mAdapter.notifyDataSetChanged();

                        if (parserSongSucced) {
                            loadSongPosition++;
                        } else {
                            ToastSNS.show(MusicMenuMoreActivity.this, "已全部加载完毕");
                            loadMusicFinish = true;
                        }
                        isRefreshing = false;

                    }
                });


            }
        });
    }

    /**
     * Deprecated loader chooser. GEDAN runs the new-song loader, QINGGE the song-menu loader,
     * XINGE the hot-singer loader, and TIANLAI the edited-selection loader with a page size of 20.
     */
    @Deprecated
    private void initData(int Position_Song, int load_position) {
        isRefreshing = true;
        if (Position_Song == GEDAN_TUIJAN_POSITION) {
            LogUtils.i(MusicMenuMoreActivity.class, "more onclick position POSITION_newsong " + mPosition);
            initNewSongData(load_position);
        } else if (Position_Song == QINGGE_TUIJAN_POSITION) {
            LogUtils.i(MusicMenuMoreActivity.class, "more onclick position POSITION_hotsinger " + mPosition);
            initSongmenuData(load_position);
        } else if (Position_Song == XINGE_TUIJIAN_POSITION) {
            initHotSingerData(load_position);
            LogUtils.i(MusicMenuMoreActivity.class, "more onclick position POSITION_hotsinger " + mPosition);
        } else if (Position_Song == TIANLAI_TUIJAN_POSITION) {
            LogUtils.i(MusicMenuMoreActivity.class, "more onclick position POSITION_editselected " + mPosition);
            initEditSeletedData(20, load_position);
        }
    }

    /**
     * Deprecated. The SheetListBean is parsed into mRecommendItems on the callback thread. Unlike
     * initData, it advances loadSongPosition after every response and leaves loadMusicFinish
     * untouched.
     */
    @Deprecated
    private void initSongmenuData(int load_position) {
        String api = ApiUtils.getSongMenuApi(load_position);
        LogUtils.i(MusicMenuMoreActivity.class, "initSongmenuData api " + api);
        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = new Gson();
                SheetListBean sheetListBean = gson.fromJson(json, SheetListBean.class);

                MusicParser.parseSongList(sheetListBean, mRecommendItems);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(0, "歌单推荐");
                        isRefreshing = false;
                        mAdapter.notifyDataSetChanged();
                        loadSongPosition++;
                    }
                });
            }
        });
    }

    /**
     * Deprecated. The request carries "size" as the page size and "current" as the page number; a
     * response with a null or empty list marks loading as finished instead of advancing the page.
     */
    @Deprecated
    private void initEditSeletedData(int size, int load_position) {

        String api = HTApi.HT_EDIT_SELECTED.musicUrl();
        api = XLanvitiaCom.checkUrlKeyValue(api, "size", "" + size);
        api = XLanvitiaCom.checkUrlKeyValue(api, "current", "" + load_position);

        LogUtils.i(MusicMenuMoreActivity.class, "initEditSeletedData api " + api);

        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = new Gson();
                final EditSlectedSongsBean editSlectedSongsBean = gson.fromJson(json,
                        EditSlectedSongsBean.class);

                MusicParser.parseSongList(editSlectedSongsBean, mRecommendItems);
                LogUtils.d(MusicMenuMoreActivity.class, "编辑精选 歌曲 list is " + editSlectedSongsBean.getLists().size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editSlectedSongsBean.getLists() == null || editSlectedSongsBean.getLists().isEmpty()) {
                            loadMusicFinish = true;
                            ToastSNS.show(MusicMenuMoreActivity.this, "加载完毕");
                        } else {
                            setTitle(0, "编辑精选");
                            mAdapter.notifyDataSetChanged();
                            loadSongPosition++;
                        }
                        isRefreshing = false;
                    }
                });
            }
        });
    }


    /**
     * Deprecated. The whole recommend index is parsed into mRecommendInfo, and mRecommendItems is
     * replaced with the entries of the section at mPosition, so mPosition must be a valid index
     * into that list.
     */
    @Deprecated
    private void initIndexData() {
        OkHttpUtils.doGETRequest(ApiUtils.getRecommendApi(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonText = response.body().string();
                LogUtils.i(MusicMenuMoreActivity.class, "json is " + jsonText);
                MusicParser.parseRecommendMediaList2(jsonText, mRecommendInfo);
                mRecommendItems.clear();
                mRecommendItems.addAll(mRecommendInfo.get(mPosition).RecommendItemList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(0, mRecommendInfo.get(mPosition).title);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * Deprecated. Pages use the "page" key; null or empty data marks loading as finished, and any
     * other response sets the title and advances the page.
     */
    @Deprecated
    private void initNewSongData(int load_position) {
        String api = HTApi.HT_NEW_SONGLIST.musicUrl();
        api = XLanvitiaCom.checkUrlKeyValue(api, "page", "" + load_position);
        LogUtils.i(MusicMenuMoreActivity.class, "initNewSongData api " + api);

        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = new Gson();
                final RecomendListBean RecomendListBean = gson.fromJson(json, RecomendListBean.class);

                MusicParser.parseSongList(RecomendListBean, mRecommendItems);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (RecomendListBean.getData() == null || RecomendListBean.getData().isEmpty()) {
                            loadMusicFinish = true;
                            ToastSNS.show(MusicMenuMoreActivity.this, "加载完毕");
                        } else {
                            setTitle(0, "新歌首发");
                            mAdapter.notifyDataSetChanged();
                            loadSongPosition++;
                        }
                        isRefreshing = false;

                    }
                });
            }
        });
    }

    /**
     * Deprecated. The page number is appended directly to the API string, e.g. load_position 3
     * adds "3". A malformed body or a null bean returns before any list or UI update.
     */
    @Deprecated
    private void initHotSingerData(int load_position) {
        final String api = HTApi.HT_HOT_SINGERLIST.musicUrl();
        String pageUrl = api + load_position;
        LogUtils.i(MusicMenuMoreActivity.class, "initHotSingerData api " + pageUrl);

        OkHttpUtils.doGETRequest(pageUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = new Gson();
                final ProtalBean protalBean;
                try {
                    protalBean = gson.fromJson(json, ProtalBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (protalBean == null) {
                    return;
                }

                MusicParser.parseHotSinger(protalBean, mRecommendItems);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        setTitle(0, protalBean.getTitle());
                        mAdapter.notifyDataSetChanged();
                        loadSongPosition++;
                    }
                });
            }
        });
    }

    /**
     * Deprecated. The isDownLoading guard queues at most one download task, passing mHandler and a
     * URL chosen by whether the app language is Chinese.
     */
    @Deprecated
    private void goDownRecommendList() {
        if (!isDownLoading) {
            isDownLoading = true;
            String url = ApiUtils.getRecommendApi(LanguageUtils.isZh(getApplicationContext()));
            mDownLoad.addDownloadTask(mHandler, url, 0, 1);
        }
    }

    /**
     * The edit window is built once and reused. The item shown is the one at mPosition, which
     * RecommendMore.onClick sets equal to position just before the call.
     */
    private void showEditWindow(int position) {
        if (editWindow == null)
            editWindow = new FavorSingleEditWindow(this, new onEditWindowListener());
        MediaRecommendItem data = mRecommendItems.get(mPosition);
        if (data != null) {
            editWindow.getAapter().setTitle(data.stitle);
            // Type "5" hides the favor option. Any other type must be a numeric string, since
            // Integer.valueOf parses it, and the favor state is true when IHTUserMng.findFavor
            // returns non-null.
            if ("5".equals(data.type)) {
                editWindow.getAapter().setFavorEnable(false);
            } else {
                editWindow.getAapter().setFavorEnable(true);

                // 取出当前数据
                Integer type = Integer.valueOf(data.type);
                String sId = data.sid;

                editWindow.getAapter().setIsFavor(
                        IHTUserMng.getInstance().findFavor(type, sId) == null ? false : true);

            }

        }

        // 修改背景灰度
        editWindow.getWindow().backgroundAlpha(0.5f);

        editWindow.setItemFavor_gone();
        editWindow.getAapter().setMusicData(position, data);

        // showAtLocation is called only when the window is not already showing.
        if (!editWindow.getWindow().isShowing()) {
            editWindow.getWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The song-menu window is built on the first call and reused. It is shown only when it is not
     * already showing and the activity is not finishing.
     */
    private void showUserSongMenuListDialog(final List<IHTMusicData> ihtMusicDataList) {

        if (userSongMenuWindow == null) {
            userSongMenuWindow = new UserSongMenuWindow(this, new UserSongMenuWindow.onItemClickListener() {
                @Override
                public void onTopReach(int topidx) {

                }

                @Override
                public void onBottomReach(int bottomid) {

                }

                @Override
                public void onSongClicked(HTSongMenuInfo songMenuInfo) {
                    addSong2UserSongmenu(ihtMusicDataList, songMenuInfo);
                }

                @Override
                public void onDevSongClicked(DeviceChannelBean item) {

                }

                @Override
                public void onSongRemoveClicked(int idx) {

                }

                @Override
                public void onSongClearClicked() {

                }
            });
        }

        if (!userSongMenuWindow.isShowing() && !isFinishing()) {
            userSongMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    /**
     * Sends one add request per song, each carrying the menu id, the song id and its source. Every
     * response shows its own toast, so adding n songs shows n toasts; failures are only logged.
     */
    private void addSong2UserSongmenu(List<IHTMusicData> songs, final HTSongMenuInfo songMenuInfo) {
        Iterator<IHTMusicData> data = songs.iterator();
        for (; data.hasNext(); ) {
            IHTMusicData datum = data.next();
            String api = HTApi.USER_SONGMENU_ADD_SONG.musicUrl();
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicListId", songMenuInfo.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicId", datum.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "resource", "" + datum.getSource());

            LogUtils.i(MusicDataListActivity.class, "添加歌曲到用户歌单的 api is " + api);

            OkHttpUtils.doGETRequest(api, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i(MusicDataListActivity.class, "IOException  is " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.i(MusicDataListActivity.class, "onResponse api is " + response.body().string());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(mActivity, "已添加到" + songMenuInfo.getTitle());
                        }
                    });
                }
            });
        }
    }

    /**
     * Deprecated. Reads the item at mPosition, whose type must parse as an int, then sets isFavor
     * from IHTUserMng before the window is shown.
     */
    @Deprecated
    private void showItemMoreWindow() {
        if (moreWindow == null) {
            moreWindow = new ContentMoreWindow(mActivity, itemsOnClick);
        }

        moreWindow.setTitle(this.mRecommendItems.get(mPosition).stitle);
        LogUtils.i(MusicMenuMoreActivity.class, "show window title is " + mRecommendItems.get(mPosition).stitle);
        MediaRecommendItem item = mRecommendItems.get(mPosition);
        isFavor = IHTUserMng.getInstance().isFavorMedia(Integer.parseInt(item.type), item.sid);
        moreWindow.setFavor(isFavor);
        moreWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

    }

    private void addFavor() {
        MediaRecommendItem item = mRecommendItems.get(mPosition);
    }

    protected void removeFavor() {
    }

    private void upadateFavor() {
    }

    /**
     * The share window is built once. Each call passes the item's stitle for both the title and
     * content arguments, its img, and the constant 5.
     */
    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        MediaRecommendItem item = mRecommendItems.get(mPosition);
        shareWindow.setShareContent(item.stitle, item.stitle, item.img, 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

    }


    // 返回第一个中文字符的位置, Unicode范围：
    // [0x4e00,0x9fbb]
    // 没有中文字符则返回 -1
    private int isChineseCharacter(String chineseStr) throws NullPointerException {
        char[] charArray = chineseStr.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if ((charArray[i] >= 0x4e00) && (charArray[i] <= 0x9fbb))
                return i;
        }
        return -1;
    }

    /**
     * Forwards a downloaded bitmap to mHandler as MESSAGE_PICTURE_DOWN_SUCCESS; a null bitmap is
     * dropped and no message is sent.
     */
    class RecommendPicDownListener implements PictureDownload.OnPictureDownloadListener {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {

            if (bmp != null) {
                Message msg = new Message();
                msg.what = MESSAGE_PICTURE_DOWN_SUCCESS;
                msg.arg1 = position;
                msg.obj = bmp;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * mHolderList keeps every holder this adapter inflates, so setBitmap can find the row
     * currently bound to a given position.
     */
    class RecommendMore extends BaseAdapter implements View.OnClickListener {

        private List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
        private ViewHolder holder;

        public RecommendMore() {
        }

        @Override
        public int getCount() {
            return mRecommendItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns true only when a holder currently bound to position is found and bmp is
         * non-null; the search stops at the first holder with that position.
         */
        public boolean setBitmap(int position, Bitmap bmp) {
            boolean found = false;
            for (ViewHolder vh : mHolderList) {
                if (vh.position != position)
                    continue;

                if (bmp != null) {
                    vh.image.setImageBitmap(bmp);
                    found = true;
                }

                break;
            }
            return found;
        }

        /**
         * A new view is inflated only when there is nothing to recycle, and its holder is added to
         * mHolderList; a recycled view reuses its tagged holder, which is then rebound to the new
         * position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.recommend_more_item, null);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_number);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvSubtitle = (TextView) convertView.findViewById(R.id.tv_intro);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_recommend_img);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.ibtn_single_edite);
                holder.ivMore.setOnClickListener(this);
                convertView.setTag(holder);
                mHolderList.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the holder for setBitmap and on ivMore's tag for onClick;
            // the number shown is 1-based, so row 0 displays "1".
            holder.position = position;

            holder.ivMore.setTag(position);
            holder.tvNum.setText((position + 1) + "");
            holder.title.setText(mRecommendItems.get(position).stitle);
            holder.tvSubtitle.setText(mRecommendItems.get(position).singerName);

            String img = mRecommendItems.get(position).img;

            // 图片地址中的中文部分需要编码
            try {
                // From the first CJK character on, each CJK character is URL-encoded as UTF-8 and
                // everything else, '/' included, is kept. A null img skips encoding and reaches
                // Glide unchanged.
                int location_chinese = isChineseCharacter(img);
                if (location_chinese != -1) {

                    // The link splits at the first CJK character. For "x/歌/y", location_chinese is
                    // 2: "x/" is kept as it is, and "歌/y" goes to encodeNonAscii.
                    String url1 = img.substring(0, location_chinese);
                    String url2 = img.substring(location_chinese, img.length());
                    String encode = StringUtils.encodeNonAscii(url2);

                    img = url1 + encode;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Glide.with(mActivity).load(img)
                    .placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic).into(holder.image);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView, unboxed here. It becomes mPosition, so
            // showEditWindow and share act on the tapped row.
            mPosition = (int) v.getTag();
            showEditWindow(mPosition);
        }

    }

    class ViewHolder {
        TextView tvNum;
        TextView title;
        TextView tvSubtitle;
        ImageView image;
        ImageView ivMore;
        /**
         * Position this holder was last bound to in getView.
         */
        int position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download pool is stopped only if it still exists, and the reference is cleared
        // afterwards.
        if (mDownLoad != null) {
            mDownLoad.stopTask();
            mDownLoad = null;
        }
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
     * Items whose type is not a list start playback of the whole list from the tapped row.
     * List-type items open MusicDataListActivity with an HTSongMenuInfo built from the item and
     * sent as JSON under "musicinfo".
     */
    class onListviewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaRecommendInfo.MediaRecommendItem songInfo = mRecommendItems.get(position);
            if (!MusicType.isList(songInfo.type)) {
                push2devSonglist(position, mRecommendItems);
            } else {
                Intent intent = new Intent(mActivity, MusicDataListActivity.class);

                HTSongMenuInfo info = new HTSongMenuInfo();

                info.setId(songInfo.sid);
                info.setTitle(songInfo.stitle);
                info.setSubtitle(songInfo.singerName);
                info.setSource(songInfo.source);
                info.setType(songInfo.type);
                info.setPoster(songInfo.img);

                intent.putExtra("musicinfo", info.toSimpleJson().toString());
                startActivity(intent);
            }
        }
    }

    public int getCurrentSongPosition() {
        // Start index used by MESSAGE_START_PLAY, or -1 when no row has been tapped.
        return currentSongPosition;
    }

    /**
     * Converts every item, not only the tapped one, into HTSongInfo. For example, tapping row 2 of
     * 10 fills mSongList with 10 songs and playback starts at index 2.
     */
    private void push2devSonglist(int position, List<MediaRecommendItem> mediaRecommendItems) {
        if (mSongList == null) {
            mSongList = new ArrayList<HTSongInfo>();
        } else {
            mSongList.clear();
        }
        for (int i = 0; i < mediaRecommendItems.size(); i++) {
            MediaRecommendItem mediaRecommendItem = mediaRecommendItems.get(i);
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(mediaRecommendItem);
            mSongList.add(songInfo);
        }
        // 打开弹窗选择设备
        mIsPlayAll = false;
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_PREPARE_PLAY_SONG;
        // currentSongPosition is set before the message is sent, and MESSAGE_START_PLAY later
        // reads it through getCurrentSongPosition.
        this.currentSongPosition = position;
        mHandler.sendMessage(message);
    }

    /**
     * Callbacks from the edit window. Favor toggles according to the state passed in, add-to-list
     * wraps the single item in a list for the song-menu dialog, share uses the item at mPosition,
     * and push and download show toasts only.
     */
    class onEditWindowListener implements FavorEditAapter.onItemClick {
        @Override
        public void onFavorClicked(boolean isFavor, IHTMusicData data) {
            if (!isFavor) {
                addFavor();
            } else {
                removeFavor();
            }

        }

        @Override
        public void onAddSongListClicked(IHTMusicData data) {
            LogUtils.i(MusicMenuMoreActivity.class, "data is " + data.toString());
            ToastSNS.show(MusicMenuMoreActivity.this,"添加歌单!");
            ArrayList<IHTMusicData> ihtMusicDatas = new ArrayList<>();
            ihtMusicDatas.add(data);
            showUserSongMenuListDialog(ihtMusicDatas);
        }

        @Override
        public void onRemoveFromListClicked(IHTMusicData data) {

        }

        @Override
        public void onShareClicked(IHTMusicData data) {
            share();
        }

        @Override
        public void onPushSongClicked(int position) {
            ToastSNS.show(MusicMenuMoreActivity.this, "同步功能待完善!");
        }

        @Override
        public void onDownloadClicked(IHTMusicData data) {
            ToastSNS.show(MusicMenuMoreActivity.this, "下载功能暂不支持!");
        }
    }

}
