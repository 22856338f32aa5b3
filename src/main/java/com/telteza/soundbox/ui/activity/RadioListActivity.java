/*
 * Shows a paged list of radio stations of the kind named by the launching intent, and plays the
 * one the user taps. Pages are fetched by goDownOnePage, which queues a request on
 * XDnldThreadPool. The reply comes back to mHandler, is parsed into mRadioInfo, and the adapter
 * redraws; drawing the last row schedules the next page. For local radio, a one-shot AMap location
 * fix first switches the type to province radio, using a code looked up from the province name,
 * and a 5-second timeout offers a retry. mIsEof, isDownloading, mCurPageNum and mCurPosition are
 * shared between the handler, the adapter, the click listeners and the location listener.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.DisplayDevice;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.CityCodeUtils;
import com.telteza.soundbox.utils.LocalSongPlayWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the status text, whose click restarts a location lookup
 * after a timeout.
 */
public class RadioListActivity extends HTBaseActivity implements View.OnClickListener{
    /**
     * Values of the "radio_type" intent extra held in radioType. LOCAL_RADIO starts a location
     * lookup in initData, and a successful fix switches radioType to PROVINCE_RADIO.
     */
    public static final int LOCAL_RADIO = 0;
    public static final int COUNTRY_RADIO = 1;
    public static final int PROVINCE_RADIO = 2;
    public static final int NET_RADIO = 3;

    /**
     * Items per page, and the step by which the ranking request size grows: page 0 asks for 20,
     * page 1 for 40.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Element [4] minus 1 gives 4, the radioType value that selects ranking mode in goDownOnePage
     * and in the reply handling.
     */
    public static final int[] PAGER_CONTENT_BASE_RADIO = {1,2,3,4,5};

    /**
     * Posted by the adapter with a 200 ms delay when the last row is drawn, and posted at once by
     * the location listener after a fix.
     */
    protected static final int MESSAGE_CONTINUE_DOWNLOAD = 0x100;

    protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x105;
    protected static final int MESSAGE_PLAY_SINGLE_SONGS = 0x106;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x107;
    protected static final int MESSAGE_START_PLAY = 0x108;

    /**
     * Posted 5000 ms after each startLocation call and removed by the listener on a successful
     * fix, so it only fires when no fix arrived in time.
     */
    private static final int MESSAGE_LOCATION_TIMEOUT = 0x207;
    protected static final int MESSAG_UPDATE_FAVOR = 0x208;
    private final int MESSAGE_PLAY_COLLECT_FAILED = 0x206;
    private static final int MESSAGE_FAVOR_STAT_CHANGED2 = 0x306;
    private PictureDownload mPicDownload;
    private RadioAdapter mAdpater;
    private RelativeLayout rlPlay;
    private ProgressBar progress;
    private TextView tvStatus;
    protected MusicPlayUtils mPlayUtil;
    private boolean mIsPlayAll;
    private XDnldThreadPool mDnldThread;
    private List<XmlyRadioInfo> mRadioInfo;
    private List<DisplayDevice> mDispDevicesList;
    /**
     * Overwritten in onCreate from the intent, where a missing extra gives -1; -1 takes the plain
     * paged path, not the ranking one.
     */
    private int radioType = 1;
    /**
     * Page index sent to the list API and to the download task; only getView advances it.
     */
    private int mCurPageNum = 0;
    /**
     * Row chosen by a tap or by the edit button; MESSAGE_START_PLAY reads it.
     */
    private int mCurPosition;
    private String mProvinceCode = null;
    /**
     * Set by a short reply or by a reply with arg1 36866; while true, goDownOnePage and getView
     * send no more requests. Only initData clears it.
     */
    private boolean mIsEof = false;
    /**
     * Set when a request is queued and cleared only by a reply with arg1 36865; it keeps a second
     * request from being queued while one is pending.
     */
    private boolean isDownloading = false;
    private PlayOrFavorWindow window;
    /**
     * Station picked with the edit button; showWindow, share and startAddFavor all read it, so it
     * must be set before they run.
     */
    private XmlyRadioInfo info;
    private int notificationId = 0;
    private ShareWindow shareWindow;
    /**
     * Favourite state read each time the window opens; it decides between add and remove and which
     * toast MESSAG_UPDATE_FAVOR shows.
     */
    private boolean isFavor;
    private LocalSongPlayWindow playWindow;
    private NotificationManager manager;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Alias of this activity for use inside the anonymous and inner classes.
     */
    private Activity mActivity = this;

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the activity, and every case below runs there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case MESSAGE_CONTINUE_DOWNLOAD:
                    goDownOnePage();
                    break;
                // what 1 carries a download reply, and arg1 chooses how it is handled.
                case 1:
                    switch (msg.arg1) {
                        case 36865:
                            isDownloading = false;
                            String txt_json= (String)msg.obj;
                            List<XmlyRadioInfo> info = new ArrayList<XmlyRadioInfo>();
                            // In ranking mode each reply holds the whole ranking up to the
                            // requested size, so the list is cleared first to avoid duplicating
                            // earlier rows.
                            if(radioType != PAGER_CONTENT_BASE_RADIO[4] - 1){
                                MusicParser.parseXmlyRadioList(txt_json,info);
                            }else{
                                mRadioInfo.clear();
                                MusicParser.parseXmlyRadioRank(txt_json,info);
                            }
                            // A response shorter than the items asked for (PAGE_SIZE, or the
                            // whole ranking size so far), including an empty one, marks the
                            // end, and goDownOnePage then stops sending requests.
                            int expected = (radioType != PAGER_CONTENT_BASE_RADIO[4] - 1) ? PAGE_SIZE : (mCurPageNum + 1) * PAGE_SIZE;
                            // Example in ranking mode: mCurPageNum 2 gives an expected 60; a reply
                            // of 55 items sets mIsEof, and the 55 still replace the list.
                            if(info.size() < expected){
                                mIsEof = true;
                            }
                            // An empty reply adds nothing, but the adapter is still notified
                            // below.
                            if(info.size() > 0){
                                mRadioInfo.addAll(info);
                            }
                            mAdpater.notifyDataSetChanged();
                            break;
                        // Ends paging without touching the list or the adapter.
                        case 36866:
                            mIsEof = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case MESSAGE_FAVOR_STAT_CHANGED2:
                    // The toast is skipped when no text is attached.
                    if(msg.obj != null ){
                        String msgText = (String) msg.obj;
                        ToastSNS.show(mActivity, msgText, Gravity.BOTTOM);
                    }

                    break;
                case MESSAGE_PLAY_COLLECT_FAILED:
                    ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.add_favor_failed));
                    break;
                case MESSAGE_PREPARE_PLAY_SONG: {
                    // Created lazily with this handler and MESSAGE_START_PLAY, so its first use
                    // also fixes the message it is given.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }
                    // 8: also show the device list
                    if (msg.arg1 == 8) {
                        mPlayUtil.setShowDevList(true);
                    }
                    // With a valid device, the dialog is shown and the song is not played here;
                    // otherwise MESSAGE_START_PLAY is posted at once with arg1 0.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                    break;
                }
                case MESSAGE_START_PLAY:{
                    // Builds a one-item song list from the row at mCurPosition and starts it at
                    // index 0; from a row tap, mIsPlayAll keeps whatever value it last had.
                    XmlyRadioInfo info = mRadioInfo.get(mCurPosition);
                    HTSongInfo songinfo = new HTSongInfo();
                    info.toMusicSongInfo(songinfo);
                    List<HTSongInfo> mSongList =  new ArrayList<HTSongInfo>();
                    mSongList.add(songinfo);
                    mPlayUtil.playSong(mSongList,0,mIsPlayAll);
                    break;
                }
                case MESSAG_UPDATE_FAVOR:
                    // isFavor still holds the state from before the change, so false means an add
                    // was made.
                    if(!isFavor){
                        ToastSNS.show(mActivity, R.string.add_favor_success);
                    }else {
                        ToastSNS.show(mActivity, R.string.delete_success);
                    }
                    break;
                case MESSAGE_LOCATION_TIMEOUT:
                    showTimeOut();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only requested on API 19 and above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_radio_list);
        // "radio_type", "province_code" and "province_name" come from the launching intent; the
        // name is used as the title.
        radioType = getIntent().getIntExtra("radio_type",-1);
        mProvinceCode = getIntent().getStringExtra("province_code");
        setTitle(0,getIntent().getStringExtra("province_name"));
        LogUtils.d(RadioListActivity.class,"title is " + getIntent().getStringExtra("province_name"));

        ListView lvRadio = (ListView) this.findViewById(R.id.lv_simple);

        rlPlay = (RelativeLayout) this.findViewById(R.id.rl_waitting);
        tvStatus = (TextView) this.findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(this);
        progress = (ProgressBar) this.findViewById(R.id.pb_waitting);
        lvRadio.setOnItemClickListener(new RadioClickListener());

        // The list must exist before the adapter is set, since getCount reads its size.
        mRadioInfo = new ArrayList<XmlyRadioInfo>();
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnRaidoPictureDownload());
        // Picture downloads are started after a 200 ms delay.
        mPicDownload.delayExec(200);
        mAdpater = new RadioAdapter();
        lvRadio.setAdapter(mAdpater);

        // Runs last because it may post messages and show the waiting panel, which need the views,
        // list and pool set up above.
        initData();
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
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

    /**
     * Resets paging, then either starts a location lookup (local radio) or fetches the first page
     * directly.
     */
    public void initData(){
        manager = (NotificationManager) mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
        mCurPageNum = 0;
        mIsEof = false;
        if(radioType == LOCAL_RADIO){
            LogUtils.d(RadioListActivity.class,"本地电台");
            mLocationClient = new AMapLocationClient(mActivity);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // One-shot, high-accuracy lookup with address data, so the fix carries a province name
            // for CityCodeUtils.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            LogUtils.d(RadioListActivity.class,"开启定位");
            mLocationClient.setLocationListener(myListener);
            // If no fix comes within 5 s, showTimeOut turns the status text into a clickable
            // retry.
            mHandler.sendEmptyMessageDelayed(MESSAGE_LOCATION_TIMEOUT,5000);
            showWaitDailog();
        }else{
            goDownOnePage();
        }

    }

    private void showWaitDailog(){
        rlPlay.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.waiting);
        tvStatus.setClickable(false);
    }

    private void showTimeOut(){
        rlPlay.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
        tvStatus.setText(R.string.net_error);
        tvStatus.setClickable(true);
    }

    private void hideWaitingDailog(){
        rlPlay.setVisibility(View.GONE);
    }

    /**
     * Returns early once the end is reached, after onDestroy has cleared the pool, or while a
     * request is pending.
     */
    private void goDownOnePage(){
        if(mIsEof || mDnldThread == null)
            return;
        if(isDownloading){
            return;
        }
        isDownloading = true;
        // Plain mode requests page mCurPageNum for radioType and mProvinceCode; ranking mode
        // requests the top (mCurPageNum + 1) * PAGE_SIZE items, for example 60 at page 2.
        if(radioType != PAGER_CONTENT_BASE_RADIO[4] - 1){
            mDnldThread.addDownloadTask(mHandler, ApiUtils.getXmlyRadioListApi(radioType,mProvinceCode, mCurPageNum), mCurPageNum, 1);
        }else{
            LogUtils.d(RadioListActivity.class,"" + "go down one page size:" + (mCurPageNum + 1) * PAGE_SIZE);
            mDnldThread.addDownloadTask(mHandler, ApiUtils.getXmlyRadioRankRadioApi((mCurPageNum + 1) * PAGE_SIZE), mCurPageNum, 1);
        }
    }

    /**
     * Rebuilds mDispDevicesList from DisplayDevice.getDisplayDevices, reusing the same list
     * instance after the first call.
     */
    private void refreshDevice()
    {
        if(mDispDevicesList == null)
            mDispDevicesList = new ArrayList<DisplayDevice>();
        else
            mDispDevicesList.clear();
        mDispDevicesList.addAll(DisplayDevice.getDisplayDevices());
    }

    /**
     * Creates the popup once with downloads hidden, then refreshes its title and favourite state
     * from info each time it opens.
     */
    private void showWindow(){
        if(window == null){
            window = new PlayOrFavorWindow(mActivity,itemsOnClick);
            window.setHideDownload(true);
        }
        window.setTitle(info.getName());
        isFavor = IHTUserMng.getInstance().isFavorMedia(4,info.getID());
        window.setFavor(isFavor);
        window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Every branch ends by dismissing the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_favor:
                    if (isFavor) {
                        startRemoveFavor();
                    } else {
                        startAddFavor();
                    }
                    break;
                case R.id.tv_play:
                    // Play from the popup always plays the single station and asks, through arg1
                    // 8, for the device list too.
                    mIsPlayAll = false;
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = 8;
                    msg.what = MESSAGE_PREPARE_PLAY_SONG;
                    mHandler.sendMessage(msg);
                    break;
                case R.id.tv_download:
                    download();
                    break;
                case R.id.tv_share:
                    share();
                    break;
                default:
                    break;
            }
            window.dismiss();
        }
    };

    /**
     * A row tap goes straight to playback, without the popup.
     */
    class RadioClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mCurPosition = position;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }

    }

    /**
     * Backed directly by mRadioInfo, so callers must call notifyDataSetChanged after changing that
     * list.
     */
    class RadioAdapter extends BaseAdapter{

        private ViewHolder holder;
        private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();

        public RadioAdapter() {
            super();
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
            holder = new ViewHolder();
            // New rows are inflated with the edit button hidden, and the holder is stored as the
            // view tag for reuse.
            if(convertView == null){
                final View layout = View.inflate(mActivity, R.layout.favor_img_list_item, null);
                holder.radioImg = (ImageView) layout.findViewById(R.id.iv_song_img);
                holder.radioName = (TextView) layout.findViewById(R.id.tv_song_menu_name);
                holder.singleEdit = (ImageButton) layout.findViewById(R.id.ibtn_single_edit);
                holder.singleEdit.setOnClickListener(new OnSingleEditClick());
                holder.singleEdit.setVisibility(View.GONE);
                layout.setTag(holder);
                convertView = layout;
                mViewHolders.add(holder); // 保存holder
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;
            // The edit button's tag carries the row position that OnSingleEditClick reads back.
            holder.singleEdit.setTag(position);
            XmlyRadioInfo info = mRadioInfo.get(position);
            String coverUrl = info.getlargeCoverUrl();
            // Glide shows icon_no_pic while loading and when the cover URL fails.
            Glide.with(RadioListActivity.this.getBaseContext()).load(coverUrl).placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic)
                    .into(holder.radioImg);

            holder.radioName.setText(mRadioInfo.get(position).getName());
            // When the last row is drawn, the next page is requested. The page number advances
            // once per pending request, and the request is posted 200 ms later. Removing any
            // pending request first collapses repeated getView calls into one download.
            if(!mIsEof && !isDownloading && position >=mRadioInfo.size() - 1){
                // 自动下载下一页
                if(!mHandler.hasMessages(MESSAGE_CONTINUE_DOWNLOAD)){
                    mCurPageNum ++;
                }
                mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
            }else{
                LogUtils.d(RadioListActivity.class,"not reach bottom yet");
            }
            return convertView;
        }
    }

    /**
     * Reads the row position from the button tag and opens the popup for that station.
     */
    class OnSingleEditClick implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            mCurPosition = (Integer)v.getTag();
            info = mRadioInfo.get(mCurPosition);
            showWindow();
        }

    }


    /**
     * Holds one row's views; position starts at -1 until getView assigns it.
     */
    class ViewHolder{
        ImageView radioImg;
        TextView radioName;
        ImageButton singleEdit;
        int position = -1;
    }

    /**
     * Forwards each downloaded bitmap to the handler with its position in arg1; once onDestroy has
     * cleared the handler, the bitmap is recycled instead.
     */
    class OnRaidoPictureDownload implements PictureDownload.OnPictureDownloadListener
    {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            if(mHandler != null)
            {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.arg1 = position;
                msg.obj = bmp;
                mHandler.sendMessage(msg);
            }else{
                bmp.recycle();
            }
        }

    }

    /**
     * On success, hides the waiting panel, switches to province radio with a code looked up from
     * the province name, cancels the timeout and starts the first page; on error it only logs, and
     * the timeout then offers a retry.
     */
    private AMapLocationListener myListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // The handler is null after onDestroy, so late fixes are ignored.
            if (mHandler == null) {
                return;
            }
            if (location.getErrorCode() == 0) {
                Log.i("123","location" + location.getProvince());
                LogUtils.d(RadioListActivity.class,"lacation province is " + location.getProvince() + location.getAddress());
                hideWaitingDailog();
                radioType = PROVINCE_RADIO;
                mProvinceCode = CityCodeUtils.getCityCode(location.getProvince());
                mHandler.removeMessages(MESSAGE_LOCATION_TIMEOUT);
                mHandler.sendEmptyMessage(MESSAGE_CONTINUE_DOWNLOAD);
            } else
                LogUtils.d(RadioListActivity.class,"location error code " + location.getErrorCode() + "\t " + location.getErrorInfo());
        }
    };


    private void download()
    {

    }

    protected void startRemoveFavor()
    {

    }

    /**
     * Status text retry: only in local mode, where a location client exists, it restarts the
     * lookup, the 5 s timeout and the waiting panel.
     */
    @Override
    public void onClick(View v) {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
            mHandler.sendEmptyMessageDelayed(MESSAGE_LOCATION_TIMEOUT,5000);
            showWaitDailog();
        }
    }

    private void createNotification(){

    }

    /**
     * Shares the station held in info, using its 64-type play URL, name and small cover.
     */
    private void share(){
        if(shareWindow == null){
            shareWindow = new ShareWindow(mActivity);
        }
        shareWindow.setShareContent(info.getPlayUrl(XmlyTrackInfo.PLAY_URL_TYPE_64),info.getName(),
                info.getSmallCoverUrl(), 5);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM| Gravity.FILL_HORIZONTAL, 0, 0);

    }

    private void startAddFavor(){
        HTSongInfo mSongInfo = new HTSongInfo();
        info.toMusicSongInfo(mSongInfo);
    }

    private void updateFavorList(){

    }

    /**
     * Dims the whole window to 70% opacity when isGray is true, and restores full opacity
     * otherwise.
     */
    public void setBackgroundGray(boolean isGray) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        if (isGray)
            params.alpha = 0.7f;
        else
            params.alpha = 1.0f;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Releases the picture loader, download pool and location client, then drops pending messages
     * and nulls the handler; the null handler is what makes the location and picture callbacks
     * stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPicDownload != null) {
            mPicDownload.release();
            mPicDownload = null;
        }

        if(mDnldThread != null) {
            mDnldThread.cleanTasks();
            mDnldThread = null;
        }

        if(mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }

        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(mPlayUtil != null)
        {
            mPlayUtil.releaseRes();
        }


    }

}
