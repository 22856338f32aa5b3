/*
 * Shows a paged list of radio stations for one radio type and province, and plays or shares the
 * station the user picks. onActivityCreated calls initData, and goDownOnePage queues a page URL on
 * the download pool. Results come back on mHandler, which appends the parsed stations to
 * mRadioInfo and refreshes RadioAdapter. When the adapter renders the last row and no request is
 * pending, a delayed MESSAGE_CONTINUE_DOWNLOAD asks for the next page. A row tap stores
 * mCurPosition and goes through MESSAGE_PREPARE_PLAY_SONG and MESSAGE_START_PLAY; the popup
 * actions act on the station held in info.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个电台列表界面
 *
 */
@SuppressLint("ValidFragment")
public class ContentBaseRadio extends Fragment {

    /**
     * Values for radioType, which is passed unchanged into ApiUtils.getXmlyRadioListApi when each
     * page URL is built.
     */
    public static final int LOCAL_RADIO = 0;
    public static final int COUNTRY_RADIO = 1;
    public static final int PROVINCE_RADIO = 2;
    public static final int NET_RADIO = 3;

    Activity mActivity;

    /**
     * COUNTRY_RADIO is only a default; the constructor always overwrites it.
     */
    private int radioType = COUNTRY_RADIO;
    /**
     * A parsed page with fewer than 20 entries ends paging: for example, 13 entries set mIsEof,
     * while exactly 20 leave it false and allow another request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Zero-based page index put into the next request URL; initData resets it and
     * MESSAGE_CONTINUE_DOWNLOAD advances it.
     */
    private int mCurPageNum = 0;
    /**
     * Index into mRadioInfo of the station to play. A row tap or the edit button sets it before
     * MESSAGE_START_PLAY reads it.
     */
    private int mCurPosition = 0;

    private String mProvinceCode = null;

    /**
     * mIsEof stops goDownOnePage for good until initData; isDownloading keeps at most one page
     * request in flight and is cleared by both result branches in mHandler.
     */
    private boolean mIsEof = false;
    private boolean isDownloading = false;

    private List<XmlyRadioInfo> mRadioInfo; // 按页存储了所有的音频信息
    private RadioAdapter mAdpater; // ListView中用于显示图片和电台名的Adapter
    private XDnldThreadPool mDnldThread; // 用于下载的线程池

    /**
     * Station chosen through the edit button; showWindow, share and startAddFavor all read it, so
     * it must be set before the popup opens.
     */
    private XmlyRadioInfo info;

    /*
     * 处理电台的播放与收藏
     */
    private final int MESSAGE_PLAY_COLLECT_FAILED = 518;

    protected static final int MESSAGE_CONTINUE_DOWNLOAD = 256;
    protected static final int MESSAGE_PLAY_SINGLE_SONGS = 262;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 263;
    protected static final int MESSAGE_START_PLAY = 264;
    protected MusicPlayUtils mPlayUtil;
    public boolean mIsPlayAll;
    protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 261;
    private static final int MESSAGE_FAVOR_STAT_CHANGED2 = 774;

    /**
     * Page results, playback steps and toasts all pass through this handler, so mRadioInfo and the
     * adapter are changed only on the handler's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The page number is advanced first, so the request built in goDownOnePage asks
                // for the page after the one already shown.
                case MESSAGE_CONTINUE_DOWNLOAD:
                    mCurPageNum++;
                    goDownOnePage();
                    break;
                // A download result: arg1 selects the branch. 36865 carries the page text in obj,
                // 36866 only ends paging, and any other arg1 is ignored.
                case 1:
                    switch (msg.arg1) {
                        case 36865:
                            isDownloading = false;
                            String txt_json = (String) msg.obj;
                            List<XmlyRadioInfo> info = new ArrayList<XmlyRadioInfo>();
                            MusicParser.parseXmlyRadioList(txt_json, info);
                            // Any page shorter than PAGE_SIZE, including an empty one, marks the
                            // end; an empty page adds nothing, but the adapter is still notified.
                            if (info.size() < PAGE_SIZE)
                                mIsEof = true;
                            if (info.size() > 0) {
                                mRadioInfo.addAll(info);
                            }
                            mAdpater.notifyDataSetChanged();
                            break;
                        // No list is parsed here; paging simply stops and the rows already loaded
                        // stay.
                        case 36866:
                            isDownloading = false;
                            mIsEof = true;
                            break;
                        default:
                            break;
                    }
                    break;
                // MusicPlayUtils is created once, on first play, and is given this handler and
                // MESSAGE_START_PLAY.
                case MESSAGE_PREPARE_PLAY_SONG:
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity,
                                mHandler, MESSAGE_START_PLAY);
                    }

                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    }
                    // 如果其他设备没有播放音乐权限，则直接播放音频文件
                    else {
                        // With no usable device, the handler skips the dialog and sends
                        // MESSAGE_START_PLAY to itself; the start branch does not read arg1.
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;

                        mHandler.sendMessage(go);
                    }
                    break;
                case MESSAGE_START_PLAY:

                    // The station at mCurPosition is converted to an HTSongInfo and played as a
                    // one-item list from index 0, so only that station is queued.
                    XmlyRadioInfo radio_info = mRadioInfo.get(mCurPosition);
                    HTSongInfo songInfo = new HTSongInfo();
                    radio_info.toMusicSongInfo(songInfo);
                    List<HTSongInfo> songList = new ArrayList<>();
                    songList.add(songInfo);

                    mPlayUtil.playSong(songList, 0, mIsPlayAll);
                    break;
                case MESSAGE_PLAY_COLLECT_FAILED:
                    ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.add_favor_failed));
                    break;
                case MESSAGE_FAVOR_STAT_CHANGED2:
                    // obj must be a String when present; a null obj shows no toast.
                    if (msg.obj != null) {
                        String string = (String) msg.obj;
                        ToastSNS.show(mActivity, string, Gravity.BOTTOM);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.single_list_view, null);
        ListView lvRadio = (ListView) view.findViewById(R.id.lv_simple);
        OnRadioItemClick itemClick = new OnRadioItemClick();
        lvRadio.setOnItemClickListener(itemClick);

        // The list and the started pool are created here, before the adapter reads mRadioInfo in
        // getCount and before onActivityCreated sends the first request.
        mRadioInfo = new ArrayList<XmlyRadioInfo>();
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();

        mAdpater = new RadioAdapter(getActivity());
        lvRadio.setAdapter(mAdpater);

        return view;
    }

    /**
     * Both values are kept for every page URL. province_code may be null, and it is passed to
     * ApiUtils as is.
     */
    public ContentBaseRadio(int type, String province_code) {
        radioType = type;
        mProvinceCode = province_code;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first page request is queued before the superclass call; by this point onCreateView
        // has already created the pool and the list.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stopping the pool and nulling it makes any later goDownOnePage call return without a
     * request; the list is emptied and dropped.
     */
    public void onDestroy() {
        if (mDnldThread != null) {
            mDnldThread.stopTask();
            mDnldThread = null;
        }

        if (mRadioInfo != null) {
            mRadioInfo.clear();
            mRadioInfo = null;
        }

        super.onDestroy();
    }

    private PlayOrFavorWindow window;
    private boolean isFavor;
    /**
     * Shared by the three popup buttons; after any of them runs, the popup is dismissed.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_play:
                    // mIsPlayAll is false, so playSong is told to play only the chosen station.
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
                case R.id.tv_favor:
                    if (isFavor) {
                        removeFavor();
                    } else {
                        startAddFavor();
                    }
                    break;
                case R.id.tv_share:
                    share();
                    break;
            }
            window.dismiss();
        }
    };

    private ShareWindow shareWindow;

    /**
     * The popup is built once and reused; its title and favourite state are refreshed from info on
     * each show, and isFavor is cached for the favour button.
     */
    private void showWindow() {
        if (window == null) {
            window = new PlayOrFavorWindow(mActivity, itemsOnClick);
            window.setHideDownload(true);
        }
        window.setTitle(info.getName());
        isFavor = IHTUserMng.getInstance()
                .isFavorMedia(4, info.getID());
        window.setFavor(isFavor);
        // The popup is anchored to the activity's R.id.main view at the bottom centre.
        window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        // The shared content is the station's 64 play URL, its name and its small cover URL.
        shareWindow.setShareContent(info.getPlayUrl(XmlyTrackInfo.PLAY_URL_TYPE_64),
                info.getName(), info.getSmallCoverUrl(), 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void removeFavor() {

    }

    private void startAddFavor() {
        HTSongInfo songInfo = new HTSongInfo();
        info.toMusicSongInfo(songInfo);
    }

    private void updateFavorList() {

    }

    /**
     * Resets paging state and requests page 0; entries already in mRadioInfo are kept, and new
     * pages are appended after them.
     */
    public void initData() {
        mCurPageNum = 0;
        mIsEof = false;
        goDownOnePage();
    }

    /**
     * Does nothing when paging has ended, the pool is gone or a request is already pending;
     * otherwise it marks the fragment busy and queues the URL for mCurPageNum.
     */
    private void goDownOnePage() {
        if (mIsEof)
            return;

        if (mDnldThread != null) {
            if (isDownloading == false) {
                isDownloading = true;

                String url = ApiUtils.getXmlyRadioListApi(radioType, mProvinceCode, mCurPageNum);
                mDnldThread.addDownloadTask(mHandler, url,
                        mCurPageNum, 1);
            }
        }
    }

    /**
     * 点击单个图标按钮的监听器
     *
     */
    class OnSingleEditClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView, unboxed from Integer.
            mCurPosition = (int) v.getTag();
            info = mRadioInfo.get(mCurPosition);

            showWindow();
        }
    }

    /**
     * Reads mRadioInfo directly, so every append must be followed by notifyDataSetChanged, as
     * mHandler does.
     */
    class RadioAdapter extends BaseAdapter {

        private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
        private LayoutInflater inflater;
        private ViewHolder holder;

        public RadioAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRadioInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mRadioInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on every call, but for a recycled row it is replaced by the
            // one stored in the view's tag.
            holder = new ViewHolder();

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.favor_img_list_item, null);
                holder.radioImg = (ImageView) convertView.findViewById(R.id.iv_song_img);
                holder.radioName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                // Each new row's edit button gets its own click listener and is hidden with GONE.
                holder.singleEdit.setOnClickListener(new OnSingleEditClick());
                holder.singleEdit.setVisibility(View.GONE);
                convertView.setTag(holder);

                mViewHolders.add(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.position = position;
            // Rebinding updates the button's tag, so a recycled row reports its current position
            // and not the one it was first built for.
            holder.singleEdit.setTag(position);
            XmlyRadioInfo info = mRadioInfo.get(position);
            String coverUrl = info.getSmallCoverUrl();
            // Glide loads the cover only when a URL exists; with no URL, the image view is left as
            // it is.
            if (coverUrl != null) {
                Glide.with(mActivity).load(coverUrl).into(holder.radioImg);
            }
            holder.radioName.setText(mRadioInfo.get(position).getName());

            // 列表显示到最后一项且没有在下载时，延时加载下一页
            if (!mIsEof && !isDownloading
                    && position >= mRadioInfo.size() - 1) {

                mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
            }

            return convertView;
        }

    }

    class ViewHolder {
        /**
         * -1 until the holder is first bound to a row.
         */
        int position = -1;
        ImageView radioImg; // 电台图标
        TextView radioName; // 电台名称
        ImageButton singleEdit; // 点击弹出 播放/收藏 对话框
    }

    /**
     * Hands a downloaded bitmap and its row position to mHandler as MESSAGE_VIEWHOLDER_RESETBMP;
     * with no handler, the bitmap is recycled at once.
     */
    class OnRaidoPictureDownload implements PictureDownload.OnPictureDownloadListener {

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
     * A row tap plays that station through the same path as the popup's play button.
     */
    class OnRadioItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            mCurPosition = position;
            mIsPlayAll = false;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }
    }

}
