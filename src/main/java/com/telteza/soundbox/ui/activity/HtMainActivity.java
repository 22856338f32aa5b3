/*
 * Hosts the app's main screen. Three child activities, started through a LocalActivityManager,
 * appear as pages of a ViewPager; radio buttons below switch pages, and a player bar opens the
 * music player. onCreate loads the saved message list, builds the pages and restores the last page
 * index kept in HTApplication, and the lifecycle callbacks then forward resume, pause and destroy
 * to the manager. Player callbacks from the bound service update the cover image and the play
 * button, and raise a dialog for alarm or standby whose buttons send commands to the current
 * device. EventBus strings and MessageItem events drive QR-code binding, the status-bar color and
 * the unread message badge, and every onStart checks the server for a newer app version.
 */
package com.telteza.soundbox.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.HtMainActivityAdapter;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.bean.MessageBean;
import com.telteza.soundbox.bean.MessageItem;
import com.telteza.soundbox.bean.MessageItemNew;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.ui.LocalMusicFile;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ToolListFragment;
import com.telteza.soundbox.utils.AppDownloadManager;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.widget.CircularImage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: HTApp的主页面,包含几个activity页面 </p>
 *
 */

public class HtMainActivity extends HTBaseActivity implements PlayerService.onPlayerStateListener , View.OnClickListener {

    private static final String TAG="HtMainActivity";

    /**
     * Google API client for app indexing. It is connected in onStart and disconnected in onStop,
     * and the index action is started and ended between those calls.
     */
    private  GoogleApiClient client ;

    /**
     * Registers this activity as the player callback on the binder supplied by the base class.
     * Without this, onSongChange, onStatusChange and the other listener methods below are never
     * called.
     */
    @Override
    void onServiceBinded() {
        LogUtils.d(HtMainActivity.class, " mbinder is " + mBinder);
        mBinder.setPlayerCallback(this);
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
     * Bottom tabs. Their clicks go to onViewClicked, and onPageSelected checks the matching one
     * when the pager moves.
     */
    @InjectView(R.id.rb_content)
    RadioButton rbContent;
    @InjectView(R.id.rb_clocks)
    RadioButton rbClocks;
    @InjectView(R.id.rb_tool)
    RadioButton rbTool;
    @InjectView(R.id.rb_my)
    RadioButton rbMy;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Cover image in the player bar. onSongChange loads it with Glide, and it falls back to the
     * no-picture drawable when the current device is unknown.
     */
    @InjectView(R.id.iv_player)
    CircularImage ivPlayer;
    /**
     * Play/pause icon, switched by onStatusChange. It shows the pause icon while playing and the
     * play icon while stopped or paused.
     */
    @InjectView(R.id.iv_player_status)
    CircularImage ivPlayerStatus;
    @InjectView(R.id.rg_main)
    RadioGroup rgMain;
    @InjectView(R.id.ll_bottom)
    LinearLayout llBottom;
    @InjectView(R.id.activity_ht_main)
    RelativeLayout activityHtMain;

    /**
     * The activity itself, set in onCreate. The Glide callback and the download toasts use it.
     */
    private Context mContext;
    private Intent musicIntent;
    private Intent toolIntent;
    private Intent clockIntent;
    private Intent personalIntent;
    /**
     * Pager adapter over mViews. AddActivitiesToViewPager creates it, and initData then hands it
     * to the pager.
     */
    private HtMainActivityAdapter mAdapter;
    private List<View> mViews;
    /**
     * Hosts the child activities behind the pages. It is created in single mode in initData, and
     * it must exist before onResume, onPause and onDestroy, which all dispatch to it.
     */
    private LocalActivityManager manager;

    /**
     * Floating copy of the player image. It gets the same cover and placeholder as ivPlayer and
     * opens the player when tapped.
     */
    @InjectView(R.id.iv_player_status_float)
    CircularImage ivPlayerStatusFloat;
    @InjectView(R.id.status_bar_view)
    View statusBarView;
    /**
     * Last color string received by changeHeadViewColor. It is replayed on each page change so the
     * status bar follows the page. It is null until the first color event, and until then a page
     * change leaves the bar as it is.
     */
    private String lastHeadViewColor =null;
    /**
     * Overlay shown above the status bar only while page 0 uses the posted color.
     */
    @InjectView(R.id.status_bar_view_meng)
    View statusBarViewMeng;

    /**
     * Only entry 0, the camera, is checked by getPermission. The whole array is passed to the
     * system request.
     */
    private String[] permissions=new String[]{Manifest.permission.CAMERA};
    /**
     * Request code of the camera permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMS_REQUEST_CODE = 9;
    /**
     * Request code of the QR scan activity. onActivityResult reads the scan extras only for this
     * code.
     */
    private static final int REQUEST_CODE=259;

    /**
     * Created in onCreate. onResume and onPause forward to it, and installAppBySelf uses it to
     * download the APK.
     */
    AppDownloadManager mDownloadManager;

    /**上一次收到的播放器状态
     *
     */
    private PlayerStatus lastPlayerStatus = null;

    /**
     * Set when the dialog opens for ALARM or STANBY, and cleared by resetAlarmAndStandy. onClick
     * reads them to decide whether the close button closes the timer, wakes the device, or does
     * both.
     */
    private boolean isAlarming =false;
    private boolean isStandy =false;



    /**
     * 保存消息的sharedPreferences引用
     */
    private SharedPreferences preferences = null;
    /**
     * Used twice: as the prefix of the per-user preferences file name, and as the key of the
     * message JSON inside that file.
     */
    private static final String PREFERENCES_MESSAGE = "PREFERENCES_MESSAGE";

    /**
     * Messages received since the last reset. Its size is the number on the badge. saveNewMessage
     * creates it on first use, and resetNewMessageListStatus empties it.
     */
    private List<MessageItem> newMessageList = null;

    @InjectView(R.id.tv_msg_num)
    TextView tvMsgNum;
    /**
     * Filled only by filtrateMessageCurrentDev with the messages of the current device. It stays
     * null until then.
     */
    private List<MessageItem> messageItemListOfCurrentDev = null;
    /**
     * Every message known to this screen. initLoadMessage loads it from preferences, and chat
     * appends new items to it.
     */
    private MessageBean bean;


    /**
     * The order matters here. The layout must be set and injected before initData, because
     * initData touches viewpager and the radio buttons and also creates the manager that the later
     * lifecycle calls depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to initialise local music files is printed and ignored, so the main screen
        // still opens.
        try {
            LocalMusicFile.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_ht_main);
        ButterKnife.inject(this);
        mContext = this;

        // The stored current-device id is read here only for the log line.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        Log.d(TAG, "onCreate: motityDid is " + motifyDid);
        initData(savedInstanceState);
        // The client is built after the pages, and onStart connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // The download manager is created last. This is why onResume and onPause check it for null
        // before using it.
        mDownloadManager=new AppDownloadManager(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing lets the manager destroy the child activities for good only when
        // this activity is really finishing.
        manager.dispatchDestroy(isFinishing());
        LocalMusicFile.getInstance().exit();
    }

    /**
     * Runs on every start: re-queries the update API, posts "updateDormancy" to EventBus
     * subscribers, and begins the app index action.
     */
    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        Log.d(TAG, "onStart: ----------------------");
        updateAndroidApp();
        EventBus.getDefault().post("updateDormancy");
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the child activities together with this one, so the hosted pages receive their
        // own onResume.
        manager.dispatchResume();
        if(mDownloadManager!=null) {
            mDownloadManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the child activities, and tells them whether this pause is part of finishing.
        manager.dispatchPause(isFinishing());
        if(mDownloadManager!=null) {
            mDownloadManager.onPause();
        }

    }

    /**
     * Loads the messages first, then builds the pages and restores the saved page.
     */
    private void initData(Bundle savedInstanceState) {
        Log.d(TAG, "initData: ---------");
        initLoadMessage();
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        AddActivitiesToViewPager();
        viewpager.setAdapter(mAdapter);
        //恢复上次显示的页面
        int viewPagerItemPosition = ((HTApplication) getApplication()).getViewPagerItemPosition();
        // The saved page is applied without animation, and its tab is checked directly. The page
        // listener is attached only afterwards, so restoring neither writes the position back nor
        // recolors the bar.
        viewpager.setCurrentItem(viewPagerItemPosition, false);
        onPageSelected(viewPagerItemPosition);
        // With three pages, a limit of 3 keeps every page view attached while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Stores the index in HTApplication first, because changeHeadViewColor reads it back
            // from there to choose between the posted color and the default red.
            @Override
            public void onPageSelected(int position) {
                //VIEWPAGER当前页面的id
                ((HTApplication)getApplication()).setViewPagerItemPosition(position);
                HtMainActivity.this.onPageSelected(position);
                changeHeadViewColor(lastHeadViewColor);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps a page index to the tab shown as checked: 0 is content, 1 is tool and 2 is personal.
     * Index 3 also checks rbMy, and any other value leaves the group unchanged.
     */
    private void onPageSelected(int position) {
        switch (position) {
            case 0:
                rbContent.setChecked(true);
                break;
            case 1:
                rbTool.setChecked(true);
                break;
            case 2:
                rbMy.setChecked(true);
                break;
            case 3:
                rbMy.setChecked(true);
                break;
        }
    }

    /**
     * Starts three child activities under distinct ids and collects their decor views as pages 0,
     * 1 and 2.
     */
    private void AddActivitiesToViewPager() {
        Log.d(TAG, "AddActivitiesToViewPager: -------");
        mViews = new ArrayList<>();

        // One Intent object is reused. Before each start, setClass replaces the target and
        // putExtra overwrites "id", giving 1, 3 and 4 in page order.
        Intent intent=new Intent();
        intent.setClass(this,ActivityContent.class);
        intent.putExtra("id",1);
        mViews.add(getView("MusicContentActivity1",intent));

        intent.setClass(this,ToolActivity.class);
        intent.putExtra("id",3);
        mViews.add(getView("ToolActivity1",intent));

        intent.setClass(this,PersonalActivity.class);
        intent.putExtra("id",4);
        mViews.add(getView("PersonalActivity1",intent));


        Log.d(TAG, "AddActivitiesToViewPager: views  size is " + mViews.size());
        // The adapter is built over the filled list, in the same order as the page indices used by
        // onPageSelected and onViewClicked.
        mAdapter = new HtMainActivityAdapter(mViews);

    }

    /**
     * Starts the child activity registered under id, or brings it up again, and returns its
     * window's decor view, which becomes a pager page.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    @Deprecated
    private void AddActivitiesToViewPager_() {

        mViews = new ArrayList<>();

        mAdapter = new HtMainActivityAdapter(mViews);

        musicIntent = new Intent(this, MusicContentActivity.class);
        View musicView = manager.startActivity("viewID", musicIntent).getDecorView();

        clockIntent = new Intent(this, ClockActivity.class);
        View clockView = manager.startActivity("viewID", clockIntent).getDecorView();

        toolIntent = new Intent(this, ToolActivity.class);
        View toolView = manager.startActivity("viewID", toolIntent).getDecorView();

        personalIntent = new Intent(this, PersonalActivity.class);
        View personalView = manager.startActivity("viewID", personalIntent).getDecorView();

        mViews.add(musicView);
        mViews.add(clockView);
        mViews.add(toolView);
        mViews.add(personalView);
    }

    @OnClick({R.id.rb_content, R.id.rb_clocks, R.id.rb_my, R.id.rb_tool,R.id.iv_player,R.id.iv_player_status
    ,R.id.iv_player_status_float})
    public void onViewClicked(View view) {
        // A tab click moves the pager with animation. The page listener then saves the position
        // and recolors the bar. ToolListFragment.lottieEnable is true only after the tool tab is
        // chosen. rb_clocks and rb_tool both lead to page 1. The three player images all open the
        // music player.
        switch (view.getId()) {
            case R.id.rb_content:
                ToolListFragment.lottieEnable = false;
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.rb_clocks:
                ToolListFragment.lottieEnable = false;
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.iv_player:
            case R.id.iv_player_status:
            case R.id.iv_player_status_float:
                gotoMusicPlayerPage();
                break;
            case R.id.rb_tool:
                ToolListFragment.lottieEnable = true;
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.rb_my:
                ToolListFragment.lottieEnable = false;
                viewpager.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * Receives EventBus posts on the main thread and dispatches on their type. "scanQrcode" starts
     * the scanner at once only if the camera is already allowed; otherwise
     * onRequestPermissionsResult continues. "resetNewMessageList" clears the badge. A string
     * starting with # is treated as a color. A MessageItem is stored and counted. Integer posts
     * are accepted and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object msg){
        if(msg instanceof String) {
            String msgStr = (String) msg;
            if("scanQrcode".equals(msgStr)){
                boolean permission = getPermission();
                if (permission) {
                    startScanCodeToBindDev();
                }
            }else if("resetNewMessageList".equals(msgStr)) {
                resetNewMessageListStatus();
            }else if(msgStr.startsWith("#")){
                changeHeadViewColor(msgStr);
            }
        }else if(msg instanceof Integer){

        }else if(msg instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) msg;
            Log.d(TAG, "onEvent: messageitem is "+messageItem.toString());
            chat(messageItem);

        }

    }

    /**改变viewpager头部的颜色，
     * @param msg 颜色参数，必须是#ffffff这种格式
     */
    private void changeHeadViewColor(String msg) {
        // A null argument leaves the bar unchanged. The color is remembered even when it is not
        // applied, so returning to page 0 brings it back. Color.parseColor throws
        // IllegalArgumentException on a malformed value such as "#12".
        if(msg!=null) {
            lastHeadViewColor = msg;
            int color = Color.parseColor(msg);

            int viewPagerItemPosition = ((HTApplication)getApplication()).getViewPagerItemPosition();
            // Only page 0 uses the posted color, with the overlay visible. Other pages hide the
            // overlay and use the myred resource.
            if(viewPagerItemPosition==0) {

                statusBarViewMeng.setVisibility(View.VISIBLE);
                statusBarView.setBackgroundColor(color);

            }else {
                statusBarViewMeng.setVisibility(View.GONE);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.myred));
            }
        }
    }

    /**
     * Returns true when the camera can be used right away. Below Android M, permissions are
     * granted at install time, so the result is true. On M and later, a missing grant starts the
     * system request and returns false; the scan then starts from onRequestPermissionsResult if
     * the user allows it.
     */
    private boolean getPermission() {
        boolean getPermission=false;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int checkCamera = ContextCompat.checkSelfPermission(HtMainActivity.this, permissions[0]);
            Log.i(TAG, "getPermission: checkCamera "+checkCamera);
            if(checkCamera!= PackageManager.PERMISSION_GRANTED){
                Log.i(TAG, "getPermission: ----");
                ActivityCompat.requestPermissions(HtMainActivity.this,permissions,PERMS_REQUEST_CODE);
            }else {
                getPermission=true;
            }
        }else {
            getPermission=true;
        }
        return  getPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult: ");
        switch (requestCode){
            case PERMS_REQUEST_CODE:
                // An empty result array means the request was interrupted. It is only logged, and
                // no scan starts.
                if(grantResults.length>0) {
                    Log.i(TAG, "onRequestPermissionsResult: grantResults[0] " + grantResults[0]);
                    // A refusal shows a toast saying the QR code cannot be scanned. A grant starts
                    // the scan that getPermission could not start.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ToastSNS.show(this, "无法扫描二维码");
                    }else {
                        startScanCodeToBindDev();
                    }
                }else {
                    Log.i(TAG, "onRequestPermissionsResult: grantResults.length  "+grantResults.length);
                }
                break;
        }
    }

    private void startScanCodeToBindDev() {
        Intent intent = new Intent(HtMainActivity.this, ActivityScanQrCode.class);
        // The result returns to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(HtMainActivity.class, "---------onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the scanner extras. result_type 1 carries the scanned device id in result_string
        // and starts binding; 2 means decoding failed. Missing extras give getInt a value of 0, so
        // nothing happens beyond the log.
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String devid = bundle.getString("result_string");
                        LogUtils.d(HtMainActivity.class, "result is " + devid);
                        bindDevByMac(devid);
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastSNS.show(HtMainActivity.this, "解析二维码失败");

                    }
                }
            } else {
                LogUtils.e(HtMainActivity.class, "data is  null!!!");
            }
        } else {
            LogUtils.d(HtMainActivity.class, "requestcode i =s " + requestCode);
        }
    }

    /**通过扫描二维码将序列号或者mac地址上传至服务器进行绑定处理
     * @param devid 扫描二维码得到的结果。
     */
    private void bindDevByMac(String devid) {
        // Sends devid together with force=1 to the bind endpoint.
        HTBaseRequest bindRequest=new HTBaseRequest();
        String url = HTApi.DEVICE_BIND_API.url();
        bindRequest.setUrl(url);
        Map<String,String> params=new HashMap<  >();
        params.put("devid",devid);
        params.put("force","1");
        bindRequest.setParams(params);
        HTRequestExecutor.getInstance().start(bindRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                // The toast and the switch to MainActivity are posted with runOnUiThread, so they
                // run on the UI thread whichever thread delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(HtMainActivity.this,"绑定成功");
                        Intent intent=new Intent();
                        intent.setClass(HtMainActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });

            }

            // A timeout shows nothing to the user.
            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(HtMainActivity.this,"绑定失败");
                    }
                });


            }
        });
    }

    /**进入音乐播放界面
     *
     */
    private void gotoMusicPlayerPage() {
        Log.d(TAG, "onViewClicked: 进入播放器界面");
        Intent intent=new Intent();
        // PLAY_TYPE is 3 when a current device id is stored (did > 0) and 2 otherwise; for
        // example, did 0 gives type 2. The id is passed in both cases.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        int type = 2;
        if(did>0) {
            type = 3;
        }
        intent.putExtra("DEVICE_ID", did);
        intent.putExtra("PLAY_TYPE",type);
        intent.setClass(HtMainActivity.this,MusicPlayerActivity.class);
        startActivity(intent);
        // Replaces the default transition with the custom open and fade animations. It must follow
        // startActivity to take effect.
        overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
    }

    void updatePlayerStatus() {
    }

    @Override
    public void onPositionChange(int position, int duration) {

    }

    /**
     * Id of the last song whose cover was requested. It is static, so it is shared across
     * instances and survives recreation of the activity. A song with the same id is not looked up
     * again.
     */
    private static String lastId="";

    /**
     * 当歌曲发生改变时，更新底部播放栏显示的图片
     * @param info
     */
    @Override
    public void onSongChange(HTSongInfo info) {
        // Whether the current device is known to FplayDeviceMng decides everything here. If it is,
        // pages get "currentDevIsOnline" and the song info is reposted. If not, they get
        // "currentDevIsOffline" and both covers revert to the placeholder.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
        if(fplayDevice != null) {
            notifyAllPageDevOnline(true);
            if(info!=null) {

                EventBus.getDefault().post(info);
                String id = info.getId();
                // The image lookup runs only when the song id changes, so repeated callbacks for
                // the same song do not reload the cover.
                if(!lastId.equals(id)) {
                    ImageUtils.getImg(id, info.getSongType(), info.getSource(), new ImageUtils.OnCallback() {



                        @Override
                        public void onFailure(String imgUrl) {

                        }

                        @Override
                        public void onRespons(String name, String singerName, final String imgUrl, final String songUrl) {
                            Log.d(TAG, "onRespons: song img url is " + imgUrl);
                            // The lookup can answer after the activity is gone. Glide rejects a
                            // destroyed activity, so nothing is loaded in that case.
                            if (!isDestroyed()) {
                                ((HtMainActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both player images receive the same URL, and both show
                                        // the no-picture drawable while loading or on error.
                                        Glide.with(mContext)
                                                .load(imgUrl)
                                                .asBitmap()
                                                .placeholder(R.drawable.icon_no_pic_long)
                                                .error(R.drawable.icon_no_pic_long)
                                                .into(ivPlayer);

                                        Glide.with(mContext)
                                                .load(imgUrl)
                                                .asBitmap()
                                                .placeholder(R.drawable.icon_no_pic_long)
                                                .error(R.drawable.icon_no_pic_long)
                                                .into(ivPlayerStatusFloat);
                                        }
                                    });
                                }
                            }

                    });
                    // lastId is set when the request starts, not when the image arrives. A failed
                    // lookup is therefore not retried for the same song.
                    lastId = id;
                    Log.d(TAG, "onSongChange: info "+info.toString());
                }
            }

        }else {
            notifyAllPageDevOnline(false);
            ivPlayer.setImageResource(R.drawable.icon_no_pic_long);
            ivPlayerStatusFloat.setImageResource(R.drawable.icon_no_pic_long);
        }

    }

    /**
     * Broadcasts the current device state as one of two fixed strings for the other pages to react
     * to.
     */
    private void notifyAllPageDevOnline(boolean devIsOnline) {
        if(devIsOnline) {
            EventBus.getDefault().post("currentDevIsOnline");
        }else {
            EventBus.getDefault().post("currentDevIsOffline");
        }
    }

    @Override
    public void onPlaylistChange() {

    }

    @Override
    public void onVolumeChange() {

    }

    /**播放状态发生改变时改变底部播放按钮
     * @param status
     * @param mode
     */
    @Override
    public void onStatusChange(PlayerStatus status, PlayMode mode) {
       // Acts only when the status differs from the previous one, so repeated callbacks with the
       // same state neither redraw nor reopen the dialog. Playing shows the pause icon, and
       // stopped or paused shows the play icon; both close any alarm or standby dialog and clear
       // its flags. STANBY and ALARM open the dialog. Any other status only updates
       // lastPlayerStatus.
       if(lastPlayerStatus !=status) {
           Log.d(TAG, "onStatusChange: status " + status);
           switch (status) {
               case PLAYER_STAT_PLAYING:
                   ivPlayerStatus.setImageResource(R.mipmap.icon_dev_pause);
                   hideAlarmAndStandyDialog();
                   break;
               case PLAYER_STAT_STOPPED:
               case PLAYER_STAT_PAUSED:

                   ivPlayerStatus.setImageResource(R.mipmap.icon_dev_play);
                   hideAlarmAndStandyDialog();
                   break;

               //休眠和闹钟显示
               case PLAYER_STAT_STANBY:
                   showAlarmAndStandyDialog(status);
                   break;
               case PLAYER_STAT_ALARM:
                   showAlarmAndStandyDialog(status);
                   break;
           }
           lastPlayerStatus=status;
       }
    }


    @Override
    public void onReciveUdpFromDev(String udpPort) {

    }

    /**
     * Built once, the first time it is needed, and then reused. The four views inside send their
     * clicks to onClick.
     */
    private Dialog mAlarmingDialog;
    private ImageView mIvClose;
    private TextView mTvTime;
    private Button mBtnNap;
    private Button mBtnClose;
    private ImageView mIvGif;
    /**
     * Reused across update checks. Its content view is set again each time it is shown.
     */
    private Dialog mUpdateAppDiolog;


    /**展示休眠或者闹钟到点的dialog提示
     * @param playerStus 当前播放器的状态，若为休眠就弹出休眠到点提示框，若为闹钟就弹出闹钟到点。
     */
    private void showAlarmAndStandyDialog(PlayerStatus playerStus) {
        LogUtils.i(MusicPlayerActivity.class, "playerStus is---> " +playerStus.toString());
        // Opening a dialog on a finishing or destroyed activity can fail, so the dialog is skipped
        // then.
        if(this != null && !isFinishing() && !isDestroyed()) {
           // The dialog and its views are created once, and later calls only change the GIF, time
           // and flags. Back and outside touches do not dismiss it, so the user must press one of
           // its buttons.
           if(mAlarmingDialog == null) {
               mAlarmingDialog = new Dialog(this, R.style.alarm_dialog);
               mAlarmingDialog.setContentView(R.layout.gif_popup_window);
               mIvGif = (ImageView) mAlarmingDialog.findViewById(R.id.iv_gif_window);
               mIvClose = (ImageView) mAlarmingDialog.findViewById(R.id.iv_close_alarm);
               mTvTime = (TextView) mAlarmingDialog.findViewById(R.id.tv_time);
               mBtnNap = (Button) mAlarmingDialog.findViewById(R.id.btn_nap);
               mBtnClose = (Button) mAlarmingDialog.findViewById(R.id.btn_close);
               //设置监听按钮
               mBtnClose.setOnClickListener(this);
               mBtnNap.setOnClickListener(this);
               mIvGif.setOnClickListener(this);
               mIvClose.setOnClickListener(this);
               mAlarmingDialog.setCancelable(false);
               mAlarmingDialog.setCanceledOnTouchOutside(false);
           }

           // Sets the flag matching the status and loads the matching GIF. The flags are cleared
           // only through hideAlarmAndStandyDialog.
           if(playerStus == PlayerStatus.PLAYER_STAT_STANBY) {
               isStandy =true;
               Glide.with(this).load(R.drawable.icon_sleepy).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGif);
           }else if(playerStus == PlayerStatus.PLAYER_STAT_ALARM) {
               isAlarming =true;
               Glide.with(this).load(R.drawable.icon_naozhong2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGif);
           }
           // Shows the local time at the moment the dialog opens, in 24-hour form, for example
           // 07:05.
           SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
           Date curDate = new Date(System.currentTimeMillis());//获取当前时间
           mTvTime.setText(formatter.format(curDate)); //输出当前时间
           mAlarmingDialog.show();

       }
    }

    /**隐藏闹钟和休眠到达的提示框，并且重置状态位
     *
     */
    private void hideAlarmAndStandyDialog() {
        // Dismisses only when the dialog exists and is visible, but always clears both flags. This
        // way a later close click cannot send a stale command.
        if(mAlarmingDialog !=null&& mAlarmingDialog.isShowing()){
            mAlarmingDialog.dismiss();

        }
        resetAlarmAndStandy();
    }

    /**
     * 重置闹钟和休眠的状态位，以便不会误发休眠或者闹钟关闭操作
     */
    private void resetAlarmAndStandy() {
        isAlarming = false;
        isStandy = false;
    }

    /**显示闹钟到点或者休眠到点时的处理点击事件。
     * 点击关闭按钮和关闭图标时：
     *              闹钟到点：关闭闹钟
     *              休眠到点：唤醒设备
     * 点击小睡按钮：
     *              发送小睡指令
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The device is looked up on each click by the stored current id. If it is unknown, no
        // command is sent but the dialog still closes. The close button or icon closes the timer
        // when alarming, wakes the device when in standby, and does both if both flags are set.
        // The nap button sends the nap command. The GIF shares this listener but matches no case,
        // so tapping it does nothing.
        LogUtils.i(HtMainActivity.class, "close alarm " + isAlarming +"isStandy "+isStandy);
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice dev =FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
         switch (v.getId()) {
            case R.id.iv_close_alarm:
            case R.id.btn_close:
                //对话框底部的关闭按钮，会使休眠或者闹钟停止通知
                if(dev!=null) {
                    if(isAlarming) {
                        dev.cmdCloseTimer();
                    }
                    if(isStandy) {
                        dev.cmdWakeUp();
                    }
                }
                hideAlarmAndStandyDialog();
                break;
            case R.id.btn_nap:
                //通知设备小睡
                if(dev!=null) {
                    dev.cmdTakeNap();
                }
                hideAlarmAndStandyDialog();
                break;
        }
    }



    private void updateAndroidApp() {

        // Fetches the update info. A network failure is ignored, and the dialog or toast is posted
        // with runOnUiThread so it runs on the UI thread.
        String androidUpdateInfoAPI = ApiUtils.getAndroidUpdateInfoAPI();
        LogUtils.d(HtMainActivity.class, "request update android api "+ androidUpdateInfoAPI);
        OkHttpUtils.doGETRequest(androidUpdateInfoAPI, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call,final Response response) throws IOException {
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result json "+resultJson);
                JSONObject object =null;
                try {

                     object = new JSONObject(resultJson);
                    int appChannelId = object.optInt("appChannelId");
                    // Only a reply whose appChannelId is 14 is considered, and only the first
                    // entry of appUpgradeInfos is used.
                    if(14==appChannelId) {
                        JSONArray appUpgradeInfos = object.getJSONArray("appUpgradeInfos");
                        final JSONObject jsonObject = appUpgradeInfos.getJSONObject(0);
                        int appforce = jsonObject.optInt("force");
                        String api = jsonObject.optString("version");
                        String tip = jsonObject.optString("info");
                        String url = jsonObject.optString("url");
                        // Splits the info text on commas into numbered lines under a heading. For
                        // example, "a,b" becomes the heading, then "1.a" and "2.b".
                        String[] split = tip.split(",");
                        final List<String> mListData = new ArrayList<>();
                        mListData.add("新版本优化了一下信息:");

                        for (int i = 0; i < split.length; i++) {
                            mListData.add((i + 1) + "." + split[i]);

                        }
                        // force 1 opens the dialog with the server's download URL. Any other value
                        // only shows a toast asking the user to upgrade.
                        if (needUpdateApp(api)) {
                            if (appforce==1) {
                                final String finalUrl = url;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdateAppDialog(mListData, finalUrl);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastSNS.show(HtMainActivity.this, "软件有更新,请升级!!");
                                    }
                                });
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Deprecated
    private void updateApp() {
        // Reads appforce, api and tip from a data object. It passes a null URL, so the dialog's
        // upgrade button falls back to ApiUtils.getandroidlastapk.
        Log.d(TAG, "updateApp: ");
        String api = ApiUtils.getandroidlastversion();
        LogUtils.d(HtMainActivity.class,"api is "+api);
        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String string = response.body().string();
                LogUtils.i(HtMainActivity.class, "string"+string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    if(jsonObjectData!=null) {

                        String appforce = jsonObjectData.optString("appforce");
                        String api = jsonObjectData.optString("api");
                        String tip = jsonObjectData.optString("tip");
                        String[] split = tip.split(",");
                        final List<String> mListData = new ArrayList<String>();
                        mListData.add("新版本优化了一下信息:");

                        for (int i = 0; i < split.length; i++) {
                            mListData.add((i+1)+"."+split[i]);


                        }
                        if(needUpdateApp(api)) {

                            if("1".equalsIgnoreCase(appforce)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdateAppDialog(mListData,null);
                                    }
                                });

                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastSNS.show(HtMainActivity.this, "软件有更新,请升级!!");
                                    }
                                });
                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**检查服务器APP的版本与本地APP的版本对比，
     * @param api 当前服务器上app的版本号
     * @return true：需要进行APP更新，false：不需要好更新。
     */
    private boolean needUpdateApp(String api) {
        boolean result=false;


        // Compares both versions as integers, so they must be plain numbers. A server value of
        // "12" against a local "10" needs an update; "10" against "10" does not. A non-numeric
        // value throws NumberFormatException to the caller.
        String versionCode = getResources().getString(R.string.versionCode);

        int lastVersion=Integer.parseInt(api);
        int currentVersion=Integer.parseInt(versionCode);
        if(lastVersion>currentVersion) {
            result=true;
        }
        return result;
    }

    /**
     * 显示app更新的dialog提示框
     * @param mListData
     * @param apkUrl apk下载的地址。
     */
    private void showUpdateAppDialog(final List<String> mListData, final String apkUrl) {
        if (mUpdateAppDiolog == null) {
            mUpdateAppDiolog = new Dialog(this, R.style.draw_dialog);

        }
        // Setting the content view on every call gives fresh buttons and a fresh list, bound to
        // the current data and URL.
        mUpdateAppDiolog.setContentView(R.layout.dialog_update_app);

        Button mBtnCancle = (Button) mUpdateAppDiolog.findViewById(R.id.btn_cancel);
        Button mBtnUp = (Button) mUpdateAppDiolog.findViewById(R.id.btn_up);
        ListView mLvTip = (ListView) mUpdateAppDiolog.findViewById(R.id.lv_tip);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mListData);
        mLvTip.setAdapter(mAdapter);
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateAppDiolog.dismiss();
            }
        });
        mBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在应用内下载apk
                String getandroidlastapkAPI;
                // A URL from the server is used when present. A null or empty URL falls back to
                // the ApiUtils address.
                if(apkUrl!=null&&!apkUrl.isEmpty()) {
                    getandroidlastapkAPI=apkUrl;
                } else {
                    getandroidlastapkAPI = ApiUtils.getandroidlastapk();
                }
                installAppBySelf(getandroidlastapkAPI);

            }
        });
        mUpdateAppDiolog.setCanceledOnTouchOutside(false);
        mUpdateAppDiolog.show();
    }

    /**使用应用内部下载的方式下载apk，下载完成时提示用户。
     *
     * @param getandroidlastapkAPI
     */
    private void installAppBySelf(String getandroidlastapkAPI) {
        // Closes the update dialog before downloading, so the user can leave the screen while the
        // APK downloads.
        if(mUpdateAppDiolog!=null&&mUpdateAppDiolog.isShowing()) {
            mUpdateAppDiolog.dismiss();
        }
        ToastSNS.show(mContext, "正在下载,请稍后");
        mDownloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
            @Override
            public void update(int currentByte, int totalByte) {
                Log.d(TAG, "update currentByte: "+currentByte+" totalByte:"+totalByte );
                // A total of zero is skipped. Otherwise 0 == 0 would report completion before the
                // size is known.
                if(totalByte!=0) {
                    if(currentByte==totalByte) {
                        ToastSNS.show(mContext, "软件下载完成");
                    }
                }
            }
        });
        // Starts the download through AppDownloadManager, passing the APK address with two display
        // strings. Progress comes back through the listener set above.
        mDownloadManager.downloadApk(getandroidlastapkAPI,"示例音箱","更新app");

    }

    private void installAppByWeb(String getandroidlastapkAPI) {
        // Hands the APK address to whatever app handles ACTION_VIEW for that URI.
        Uri uri = Uri.parse(getandroidlastapkAPI);
        Log.d(TAG, "onClick: request api is " + getandroidlastapkAPI + " uri is " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds a new but equal view action on each call. The action ended in onStop therefore
     * matches the one started in onStart.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("HtMain Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Ends the index action before disconnecting, while the client is still connected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    public MessageBean getBean() {
        return bean;
    }


    /**保存聊天信息到本地
     * @param messageBean
     */
    private void saveData2local(MessageBean messageBean) {
        // Serialises the whole bean with Gson and stores it under PREFERENCES_MESSAGE. apply
        // writes in the background. preferences must already have been opened by initLoadMessage.
        Gson gson = new Gson();
        String json = gson.toJson(messageBean, MessageBean.class);
        SharedPreferences.Editor editor = preferences.edit();
        Log.d(TAG, "chat: preference put json "+json);
        editor.putString(PREFERENCES_MESSAGE, json);
        editor.apply();
    }
    private void chat(MessageItem messageItem) {

        // Counts the message as unread, appends it to the full list, then saves only the items
        // that are not offline. For example, with three items of which one is offline, two are
        // written. The in-memory bean keeps offline items until the next reload.
        saveNewMessage(messageItem);
        this.bean.getList().add(messageItem);

        MessageBean onlineBean = new MessageBean();
        List<MessageItem> list = new ArrayList<MessageItem>();
        onlineBean.setList(list);
        for (int i = 0; i < bean.getList().size(); i++) {
            if (!bean.getList().get(i).isOffline()) {
                list.add(bean.getList().get(i));
            }
        }

        saveData2local(onlineBean);

    }

    public void initLoadMessage() {
        Log.d(TAG, "initLoadMessage: ---");
        if (preferences == null) {
            // Opens a preferences file named after the current user id on the first call, and
            // reuses it afterwards.
            preferences = getSharedPreferences(PREFERENCES_MESSAGE +IHTUserMng.getInstance().getUserId(), Context.MODE_PRIVATE);
        }

        String json = preferences.getString(PREFERENCES_MESSAGE, "");
        LogUtils.d(MessageActivity.class,"localmessage json is "+json);
        // Missing or malformed JSON gives an empty bean with an empty list instead of an
        // exception.
        if (!"".equals(json)) {
            Gson gson = new Gson();
            try{
                bean = gson.fromJson(json, MessageBean.class);
            }catch(JsonSyntaxException e) {
                e.printStackTrace();
                bean = new MessageBean();
                bean.setList(new ArrayList<MessageItem>());
            }
        } else {
            bean = new MessageBean();
            bean.setList(new ArrayList<MessageItem>());
        }
    }

    public List<MessageItem> getNewMessageList() {
        return this.newMessageList;
    }

    public void resetNewMessageListStatus() {
        // Reloads bean from storage, which drops offline items that chat never saved. It then
        // empties the unread list and hides the badge.
        initLoadMessage();
        if(newMessageList !=null) {
            newMessageList.clear();
        }
        tvMsgNum.setVisibility(View.GONE);
    }

    private void saveNewMessage(MessageItem messageItem) {
        if(newMessageList == null) {
            newMessageList =new ArrayList<>();
        }

        // Adds the message to the unread list and reposts it as a MessageItemNew.
        newMessageList.add(messageItem);
        updateMessageItemNew(messageItem);
        //如果消息不为0，其实就是新的消息要显示出来
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               int currentDevMessagesize =HtMainActivity.this.newMessageList.size();
               Log.d(TAG, "saveNewMessage: currentMessagesize is "+ currentDevMessagesize);
               if (currentDevMessagesize <=0) {
                   tvMsgNum.setVisibility(View.GONE);
               } else {
                   tvMsgNum.setVisibility(View.VISIBLE);
                   tvMsgNum.setText(currentDevMessagesize+"");

               }
           }
       });
    }

    private void updateMessageItemNew(MessageItem messageItem) {
        Log.d(TAG, "run: event  post msg newDevMessage");
        // Converts the item into a separate MessageItemNew event type. This activity handles
        // MessageItem, so its own onEvent does not receive this post as a message.
        MessageItemNew messageItemNew =new MessageItemNew();
        messageItemNew.parse(messageItem);
        EventBus.getDefault().post(messageItemNew);
    }

    /**返回当前设备的显示消息列表
     * @return
     */
    public List<MessageItem> getMessageItemListOfCurrentDev() {
        return messageItemListOfCurrentDev;
    }

    /**对当前的消息集合进行过滤，将当前设备的消息过滤出来，供用户查看，并更新标题栏上面的消息个数
     *
     */
    @Deprecated
    private void filtrateMessageCurrentDev() {
        // Reuses the list and keeps only the messages whose did equals the current device id. The
        // badge then shows that count, and "newDevMessage" is posted only when the count is above
        // zero.
        if(messageItemListOfCurrentDev==null){
           messageItemListOfCurrentDev=new ArrayList<>();
        }else {
            messageItemListOfCurrentDev.clear();
        }

        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        for (int i=0; i<newMessageList.size(); i++) {
            MessageItem item =newMessageList.get(i);
            long did = item.getDid();
            if(did ==motifyDid) {
                messageItemListOfCurrentDev.add(item);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentDevMessagesize =  messageItemListOfCurrentDev.size();
                Log.d(TAG, "filtrateMessageCurrentDev: currentMessagesize is "+ currentDevMessagesize);
                if (currentDevMessagesize <=0) {
                    tvMsgNum.setVisibility(View.GONE);
                } else {
                    tvMsgNum.setVisibility(View.VISIBLE);
                    tvMsgNum.setText(currentDevMessagesize+"");
                    EventBus.getDefault().post("newDevMessage");

                }
            }
        });



    }
}
