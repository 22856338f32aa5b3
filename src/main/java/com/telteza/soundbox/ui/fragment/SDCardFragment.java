/*
 * Lists and plays the music on a device's SD card, one folder at a time. Queries go out through
 * the device's local-list commands. Replies arrive in onFplayDeviceMsg, which parses them into
 * songList and posts what-codes to mHandler, so list refreshes, dialogs and playback run on the
 * handler's thread. Paging tracks an offset and a cap, changedtotal, which each scroll-triggered
 * load raises by 15, and a reply sequence number discards stale replies. The current folder is
 * kept in path; directory clicks, breadcrumb tags, the device-name label and the back key rewrite
 * it and then query again.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.SDAdapter;
import com.telteza.soundbox.adapter.SDTagAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the device message listener, song-row listener, breadcrumb listener and click listener
 * at once, so these callbacks share path, songList and the paging fields.
 */
public class SDCardFragment extends BaseFragment implements OnFplayDevice, SDAdapter.OnSDCardListener, SDTagAdapter.OnTagListener, View.OnClickListener {
    /**
     * What-codes for mHandler; their values only need to differ from one another.
     */
    private static final int MESSAGE_UPDATEING = 0x1003;
    private static final int MESSAGE_UPDATE_LIST = 0x1004;
    private static final int MESSAGE_UPDATE_ERROR = 0x1005;
    private static final int MESSAGE_PLAY_SONG = 0x1006;
    private static final int MESSAGE_START_PLAY = 0x1007;
    private static final int MESSAGE_LIST_CLEAR = 0x1008;
    private static final int MESSAGE_SONG_LIST_GET = 0x1009;
    private static final int MESSAGE_DIALOG_OVERTIME = 0x1010;
    private RecyclerView recyclerView;
    private DialogWaitting dialog;
    private String rootPath;
    private MusicPlayUtils mPlayUtil;
    private SDAdapter adapter;
    private List<HTSongInfo> songList;
    /**
     * Index into songList set by onMusicClick and read when MESSAGE_START_PLAY arrives.
     */
    private int playPosition;
    /**
     * Set by the scroll listener before loadMore and cleared when a reply ends a page, so further
     * scrolls do not queue duplicate requests in between.
     */
    private boolean isLoading;
    /**
     * Starts at -1 so the first reply with a sequence number of 0 or more is accepted; later
     * replies are used only if their number is higher than the last accepted one.
     */
    private int seqid = -1;
    private FplayDevice device;
    /**
     * Current folder on the card, "/" for the root; charCount(path) serves as its depth.
     */
    private String path = "/";
    /**
     * Created without a Looper, so it runs on the thread that constructs the fragment. Returning
     * false also lets Handler.handleMessage run, which does nothing on a plain Handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATEING:
                    int offset = msg.arg2;
                    LogUtils.d(SDCardFragment.class, "正在更新sdcard数据 offset is " + offset + "-->total " + total);
                    // Stops once the requested offset reaches a known total: with total 40 and
                    // offset 40 it shows the end notice and refreshes instead of querying.
                    if (offset >= total && total != -1) {
                        ToastSNS.show(getActivity(), "资源加载完了");
                        if (adapter != null) {
                            adapter.notifySonglistChange(songList, false);
                        }
                        break;
                    }
                    LogUtils.d(SDCardFragment.class, "cmd 401 offset is " + offset+"total"+total);
//                    cmd queryLocalList which is my sd card data
                    device.cmdQueryLocalList(offset);
                    break;
                case MESSAGE_UPDATE_LIST:
                    try {
                        List<HTSongInfo> list = (List<HTSongInfo>) msg.obj;
                        // Derives the card root from the first song by dropping "/" plus the file
                        // name from its URL: url "/mnt/sd/music/a.mp3" (19 chars) and name "a.mp3"
                        // keep 19-5-1 = 13 chars, "/mnt/sd/music".
                        if (rootPath == null && list.size() > 0) {
                            rootPath = String.copyValueOf(list.get(0).getMusicRes().get(0).url.toCharArray(), 0, list.get(0).getMusicRes().get(0).url.length() - list.get(0).name.length() - 1);
                        }
                        if (list.size() > 0) {
                            // Takes the URL part after the root, then strips the last segment:
                            // with the root above, "/a.mp3" splits into "" and "a.mp3", leaving
                            // 6-5-1 = 0 chars, so dir becomes "/".
                            String dir = String.copyValueOf(list.get(0).getMusicRes().get(0).url.toCharArray(), rootPath.length(), list.get(0).getMusicRes().get(0).url.length() - rootPath.length());
                            String[] parts = dir.split("/");
                            dir = new String(dir.toCharArray(), 0, dir.length() - parts[parts.length - 1].length() - 1);
                            if (!dir.startsWith("/")) dir = "/" + dir;
                            LogUtils.i(SDCardFragment.class, "path == " + path);
                            LogUtils.i(SDCardFragment.class, "p == " + dir);
                            // Pages whose folder differs from the one now shown are dropped, so a
                            // late reply for a folder the user has left does not mix in.
                            if (dir.equals(path)) {
                                songList.addAll(list);
                                adapter.setPage(charCount(path));
                                dialog.dismiss();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            adapter.setPage(charCount(path));
                            dialog.dismiss();
                            adapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_UPDATE_ERROR:
                    // Reached when the device reports total -1: the list is emptied and the
                    // no-card notice shown.
                    songList.clear();
                    adapter.notifySonglistChange(songList, true);
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    ToastSNS.show(getActivity(), "没有检测到SD卡");
                    break;
                case MESSAGE_PLAY_SONG:
                    // The player helper is built lazily and given MESSAGE_START_PLAY as the code
                    // it can post back to this handler.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                    }
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        // When the helper reports no valid device, playback is started directly
                        // with arg1 0 instead of showing the choice dialog.
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    LogUtils.d(SDCardFragment.class, "songList onclick item "+songList.get(playPosition)+"\t" +
                            " playPosition is  "+playPosition+"\t" +
                            " songlist size is "+songList.size());
                    // Plays from the tapped row; playPosition indexes songList, which must still
                    // hold that row.
                    mPlayUtil.playSong(songList, playPosition, false);
                    break;
                case MESSAGE_LIST_CLEAR:
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    break;
                // Posted when a reply finishes a page: closes the wait dialog and hands the full
                // list to the adapter.
                case MESSAGE_SONG_LIST_GET:
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    adapter.notifySonglistChange(songList, false);
                    LogUtils.e(SDCardFragment.class,"Update success!!!:"+songList.size());
                    break;
                // Posted by showDialog three seconds after it opens, so the dialog closes even if
                // no reply arrives.
                case MESSAGE_DIALOG_OVERTIME:
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Upper bound on items fetched before paging pauses; -1 at first, set to total when total is
     * 15 or less, and raised by 15 in each loadMore.
     */
    private int changedtotal = -1;
    /**
     * Number of rows from the end at which scrolling triggers another load.
     */
    private int visibleThreshold = 5;
    /**
     * Item count last reported by the device; -1 also signals no card.
     */
    private int total = -1;
    /**
     * Index of the next item to request, recomputed from each accepted reply.
     */
    private int offset = -1;
    private long mDid;
    private RecyclerView rvTag;
    private SDTagAdapter tagAdapter;
    private TextView tvSDCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdcard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        rvTag = (RecyclerView) view.findViewById(R.id.recycle2);
        tvSDCard = (TextView) view.findViewById(R.id.tv_dev_name);

        // Picks the device whose id is stored in the user preferences; init's first query is
        // inside a try, so a failure there is only logged.
        mDid = IHTPreferencesUser.getInstance().getMotifyDid();
        device = FplayDeviceMng.getInstance().getDeviceByDid(mDid);
        init();

    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(SDCardFragment.class, "onResume()-----------------------------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(SDCardFragment.class, "onStart()-----------------------------------");
    }

    private void init() {
        // Device replies change the list on their own thread while the UI thread reads it.
        songList = Collections.synchronizedList(new ArrayList<HTSongInfo>());
        adapter = new SDAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1)));
        recyclerView.setAdapter(adapter);
        // Captured once so the scroll listener can read item counts without casting on every
        // scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads when the last visible row is within visibleThreshold of the end: 20 items
                // with row 15 visible gives 20 <= 20, so a load starts.
                if (!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                    isLoading = true;
                    loadMore();
                }
            }
        });


        // Horizontal breadcrumb of the folders in path; its clicks arrive in onTagClick.
        tagAdapter = new SDTagAdapter(getActivity());
        rvTag.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvTag.setAdapter(tagAdapter);

        LogUtils.i(SDCardFragment.class, "send == " + path);
        LogUtils.i(SDCardFragment.class, "init sdcardFragment ---------------------------");
        try {
            //sd卡中音乐也是loceallist
            device.cmdQueryLocalList(0);
            device.registerMsgListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(SDCardFragment.class, "exception is " + e.getMessage());
        }
        adapter.setOnSDCardListener(this);
        tagAdapter.setOnTagListener(this);
        tvSDCard.setOnClickListener(this);
    }

    private void loadMore() {
        LogUtils.d(SDCardFragment.class, "加载更多");
        // Raises the cap first so the offset check in onFplayDeviceMsg lets the next page through.
        changedtotal = changedtotal + 15;
        Message m = mHandler.obtainMessage();
        // Uses the offset from the last accepted reply as the start of the next request.
        m.arg2 = offset;
        m.what = MESSAGE_UPDATEING;
        mHandler.sendMessage(m);
    }

    @Override
    public synchronized void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            if (o.optInt("action") == MESSAGE.ACTION_RESPONSE_LOCAL_PLAYLIST) {
                LogUtils.i(SDCardFragment.class, "-->" + msg);
                total = o.optInt("total");
                if (total == -1) {
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);
                } else if (total == 0) {
                    mHandler.sendEmptyMessage(MESSAGE_LIST_CLEAR);
                } else {
                    // A list of 15 or fewer fits in one page, so the cap is the total itself:
                    // total 10 gives offset 10, the continue check fails, and loading ends.
                    if (total <= 15) {
                        changedtotal = total;
                    }
                    int seqid = o.optInt("seqid");
                    LogUtils.d(SDCardFragment.class,"come in last seqid "+this.seqid+"\t current seqid is"+seqid);
                    // Replies with an equal or lower sequence number are ignored as stale.
                    if (this.seqid < seqid) {
                        this.seqid = seqid;
                        int replyOffset = o.optInt("offset");
                        offset = 0;
                        // A reply starting at offset 0 is a fresh listing, so earlier songs are
                        // cleared before adding.
                        if (replyOffset == 0) {
                            songList.clear();
                        }
                        JSONArray songs = o.optJSONArray("songs");
                        List<HTSongInfo> list = new ArrayList<>();
                        for (int i = 0; i < songs.length(); i++) {
                            JSONObject jo = songs.optJSONObject(i);
                            HTSongInfo info = new HTSongInfo();
                            info.parse(jo);
                            list.add(info);

                        }
                        // Computed before addAll, so it is the index just past this page: 15
                        // stored songs plus a page of 15 gives 30.
                        offset = songList.size() + list.size();
                        LogUtils.d(SDCardFragment.class,"seqid is "+seqid+"this.seqid is "+this.seqid+" offset:"+offset);
                        LogUtils.d(SDCardFragment.class,"list is "+list.size());
                        if (list.size() > 0) {
                            songList.addAll(list);

                        }
                        // With total 40 and cap 29, offset 30 fails the first test, so paging
                        // pauses until the next scroll raises the cap to 44.
                        if (offset < changedtotal && offset < total && songList.size() < total) {
//                            遍历总是从0开始，如果offset<总条数，获取后面还未遍历的元素逐步加载
                            Message m = mHandler.obtainMessage();
                            m.obj = list;
                            m.arg1 = total;
                            m.arg2 = offset;
                            m.what = MESSAGE_UPDATEING;
                            mHandler.sendMessage(m);
                        } else {
                            LogUtils.d(SDCardFragment.class,"加载完毕,songlist size "+songList.size());
                            //当前是否处于loading状态
                            isLoading = false;
                            mHandler.sendEmptyMessage(MESSAGE_SONG_LIST_GET);

                        }
                    }

                }

            }


        } catch (JSONException e) {
            LogUtils.d(SDCardFragment.class, e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onDirClick(String name, int page) {
        // A directory click counts only if the adapter's page matches the current depth; at path
        // "/" with page 1, clicking "music" gives "/music".
        int currentPage = charCount(path);
        if (currentPage == page) {
            if (path.endsWith("/")) {
                path += name;
            } else path += "/" + name;
            tagAdapter.notifyData(path);
            songList.clear();
            adapter.notifyDataSetChanged();
            showDialog();
            LogUtils.e(SDCardFragment.class, "send == " + path);
            device.cmdQueryLocalList(path);

        }
    }

    @Override
    public void onMusicClick(int position, HTSongInfo info) {
        LogUtils.d(SDCardFragment.class,"music item onclick position "+position+" info is "+info.toString());
        playPosition = position;
        mHandler.sendEmptyMessage(MESSAGE_PLAY_SONG);

    }

    @Override
    public void onDeleteClick(int position, HTSongInfo info) {
        LogUtils.i(SDCardFragment.class, info.toString());
        device.cmdRemLocallist(info);
        // Removes the song locally right after sending the device command, without waiting for a
        // reply.
        songList.remove(info);
        adapter.removeSong(position);

    }

    /**
     * Counts '/' characters in s; used as the folder depth compared with adapter pages.
     */
    private int charCount(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '/') {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onBackPressed() {
        // At the root, "/".split("/") yields no elements, so the key goes to the base class;
        // "/music" yields "" and "music", so it moves up one folder instead.
        String[] s = path.split("/");
        if (s.length > 1)
            back();
        else
            super.onBackPressed();
    }

    private void back() {
        String[] s = path.split("/");
        // Cuts the last segment and its slash: "/music/pop" keeps 10-3-1 = 6 chars, "/music"; from
        // "/music" nothing is left, so the next line restores "/".
        path = String.copyValueOf(path.toCharArray(), 0, path.length() - s[s.length - 1].length() - 1);
        if ("".equals(path)) path = "/";
        LogUtils.i(SDCardFragment.class, "path == " + path);
        songList.clear();
        tagAdapter.notifyData(path);
        adapter.notifySonglistChange(songList, true);
        showDialog();
        LogUtils.i(SDCardFragment.class, "send == " + path);
        device.cmdQueryLocalList(path);
    }

    /**
     * Creates the wait dialog on first use and posts a timeout three seconds later; the obtained
     * message only supplies its what code.
     */
    private void showDialog() {
        if (dialog == null)
            dialog = new DialogWaitting(getActivity());
        dialog.show();
        final Message message = mHandler.obtainMessage();
        message.what = MESSAGE_DIALOG_OVERTIME;
        mHandler.sendEmptyMessageDelayed(message.what, 3 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (device != null) {
            // Unregisters so device replies stop reaching this fragment after it is destroyed.
            device.removeMsgListener(this);
        }
    }

    @Override
    public void onTagClick(String path) {
        // Jumps straight to the tapped breadcrumb folder, clearing the list and querying it anew.
        this.path = path;
        tagAdapter.notifyData(path);
        songList.clear();
        adapter.notifyDataSetChanged();
        showDialog();
        LogUtils.e(SDCardFragment.class, "send == " + path);
        device.cmdQueryLocalList(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dev_name:
                // Tapping the device name returns to the root, unless the root is already shown.
                if (!"/".equals(path)) onTagClick("/");
                break;
        }

    }
}
