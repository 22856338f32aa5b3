/*
 * Shows one category of the user's play history, audiobooks, single songs or radio as picked by
 * the pager type, and lets the user play, download, share, favourite or delete its entries.
 * initData filters the cached history into mHistoryList, which both list adapters read, and
 * manager() swaps between a browse adapter and a selection adapter. Most actions run through
 * mHandler: taps post messages, network callbacks post their results back, and the chain
 * GET_SONG_LIST or GET_SONG_INFO, then PREPARE_PLAY_SONG, then START_PLAY fills mSongList and
 * hands it to the player starting at mCurPosition. Deletion removes entries from the user
 * manager's cache and from the server, and then from the visible list.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.data.HTHistoryInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicHistoryInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.dialog.TipDialog;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.HistoryEditWindow;
import com.telteza.soundbox.ui.window.ManagerWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.IHTAPIXmlyRadioInfo;
import com.telteza.ximalaya.api.IHTAPIXmlyTrackInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySongOrTalkingBook extends HistoryBaseFragment {

    /**
     * Row index into mHistoryList for the row being acted on; START_PLAY also passes it to the
     * player as the starting index into mSongList, so playback begins at the same index in the
     * fetched list.
     */
    private int mCurPosition;
    /**
     * True when the whole fetched list is to be played. The list-fetch callbacks and
     * selection-mode taps set it, a browse-mode row tap clears it, and START_PLAY forwards it to
     * the player.
     */
    private boolean mIsPlayAll;
    /**
     * Media id of the row last tapped in browse mode; only the single-song branch of
     * MESSAGE_GET_SONG_INFO reads it.
     */
    private long mSongId;
    // 页面类型：0 有声读物，1 单曲，2 电台
    private int mPagerType;
    /**
     * Created lazily with mHandler and MESSAGE_START_DNLD on the first MESSAGE_PREPARE_DNLD, then
     * reused.
     */
    protected MusicDownUtils mDnldUtil;
    /**
     * Created lazily with MESSAGE_START_PLAY as its reply code, by whichever of PREPARE_PLAY_SONG,
     * message 0x1111 or the manager window's play button runs first.
     */
    protected MusicPlayUtils mPlayUtil;
    protected boolean mEditAllEnable = false;
    /**
     * Song filled in by getSongInfoAndPlay and read by MESSAGE_START_DNLD, so a download uses
     * whatever this holds when that message is handled.
     */
    private HTSongInfo mSongInfo;
    protected boolean mIsDnld;
    /**
     * Clear-all confirmation dialogs, created on first use and kept so onEvent can check whether
     * one is already showing before opening another.
     */
    private TipDialog talkingDialog, songsDialog;
    private int mCurrentEdit;
    /**
     * Handler codes that open the clear-all confirmation for songs or audiobooks; the dialog
     * methods themselves skip show() while their dialog is already up.
     */
    public static final int MESSAGE_CLEAR_SONGS = 0x809;
    public static final int MESSAGE_CLEAR_TALKING = 0x810;
    // 歌曲列表中歌曲点击事件
    protected static final int MESSAGE_PLAY_SINGLE_SONGS = 0x800;
    // 获取歌曲信息
    protected static final int MESSAGE_GET_SONG_INFO = 0x801;
    // 获取歌曲列表
    protected static final int MESSAGE_GET_SONG_LIST = 0x803;
    // 歌曲列表获取完毕
    protected static final int MESSAGE_SONGLIST_GETTED = 0x802;
    // 歌曲列表准备播放
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x804;
    // 开始播放
    protected static final int MESSAGE_START_PLAY = 0x805;
    // 显示下载dialog
    protected static final int MESSAGE_PREPARE_DNLD = 0x806;
    // 开始下载
    protected static final int MESSAGE_START_DNLD = 0x807;
    // 更新收藏
    protected static final int MESSAGE_UPDATE_FAVOR_INFO = 0x808;
    /**
     * A failure message carries its text in msg.obj, which is shown as a toast only when non-null.
     */
    protected static final int MESSAGE_HISTORY_REMOVE_FAILED = 0x102;
    /**
     * MESSAGE_HISTORY_REMOVE_SUCCESS and MESSAGE_VIEWHOLDER_RESETBMP share the value 0x101, so a
     * message sent under either name reaches the same case, which drops row mCurPosition.
     */
    protected static final int MESSAGE_HISTORY_REMOVE_SUCCESS = 0x101;
    protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;
    private int mCurrposition;
    /**
     * Song list parsed by playSong or playAll. On the single-song page in play-all mode START_PLAY
     * prefers it to mSongList, and the single-song GET_SONG_LIST reply sets it back to null so the
     * fresh mSongList is used.
     */
    private SongsBean bean;
    /**
     * Selection-mode adapter, created on the first switch in manager(); its map holds the checked
     * rows.
     */
    private ManagerAdapter adapter;

    /**
     * When true, SongAdapter shows each row's selector button; it starts false.
     */
    public boolean isEditAll;
    /**
     * Central dispatcher. Built with the no-argument Handler constructor, it runs on the looper of
     * the thread that constructed the fragment, and network callbacks post here to bring their
     * results back onto that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the GET_SONG_INFO callbacks when the lookup yields no item.
                case 0:
                    // 请求失败
                    ToastSNS.show(mActivity, R.string.format_error);
                    break;
                case 1:
                    // Only a reply whose arg1 is 36865 is handled; obj must be the song's JSON
                    // text, which is parsed into one HTSongInfo.
                    if (msg.arg1 == 36865) {
                        String textJson = (String) msg.obj;
                        if (textJson != null) {
                            HTSongInfo songInfo = new HTSongInfo();
                            songInfo.parse(textJson);
                            if (mSongList == null)
                                mSongList = new ArrayList<HTSongInfo>();
                            // In play-all mode after the first reply, each song is inserted at
                            // index arg2, which must not exceed the list's current size or add
                            // throws; otherwise the list is reset to just this song and the
                            // position returns to 0.
                            if (mIsPlayAll && mCurPosition != 0)
                                mSongList.add(msg.arg2, songInfo);
                            else {
                                mSongList.clear();
                                mCurPosition = 0;
                                mSongList.add(0, songInfo);
                            }
                            // With three history rows in play-all mode, replies move mCurPosition
                            // from 0 to 1 and then 2, each time posting GET_SONG_LIST with the new
                            // index; the reply that lifts it to 3 passes the last index 2, so
                            // playback is prepared after a 100 ms delay.
                            if (mIsPlayAll) {
                                mCurPosition++;
                                if (mCurPosition > mHistoryList.size() - 1)
                                    mHandler.sendEmptyMessageDelayed(
                                            MESSAGE_PREPARE_PLAY_SONG, 100);
                                else {
                                    Message next = obtainMessage();
                                    next.what = MESSAGE_GET_SONG_LIST;
                                    next.arg1 = mCurPosition;
                                    mHandler.sendMessage(next);
                                }
                            } else
                                mHandler.sendEmptyMessageDelayed(
                                        MESSAGE_PREPARE_PLAY_SONG, 100);
                        }
                    }
                    break;
                case MESSAGE_GET_SONG_INFO: {
                    // The page types fetch song details from different sources: the download pool
                    // for songs (type 1), the track lookup for audiobooks (type 0), and the
                    // radio-by-id endpoint for any other type.
                    if (mPagerType == 1) {
                        // Uses mSongId from the row tap and passes arg1, the tapped row index,
                        // along with the request.
                        mDnldThread.addDownloadTask(mHandler, ApiUtils.getApiSongInfo(String.valueOf(mSongId)), msg.arg1, 1);
                    } else if (mPagerType == 0) {
                        String[] ids = new String[1];
                        // mCurPosition was set to the tapped row just before this message was
                        // posted, so this looks up that row's track.
                        ids[0] = String.valueOf(mHistoryList.get(mCurPosition).mediaId);
                        IHTAPIXmlyTrackInfo searcher = new IHTAPIXmlyTrackInfo(mActivity, ids);
                        searcher.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onIHTCallEnd(IHTAPIBase search) {
                                IHTAPIXmlyTrackInfo s = (IHTAPIXmlyTrackInfo) search;
                                List<HTSongInfo> infos = s.getSongInfos();
                                // An empty result shows the format-error toast via message 0;
                                // otherwise the list goes to message 21845, which prepares
                                // playback from index 0.
                                if (infos.size() == 0) {
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj = infos;
                                    msg.what = 21845;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onIHTCallBegin() {

                            }
                        });
                        searcher.startSearch();
                    } else {
                        final String[] ids = new String[1];
                        // arg2 carries the tapped row's media id, narrowed to int by
                        // OnSongItemClick.
                        ids[0] = String.valueOf(msg.arg2);
                        OkHttpUtils.doGETRequest(ApiUtils.getIheartRadioById(ids), new
                                okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // response.body().string() reads the whole body and can be
                                        // called only once per response; the reply yields at most
                                        // one station.
                                        String result = response.body().string();
                                        LogUtils.d(HistorySongOrTalkingBook.class, "result is :" + result);
                                        List<HTSongInfo> infos = new ArrayList<HTSongInfo>();
                                        paraseIheartRadio(result, infos);
                                        if (infos.size() == 0) {
                                            mHandler.sendEmptyMessage(0);
                                        } else {
                                            Message msg = mHandler.obtainMessage();
                                            msg.obj = infos;
                                            msg.what = 21845;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                });
                    }
                }
                break;
                // Posted by checkSearchFinished once every radio slot is filled; playback is
                // prepared only when the delivered list is non-empty.
                case MESSAGE_SONGLIST_GETTED:
                    hideWaitDialog();
                    int position = msg.arg1;
                    List<HTSongInfo> songList = (List<HTSongInfo>) msg.obj;
                    if ((songList != null) && (songList.size() > 0)) {
                        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    }
                    break;
                case MESSAGE_GET_SONG_LIST:
                    LogUtils.i(HistorySongOrTalkingBook.class, "mPagerType == " + mPagerType);
                    // Fetches every row of the page at once, not only checked ones, and each
                    // branch sets mIsPlayAll so START_PLAY plays the full list from mCurPosition.
                    if (mPagerType == 1) {
                        // With no rows the prompt toast is shown and handleMessage returns early.
                        if (mHistoryList.size() == 0) {
                            ToastSNS.show(getContext(), R.string.play_select);
                            return;
                        }
                        String[] id = new String[mHistoryList.size()];
                        for (int i = 0; i < mHistoryList.size(); i++) {
                            id[i] = String.valueOf(mHistoryList.get(i).mediaId);
                        }
                        OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(id), new
                                okhttp3.Callback() {

                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String result = response.body().string();
                                        LogUtils.i(HistorySongOrTalkingBook.class, "why?");
                                        SongsBean bean = new SongsBean(result);
                                        // Clears the outer bean, which the local SongsBean
                                        // shadows, so START_PLAY falls back to mSongList instead
                                        // of an older selection's list.
                                        HistorySongOrTalkingBook.this.bean = null;
                                        mSongList = bean.list;
                                        mIsPlayAll = true;
                                        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                                    }

                                });
                    } else if (mPagerType == 0) {
                        // Audiobook ids are looked up together; the callback replaces mSongList
                        // with the returned tracks in the order the lookup gives them.
                        String[] ids = new String[mHistoryList.size()];
                        for (int i = 0; i < mHistoryList.size(); i++) {
                            ids[i] = String.valueOf(mHistoryList.get(i).mediaId);
                        }
                        IHTAPIXmlyTrackInfo searcher = new IHTAPIXmlyTrackInfo(mActivity, ids);
                        searcher.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
                            @Override
                            public void onIHTCallEnd(IHTAPIBase search) {
                                IHTAPIXmlyTrackInfo s = (IHTAPIXmlyTrackInfo) search;
                                mSongList = s.getSongInfos();
                                mIsPlayAll = true;
                                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                            }

                            @Override
                            public void onIHTCallBegin() {

                            }
                        });
                        searcher.startSearch();
                    } else {
                        // Only the first station in the reply is kept, because paraseIheartRadio
                        // reads element 0 of res.
                        final String[] ids = new String[mHistoryList.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = String.valueOf(mHistoryList.get(i).mediaId);
                        }
                        OkHttpUtils.doGETRequest(ApiUtils.getIheartRadioById(ids), new
                                okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String result = response.body().string();
                                        LogUtils.d(HistorySongOrTalkingBook.class, "result is :" + result);
                                        // A fresh list, so earlier stations are not replayed.
                                        List<HTSongInfo> stations = new ArrayList<HTSongInfo>();
                                        paraseIheartRadio(result, stations);
                                        mSongList = stations;
                                        mIsPlayAll = true;
                                        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                                    }
                                });
                    }
                    break;
                case MESSAGE_PREPARE_PLAY_SONG: {
                    // Re-enables the play-all button, which playAll disables before its request.
                    btnPalyAll.setClickable(true);
                    if (mPlayUtil == null)
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    // With a valid device the play dialog takes over; otherwise START_PLAY is
                    // posted at once with arg1 0.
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
                    // On the single-song page in play-all mode, a SongsBean list from playSong or
                    // playAll wins, and manager() toggles the list mode, which after a play from
                    // the selection window returns to browsing; any other case plays mSongList.
                    if ((mPagerType == 1) && mIsPlayAll) {
                        //加上所有播放全部
                        if (bean != null && bean.list != null) {
                            manager();
                            mPlayUtil.playSong(bean.list, mCurPosition, mIsPlayAll);
                        } else {
                            mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
                        }
                    } else
                        mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
                    break;
                case MESSAGE_PREPARE_DNLD:
                    // Mirrors PREPARE_PLAY_SONG: a valid device shows the download dialog,
                    // otherwise START_DNLD is posted with arg1 0.
                    if (mDnldUtil == null)
                        mDnldUtil = new MusicDownUtils(mActivity, mHandler, MESSAGE_START_DNLD);
                    if (mDnldUtil.isDeviceValid())
                        mDnldUtil.showPlayDialog();
                    else {
                        Message go = obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_DNLD;
                        sendMessage(go);
                    }
                    break;
                case MESSAGE_START_DNLD:
                    // arg1 is passed as the position argument of startDnldMusic, and the waiting
                    // toast appears only when it returns true. mSongInfo must already have been
                    // set by getSongInfoAndPlay.
                    int pos = msg.arg1;
                    if (mDnldUtil.startDnldMusic(mSongInfo, null, pos))
                        ToastSNS.show(mActivity, R.string.waiting);
                    break;
                case MESSAGE_UPDATE_FAVOR_INFO:
                    /* 不在此页面处理收藏事件 */
                    updateFavorInfo();
                    break;
                case MESSAGE_CLEAR_SONGS:
                    LogUtils.d(HistorySongOrTalkingBook.class, "809");
                    clearSongsAll();
                    break;
                case MESSAGE_CLEAR_TALKING:
                    LogUtils.d(HistorySongOrTalkingBook.class, "810");
                    clearTalkingAll();
                    break;
                case 0x1111://播放全部
                    // Posted by playBook once the checked tracks are loaded: toggles out of
                    // selection mode, re-enables the window's play button, then plays mSongList
                    // from index 0, which playBook set, either directly or through the device
                    // dialog.
                    manager();
                    if (managerWindow != null)
                        managerWindow.setPlayClickable(true);
                    if (mPlayUtil == null)
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        mPlayUtil.playSong(mSongList, 0, true);
                    }
                    break;
                case 0x2222:
                    // Shows the deletion toast and refreshes both adapters so the selection view
                    // and the browse view redraw.
                    ToastSNS.show(mActivity, R.string.delete_success);
                    adapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_VIEWHOLDER_RESETBMP:
                    // Drops row mCurPosition only if it still exists; the visibility check below
                    // runs either way. For example, clearing three rows with mCurPosition 0
                    // removes row 0 three times, and the third pass hides the emptied list.
                    if (mCurPosition < mHistoryList.size()) {
                        mHistoryList.remove(mCurPosition);
                        mAdapter.notifyDataSetChanged();
                        ToastSNS.show(mActivity, R.string.success);
                    }
                    if (mList != null && mHistoryList != null && mHistoryList.size() <= 0)
                        mList.setVisibility(View.GONE);
                    else
                        mList.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HISTORY_REMOVE_FAILED:
                    if (msg.obj != null)
                        ToastSNS.show(mActivity, (String) msg.obj);
                    break;
                case 21845:
                    // 获取到单条内容后从头开始准备播放
                    mSongList = (List<HTSongInfo>) msg.obj;
                    mCurPosition = 0;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
            }
        }
    };
    /**
     * Does nothing on this page; being protected, a subclass can override it.
     */
    protected void updateFavorInfo() {

    }

    public ListView mList;
    public SongAdapter mAdapter;
    /**
     * btnPalyAll starts playback and btnEditAll toggles selection mode through manager(), which
     * hides the play button and relabels the edit button.
     */
    public Button btnPalyAll, btnEditAll;
    private Activity mActivity;
    public View mRootView;

    /**
     * Select-all box and selected-count label, visible only in selection mode.
     */
    public CheckBox cb;
    public TextView tvSelectNum;
    /**
     * Bottom window with play and delete buttons for selection mode, created on first use by
     * showManagerWindow and dismissed by manager() when leaving that mode.
     */
    public ManagerWindow managerWindow;

    /**
     * Per-row edit menu shared by all rows; itemsOnClick reads mCurPosition to know which row it
     * acts on.
     */
    private HistoryEditWindow menuWindow;
    private ShareWindow shareWindow;
    private AddSongListWindow addSongListWindow;

    /**
     * Background download pool started in onViewCreated; the single-song branch of GET_SONG_INFO
     * queues its request here.
     */
    private XDnldThreadPool mDnldThread;
    /**
     * Rows of this page's category as filtered by initData; both adapters read it, and selection
     * map keys and mCurPosition index into it.
     */
    private List<HTHistoryInfo> mHistoryList;
    /**
     * Playable items built from the history rows; START_PLAY and message 0x1111 hand it to the
     * player.
     */
    private List<HTSongInfo> mSongList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.local_music_detail, container, false);
    }

    /**
     * Receives EventBus events of any type on the main thread; Integer 0 asks to clear the song
     * history and 1 the audiobook history, and a request is ignored while the matching dialog is
     * already shown. Any other object is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object data) {
        LogUtils.d(HistorySongOrTalkingBook.class, "current page1 is  " + data + "  " + (songsDialog != null && songsDialog.isShow()));
        if (data.equals(0)) {
            if (songsDialog == null || !songsDialog.isShow()) {
                clearSongsAll();
            }
        } else if (data.equals(1)) {
            if (talkingDialog == null || !talkingDialog.isShow()) {
                clearTalkingAll();
            }
        }
    }

    /**
     * An empty list only shows a toast; when mHistoryList is null the check fails and the dialog
     * is still built. Confirming calls startRemoveAllHistory.
     */
    private void clearTalkingAll() {
        if (mHistoryList != null && mHistoryList.size() == 0)
            ToastSNS.show(getActivity(), "有声读物无内容");
        else {
            if (talkingDialog == null) {
                talkingDialog = new TipDialog(getActivity(), R.style.TipDialog_style);
            }
            // Texts and listener are set again on every call, so the reused dialog keeps
            // confirming through startRemoveAllHistory.
            talkingDialog.setTitle("清空");
            talkingDialog.setContent("清空所有有声读物记录");
            talkingDialog.setConfirm("确认");
            talkingDialog.setCancle("取消");
            talkingDialog.setTipDialogListener(new TipDialog.TipDialogOnclickListener() {
                @Override
                public void TipDialogCancleOnclick() {
                    talkingDialog.cancle();
                }

                @Override
                public void TipDialogConfirmOnclick() {
                    talkingDialog.cancle();
                    startRemoveAllHistory();
                }
            });
            LogUtils.d(HistorySongOrTalkingBook.class, "is show " + talkingDialog.isShowing());
            // Skips show() while the dialog is already up, so repeated requests do not stack it.
            if (!talkingDialog.isShow()) {
                LogUtils.d(HistorySongOrTalkingBook.class,"talkingdialog show");
                talkingDialog.show();
            }
        }
    }

    /**
     * Same flow as clearTalkingAll with the song texts; both confirm into startRemoveAllHistory,
     * which acts on this page's rows whatever its pager type.
     */
    private void clearSongsAll() {
        if (mHistoryList != null && mHistoryList.size() == 0)
            ToastSNS.show(getActivity(), "歌曲无内容");
        else {
            if (songsDialog == null) {
                songsDialog = new TipDialog(getActivity(), R.style.TipDialog_style);
            }
            songsDialog.setTitle("清空");
            songsDialog.setContent("清空所有单曲记录");
            songsDialog.setConfirm("确认");
            songsDialog.setCancle("取消");
            songsDialog.setTipDialogListener(new TipDialog.TipDialogOnclickListener() {
                @Override
                public void TipDialogCancleOnclick() {
                    songsDialog.cancle();
                }

                @Override
                public void TipDialogConfirmOnclick() {
                    songsDialog.cancle();
                    startRemoveAllHistory();
                }
            });
            if (!songsDialog.isShow()) {
                LogUtils.d(HistorySongOrTalkingBook.class,"songsDialog show");
                songsDialog.show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.d(HistorySongOrTalkingBook.class, "register eventbus HistorySongOrTalkingBook");
            EventBus.getDefault().register(this);
        }
        listenForFavors(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: views, mHistoryList and the download pool are set up before mAdapter is
        // attached, and initData runs last because it returns early while mAdapter is null.
        mActivity = getActivity();
        mList = (ListView) view.findViewById(R.id.lv_song_list);
        OnSongItemClick listener = new OnSongItemClick();
        mList.setOnItemClickListener(listener);
        btnEditAll = (Button) view.findViewById(R.id.btn_edit_all);
        btnPalyAll = (Button) view.findViewById(R.id.btn_playall);
        cb = (CheckBox) view.findViewById(R.id.cb);
        tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        // Created before the adapter is attached, since both adapters call size() on it in
        // getCount.
        mHistoryList = new ArrayList<HTHistoryInfo>();
        mDnldThread = new XDnldThreadPool();
        // Started here so the GET_SONG_INFO branch can queue a task on it.
        mDnldThread.startTask();
        btnEditAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager();
            }
        });
        btnPalyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In browse mode plays the whole page from row 0 via GET_SONG_LIST; otherwise
                // plays only the checked rows, as songs on page type 1 and as tracks on any other
                // type.
                if (mList.getAdapter() == mAdapter) {
                    mIsPlayAll = true;
                    mCurPosition = 0;
                    mHandler.sendEmptyMessage(MESSAGE_GET_SONG_LIST);
                } else {
                    if (mPagerType == 1) {
                        playSong();
                    } else playBook();
                }
            }
        });
        mAdapter = new SongAdapter();
        mList.setAdapter(mAdapter);
        initData();
    }

    /**
     * Checking the box marks rows 0 to size-1 as true; unchecking clears the map rather than
     * writing false. With 4 rows, checking yields keys 0 to 3 and the label counts 4. Needs
     * adapter, created when selection mode was first entered.
     */
    protected void select() {
        if (cb.isChecked()) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                adapter.map.put(i, true);
            }
        } else {
            adapter.map.clear();
        }
        setSelectNum();
        cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放有声读物
     */
    protected void playBook() {
        // The selection map is a TreeMap, so ids come out in ascending row order; with rows 3 and
        // 1 checked, row 1's id is first and is where playback begins.
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
            if (e.getValue()) {
                ids.add(mHistoryList.get(e.getKey()).mediaId);
            }
        }
        if (ids.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            // The selection plays from its first book, not from a row chosen before.
            mCurPosition = 0;
            String[] id = new String[ids.size()];
            for (int i = 0; i < id.length; i++) {
                id[i] = String.valueOf(ids.get(i));
            }
            // The reply replaces mSongList and posts 0x1111, which leaves selection mode and
            // starts playback.
            IHTAPIXmlyTrackInfo http = new IHTAPIXmlyTrackInfo(mActivity, id);
            http.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

                @Override
                public void onIHTCallEnd(IHTAPIBase search) {
                    IHTAPIXmlyTrackInfo s = (IHTAPIXmlyTrackInfo) search;
                    mSongList = s.getSongInfos();
                    mHandler.sendEmptyMessage(0x1111);
                }

                @Override
                public void onIHTCallBegin() {

                }
            });
            http.startSearch();
        }
    }

    /**
     * Parses an object holding a res array and appends at most one station, built from the first
     * element, with type 11 and orgurl as its single resource. A missing key or wrong type throws
     * JSONException before the add, so the list stays unchanged and callers see size 0; in
     * GET_SONG_INFO that leads to the format-error toast.
     */
    private void paraseIheartRadio(String raw, List<HTSongInfo> list) {
        try {
            JSONObject jo = new JSONObject(raw);
            JSONArray array = jo.getJSONArray("res");
            if (array != null && array.length() > 0) {
                jo = array.getJSONObject(0);
                HTSongInfo s = new HTSongInfo();
                // std is read as an int and stored as its decimal string, so 1234 becomes "1234".
                s.id = String.valueOf(jo.getInt("std"));
                s.name = jo.getString("title");
                s.posters = jo.getString("image");
                s.compose = jo.getString("subtitle");
                MusicResourceInfo res = new MusicResourceInfo();
                res.url = jo.getString("orgurl");
                s.addReses(res);
                s.type = 11;
                list.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches song details for every row in one request and stores them in bean; PREPARE_PLAY_SONG
     * then re-enables btnPalyAll, which this method disables first.
     */
    private void playAll() {
        btnPalyAll.setClickable(false);
        // 长度为0的时候不能播放全部
        if (mHistoryList.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            String id[] = new String[mHistoryList.size()];
            for (int i = 0; i < id.length; i++) {
                id[i] = String.valueOf(mHistoryList.get(i).mediaId);
            }
            String url = ApiUtils.getApiSongInfo(id);
            OkHttpUtils.doGETRequest(url, new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    LogUtils.i(HistorySongOrTalkingBook.class, result);
                    bean = new SongsBean(result);
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        }
    }

    /**
     * 播放选中音乐
     */
    protected void playSong() {
        // Same selection walk as playBook, so ids follow ascending row order. The reply is stored
        // in bean, which START_PLAY prefers on the single-song page, and the manager window's play
        // button is re-enabled on success and on failure.
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
            if (e.getValue()) {
                ids.add(mHistoryList.get(e.getKey()).mediaId);
            }
        }
        if (ids.size() == 0) {
            ToastSNS.show(mActivity, R.string.play_select);
        } else {
            // The selection plays from its first song, not from a row chosen before.
            mCurPosition = 0;
            String[] id = new String[ids.size()];
            for (int i = 0; i < id.length; i++) {
                id[i] = String.valueOf(ids.get(i));
            }
            String url = ApiUtils.getApiSongInfo(id);
            OkHttpUtils.doGETRequest(url, new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (managerWindow != null)
                        managerWindow.setPlayClickable(true);
                    bean = new SongsBean(result);
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    if (managerWindow != null)
                        managerWindow.setPlayClickable(true);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (managerWindow != null)
                        managerWindow.setPlayClickable(true);
                }
            });
        }
    }

    /**
     * Toggles between browse mode (SongAdapter) and selection mode (ManagerAdapter), deciding by
     * which adapter the list holds. Entering shows the select-all box, count label and manager
     * window; leaving clears the map and the box, dismisses the window and restores the play
     * button, so the next entry starts with nothing checked.
     */
    protected void manager() {
        if (mList.getAdapter() == mAdapter) {
            if (adapter == null)
                adapter = new ManagerAdapter();
            mList.setAdapter(adapter);
            btnEditAll.setText(R.string.cancel);
            btnPalyAll.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            tvSelectNum.setVisibility(View.VISIBLE);
            showManagerWindow();
            setSelectNum();
        } else {
            cb.setChecked(false);
            adapter.map.clear();
            tvSelectNum.setVisibility(View.GONE);
            // managerWindow exists here because the entering branch created it through
            // showManagerWindow.
            managerWindow.dismiss();
            btnPalyAll.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            btnEditAll.setText(R.string.Management);
            mList.setAdapter(mAdapter);
        }
    }

    /**
     * Anchors the window at the bottom centre of the activity's main view; the listener field
     * handles its play and delete buttons.
     */
    private void showManagerWindow() {
        if (managerWindow == null) {
            managerWindow = new ManagerWindow(mActivity, listener);
        }
        managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Counts only entries set to true, since toggled-off rows stay in the map as false. {0: true,
     * 2: false, 5: true} shows 2 and enables play; an empty map shows 0 and disables it. Does
     * nothing while the label is hidden, that is in browse mode.
     */
    private void setSelectNum() {
        if (tvSelectNum.getVisibility() == View.VISIBLE) {
            int count = 0;
            for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                if (e.getValue()) {
                    count++;
                }
            }
            tvSelectNum.setText(getString(R.string.selected) + count);
            if (managerWindow != null) {
                if (count == 0) {
                    managerWindow.setPlayEnable(false);
                } else {
                    managerWindow.setPlayEnable(true);
                }
            }
        }
    }

    /**
     * Rebuilds mHistoryList in place from the user manager's cached history, keeping type 5 rows
     * on page 0, type 1 on page 1 and type 12 on page 2; any other pager type keeps none. The list
     * object is reused, so both adapters keep pointing at it.
     */
    @Override
    public void initData() {
        if (mAdapter == null) {
            // the history came before this page's views: onViewCreated loads it
            return;
        }
        // 获取缓存的历史列表
        List<HTHistoryInfo> allHistory = IHTUserMng.getInstance().getHistoryList();
        if (mHistoryList == null)
            mHistoryList = new ArrayList<HTHistoryInfo>();
        mHistoryList.clear();
        for (HTHistoryInfo historyInfo : allHistory) {
            if (mPagerType == 0) {
                if (historyInfo.type == 5) {
                    mHistoryList.add(historyInfo);
                }
            } else if (mPagerType == 1) {
                if (historyInfo.type == 1) {
                    mHistoryList.add(historyInfo);
                }
            } else if (mPagerType == 2) {
                if (historyInfo.type == 12) {
                    mHistoryList.add(historyInfo);
                }
            }
        }
        // An empty result hides the list view instead of showing an empty list.
        if ((mHistoryList == null) || (mHistoryList.size() <= 0)) {
            mList.setVisibility(View.GONE);
        } else {
            mAdapter.notifyDataSetChanged();
            mList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes the selected entries one at a time: i is the index of the next entry to remove on
     * the server, and each success posts delete(list, i + 1) back to the main looper. Once i
     * equals list.size() every request has succeeded, and only then are the entries dropped from
     * the cached history and mHistoryList and the selection cleared. For example, with 3 selected,
     * requests go out for indices 0, 1 and 2 in order, and the local removal runs on the call with
     * i == 3. An error or timeout ends the chain quietly, and nothing is removed locally.
     */
    protected void delete(final List<HTHistoryInfo> list, final int i) {
        if (list.size() == i) {
            for (HTHistoryInfo info : list) {
                IHTUserMng.getInstance().removeHistory(info.historyId);
            }
            mHistoryList.removeAll(list);
            // The map is cleared because removing rows shifts the indices its keys refer to.
            adapter.map.clear();
            adapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            setSelectNum();
            ToastSNS.show(mActivity, R.string.delete_success);
        } else {
            HTBaseRequest removeRequest = new HTBaseRequest();
            removeRequest.setUrl(HTApi.USER_HISTORY_REMOVE.url());
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", "" + (list.get(i)).historyId);
            removeRequest.setParams(param);
            HTRequestExecutor.getInstance().start(removeRequest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    // The next step is posted to the main looper so the final step's adapter and
                    // toast calls run there, whatever thread the executor reports success on.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            delete(list, i + 1);
                        }
                    });
                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                }

                @Override
                public void onRequestTimeout() {
                }
            });
        }
    }

    /**
     * Chooses the category; initData filters by it and the message handler picks each service by
     * it, so a change takes effect at the next initData call.
     */
    public void setPagerType(int mPagerType) {
        this.mPagerType = mPagerType;
    }

    /**
     * Empty here; MESSAGE_SONGLIST_GETTED calls it before preparing playback.
     */
    protected void hideWaitDialog() {

    }

    /**
     * Row views for SongAdapter; position is rebound on every getView, and the holder is also the
     * edit button's tag so SingleEditListener can read the row.
     */
    class ViewHolder {
        View vLeft;
        Button selector;
        TextView songName;
        TextView singer;
        int position = -1;
        ImageButton singleEdit;
    }

    /**
     * In browse mode plays the tapped row alone by asking for its song info; in selection mode
     * flips that row's map entry, absent becoming true and true becoming false, then updates the
     * count.
     */
    class OnSongItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mList.getAdapter() == mAdapter) {
                mIsPlayAll = false;
                mSongId = mHistoryList.get(position).mediaId;
                mCurPosition = position;
                // arg1 is the row and arg2 the media id cast to int, which the radio branch of
                // GET_SONG_INFO reads.
                Message msg = new Message();
                msg.what = MESSAGE_GET_SONG_INFO;
                msg.arg1 = mCurPosition;
                msg.arg2 = (int) mHistoryList.get(position).mediaId;
                mHandler.sendMessage(msg);
            } else {
                adapter.map.put(position, adapter.map.containsKey(position) ? !adapter.map.get
                        (position) : true);
                setSelectNum();
                mIsPlayAll = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Selection-mode adapter over the same mHistoryList; map keys are row positions, and as a
     * TreeMap it iterates in ascending row order for play and delete.
     */
    private class ManagerAdapter extends BaseAdapter {

        private Map<Integer, Boolean> map = new TreeMap<>();

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryList.get(position);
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
                convertView = LayoutInflater.from(mActivity).inflate(R.layout
                        .content_singer_manager_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            }
            holder.tvName.setText(mHistoryList.get(position).title);
            holder.tvSinger.setText(mHistoryList.get(position).tm);
            // Rows absent from the map show unchecked, and each bind resets a recycled checkbox
            // from the map.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            return convertView;
        }

        /**
         * A holder separate from the outer ViewHolder, for the manager row layout.
         */
        private class ViewHolder {
            CheckBox cb;
            TextView tvName;
            TextView tvSinger;
        }
    }

    /**
     * Reads the row position from the holder tagged on the edit button, so mCurPosition names the
     * row whose menu opens, and itemsOnClick then acts on that row.
     */
    private class SingleEditListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ViewHolder index = (ViewHolder) v.getTag();
            mCurPosition = index.position;
            showEditDialog();
        }

    }

    /**
     * Titles the menu with the row and sets its favour state from the user manager before showing
     * it at the bottom.
     */
    private void showEditDialog() {
        if (menuWindow == null)
            menuWindow = new HistoryEditWindow(mActivity, itemsOnClick);
        menuWindow.setTitle(mHistoryList.get(mCurPosition).title);
        HTHistoryInfo info = mHistoryList.get(mCurPosition);
        menuWindow.setFavorEnable(IHTUserMng.getInstance().isFavorMedia(info.type, String
                .valueOf(info.mediaId)));
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches the current row's song details into mSongInfo and posts MESSAGE_PREPARE_DNLD, which
     * leads to a download that reads mSongInfo.
     */
    private void getSongInfoAndPlay() {
        HTHistoryInfo info = mHistoryList.get(mCurPosition);
        OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(String.valueOf(info.mediaId)), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.i(HistorySongOrTalkingBook.class, result);
                mSongInfo = new HTSongInfo();
                mSongInfo.parse(result);
                LogUtils.d(HistorySongOrTalkingBook.class, "songinfo result " + result);
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The window is shown through runOnUiThread because the callback runs off the main thread.
     */
    protected void addSongList(final HTHistoryInfo info) {
        OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(String.valueOf(info.mediaId)), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.i(HistorySongOrTalkingBook.class, result);
                final HTSongInfo songInfo = new HTSongInfo();
                songInfo.parse(result);
                // getActivity is checked because the fragment may be detached before the reply;
                // then the window is not shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddSongList(songInfo);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Reuses one window, replacing its song before each showing.
     */
    protected void showAddSongList(HTSongInfo songInfo) {
        if (addSongListWindow == null)
            addSongListWindow = new AddSongListWindow(mActivity);
        addSongListWindow.setMusicSong(songInfo);
        addSongListWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Both act on row mCurPosition, set by SingleEditListener before the menu opened.
     */
    protected void startRemoveFavor() {
        HTHistoryInfo info = mHistoryList.get(mCurPosition);
        removeFavor(info);
    }

    protected void startAddFavor() {
        HTHistoryInfo info = mHistoryList.get(mCurPosition);
        addFavor(info);
    }

    /**
     * Type 5 rows share their title and image with kind 1 and show at once; type 1 rows first
     * fetch the song to share its default URL with kind 5, showing the window from the UI thread
     * and returning early; other types return without sharing.
     */
    private void share() {
        if (shareWindow == null)
            shareWindow = new ShareWindow(mActivity);
        final HTHistoryInfo info = mHistoryList.get(mCurPosition);
        if (info.type == 5) {
            shareWindow.setShareContent(info.title, info.title, info.imgUrl, 1);
        } else if (info.type == 1) {
            OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(String.valueOf(info.mediaId)), new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String result = response.body().string();
                    LogUtils.i(HistorySongOrTalkingBook.class, result);
                    final HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parse(result);
                    final String url = songInfo.getDefaultUrl();
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareWindow.setShareContent(url,
                                    songInfo.name, info.imgUrl, 5);
                            shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });

                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
            return;
        } else {
            return;

        }
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fills mSongList with one null placeholder per history entry, then starts one radio lookup
     * per entry; each reply sets its own slot, so results keep the history order however the
     * replies interleave. A lookup with no result stores an empty HTSongInfo so its slot no longer
     * counts as pending.
     */
    private void startGetXmlyRadioListAndPlay(final List<MusicHistoryInfo> historyList, final int
            position) {
        if (mSongList == null)
            mSongList = new ArrayList<HTSongInfo>();
        else
            mSongList.clear();
        for (int i = 0; i < historyList.size(); i++) {
            mSongList.add(null);
        }
        for (int i = 0; i < historyList.size(); i++) {
            final int iFavor = i;
            MusicHistoryInfo historyInfo = historyList.get(i);
            if (historyInfo == null) {

            } else {
                IHTAPIXmlyRadioInfo searchRadioInfo = new IHTAPIXmlyRadioInfo(mActivity,
                        historyInfo.title, String.valueOf(historyInfo.mediaId));
                searchRadioInfo.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
                    @Override
                    public void onIHTCallEnd(IHTAPIBase search) {
                        IHTAPIXmlyRadioInfo s = (IHTAPIXmlyRadioInfo) search;
                        HTSongInfo songInfo = s.getSongInfo();
                        if (songInfo != null) {
                            mSongList.set(iFavor, songInfo);
                        } else {
                            // 返回数据为空时存入一个空的歌曲信息
                            mSongList.set(iFavor, new HTSongInfo());
                        }
                        // Checked after every reply; only the reply that fills the last null slot
                        // finishes the search.
                        checkSearchFinished(position);
                    }

                    @Override
                    public void onIHTCallBegin() {

                    }
                });
                searchRadioInfo.startSearch();
            }
        }
    }

    /**
     * Waits until no slot is null, then drops entries whose id is "0", walking backwards so a
     * removal does not shift unvisited indices. Ids ["0", "7", "0"] are checked at 2, 1, 0,
     * leaving ["7"], which is posted with MESSAGE_SONGLIST_GETTED.
     */
    private void checkSearchFinished(int position) {
        boolean allSearched = true;
        for (int j = 0; j < mSongList.size(); j++) {
            if (mSongList.get(j) == null) {
                allSearched = false;
                break;
            }
        }
        if (allSearched) {
            for (int j = mSongList.size() - 1; j >= 0; j--) {
                HTSongInfo songinfo = mSongList.get(j);
                if (songinfo.id.equals("0"))
                    // 若这首歌曲的数据无效，从List里删除该条历史，不播放
                    mSongList.remove(j);
            }
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_SONGLIST_GETTED;
                msg.arg1 = position;
                msg.obj = mSongList;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Each entry is removed from the user manager's cache first, then on the server. Every server
     * success sends MESSAGE_VIEWHOLDER_RESETBMP, which removes the first row. That message is
     * queued, so it is handled only after this loop has returned, and mHistoryList is not changed
     * while it is being iterated.
     */
    protected void startRemoveAllHistory() {
        // Each success removes row mCurPosition, so it is pinned to 0 to take rows from the top;
        // with 3 rows, the third success empties the list and the list view is hidden.
        mCurPosition = 0;
        for (HTHistoryInfo musicHistoryInfo : mHistoryList) {
            int historyId = musicHistoryInfo.historyId;
            // The cache entry goes at once, whether or not the server request later succeeds.
            IHTUserMng.getInstance().removeHistory(historyId);

            HTBaseRequest removeRequest = new HTBaseRequest();
            removeRequest.setUrl(HTApi.USER_HISTORY_REMOVE.url());
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", "" + historyId);
            removeRequest.setParams(param);
            HTRequestExecutor.getInstance().start(removeRequest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(MESSAGE_VIEWHOLDER_RESETBMP);
                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                }

                @Override
                public void onRequestTimeout() {
                }
            });
        }

    }

    /**
     * Removes row mCurPosition from the cache at once and from the server; only a server success
     * drops the row from the list, through MESSAGE_VIEWHOLDER_RESETBMP, which reads mCurPosition
     * again when handled.
     */
    protected void startRemoveHistory() {
        int historyId = mHistoryList.get(mCurPosition).historyId;
        IHTUserMng.getInstance().removeHistory(historyId);
        HTBaseRequest removeReuqest = new HTBaseRequest();
        removeReuqest.setUrl(HTApi.USER_HISTORY_REMOVE.url());
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", "" + historyId);
        removeReuqest.setParams(param);
        HTRequestExecutor.getInstance().start(removeReuqest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MESSAGE_VIEWHOLDER_RESETBMP);
            }

            @Override
            public void onRequestError(int errcode, String s) {
            }

            @Override
            public void onRequestTimeout() {
            }
        });
    }

    /**
     * 为弹出窗口实现监听类
     */
    private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Play disables the window's play button until the request completes; playSong
                // re-enables it in both callbacks and the 0x1111 message does so for books.
                case R.id.btn_play: {
                    mIsPlayAll = true;
                    managerWindow.setPlayClickable(false);
                    if (mPlayUtil == null)
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    if (mPagerType == 1)
                        playSong();
                    else
                        playBook();
                    break;
                }
                // Collects checked rows in ascending order and starts the one-at-a-time delete
                // chain at index 0.
                case R.id.btn_delete: {
                    List<HTHistoryInfo> list = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                        if (e.getValue()) {
                            list.add(mHistoryList.get(e.getKey()));
                        }
                    }
                    if (list.size() == 0) {
                        ToastSNS.show(mActivity, R.string.play_select);
                    } else {
                        ToastSNS.show(mActivity, R.string.waiting);
                        delete(list, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 实现点击监听类，收藏，删除，分享
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The menu is dismissed first for every button.
            menuWindow.dismiss();
            switch (v.getId()) {
                // Plays the whole page from the row whose menu was opened: mCurPosition is
                // untouched and the list callbacks set mIsPlayAll back to true, so opening the
                // menu on row 2 plays from index 2 of the fetched list.
                case R.id.btn_play:
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_GET_SONG_LIST);
                    break;
                case R.id.btn_download:
                    getSongInfoAndPlay();
                    break;
                case R.id.btn_share:
                case R.id.rl_share:
                    share();
                    break;
                case R.id.rl_add_to_list:
                case R.id.btn_add2songlist: {
                    HTHistoryInfo info = mHistoryList.get(mCurPosition);
                    // Only songs can join a song list; audiobooks get the format-error toast and
                    // other types do nothing.
                    if (info.type == 1) {
                        addSongList(info);
                    } else if (info.type == 5) {
                        ToastSNS.show(mActivity, R.string.format_error);
                    }
                    break;
                }
                case R.id.rl_favor:
                case R.id.btn_add_favor: {
                    // Toggles the favour state according to the user manager's current answer for
                    // this row.
                    if (IHTUserMng.getInstance()
							.isFavorMedia(mHistoryList.get(mCurPosition).type, String.valueOf(mHistoryList.get(mCurPosition).mediaId))) {
                        startRemoveFavor();
                    } else {
                        startAddFavor();
                    }
                    break;
                }
                case R.id.rl_delete:
                case R.id.btn_delete:
                    startRemoveHistory();
                    break;
            }
        }
    };

    /**
     * Browse-mode adapter over mHistoryList, showing title and time per row and wiring each row's
     * edit button.
     */
    public class SongAdapter extends BaseAdapter {
        private ViewHolder mholder;

        SongAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtils.d(HistorySongOrTalkingBook.class, "getView() mHistoryList.size() is " + mHistoryList.size() + "　" + mHistoryList.get(0));
            // Sets the list view's visibility on each bind to match whether rows exist.
            if ((mHistoryList.size()) <= 0)
                mList.setVisibility(View.GONE);
            else
                mList.setVisibility(View.VISIBLE);
            // This fresh holder is kept only for a newly inflated row; a recycled row brings its
            // own holder through the tag.
            mholder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.local_song_list_item, null);
                mholder.vLeft = convertView.findViewById(R.id.left);
                mholder.selector = (Button) convertView.findViewById(R.id.btn_selector);
                mholder.songName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                mholder.singer = (TextView) convertView.findViewById(R.id.tv_song_infro);
                mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                // The listener and the hidden left view are set once at inflation, and recycled
                // rows keep them.
                mholder.singleEdit.setOnClickListener(new SingleEditListener());
                mholder.vLeft.setVisibility(View.GONE);
                convertView.setTag(mholder);
            } else {

                mholder = (ViewHolder) convertView.getTag();

            }
            if (isEditAll) {
                mholder.selector.setVisibility(View.VISIBLE);
            } else {
                mholder.selector.setVisibility(View.GONE);
            }
            // Rebinding position on every call keeps a recycled holder pointing at its current
            // row, which SingleEditListener reads.
            mholder.position = position;
            // Records the last row bound, which is not necessarily the row tapped.
            mCurrposition = position;

            mholder.singleEdit.setTag(mholder);

            String songName = mHistoryList.get(position).title;
            String time = mHistoryList.get(position).tm;
            mholder.songName.setText(songName);
            mholder.singer.setText(time);
            return convertView;
        }

    }

}
