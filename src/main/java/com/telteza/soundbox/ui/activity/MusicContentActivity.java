/*
 * Hosts a three-page ViewPager of music fragments, switched by four tab radio buttons, along with
 * a bottom player panel and header icons for the player, network setup, QR scan and search. A
 * main-looper Handler polls mBinder once a second through notifiyPlayerMsg. It redraws the song
 * info only when the current song id changes, and it pushes the status on every tick. EventBus
 * posts handled in onEvent toggle the online look of the header, re-register the player, or load
 * the floating cover for a new song. setPlayState shows or hides one shared alarm/standby Dialog,
 * and closing that dialog sends cancel-timer or wake-up commands based on the flags set when it
 * was shown.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.MusicContentAdapter;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MusicRoomFragment;
import com.telteza.soundbox.ui.fragment.RadioFragment;
import com.telteza.soundbox.ui.fragment.TalkingBookFragment;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MusicContentActivity extends HTBaseActivity  implements PlayerService.onPlayerStateListener, View.OnClickListener,onPlayerMsgUpdate {
    private static final int REQUEST_CODE = 0x0102;
    private MusicContentAdapter adapter = null;
    private List<Fragment> list = null;
    private Context mContext;
    /**
     * One third of the display width in pixels, computed in onCreate and used as the width of the
     * tab indicator line.
     */
    private int width;
    private CircularImage ivPlayerStatusFloat;
    private View line;
    private ViewPager viewPgaer;
    //底部播放面板
    private View mViewPlayer;
    /**
     * Alias of this activity, passed to RadioFragment and used as the Context for the intents
     * built in onClick.
     */
    private MusicContentActivity musicPlayerActivity = this;
    /**
     * Runs on the main looper so updateBottomView can touch views. Once a MESSAGE_UPDATE_BOTTOM is
     * posted (onCreate) it reposts itself every 1000 ms until onDestroy removes it.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_BOTTOM:
                    updateBottomView();
                    mhandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_BOTTOM,1000);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which is the default
            // no-op because it is not overridden.
            return false;
        }
    });

    private boolean isAliveActivity = false;

    /**
     * The message code that makes mhandler refresh the bottom panel; onDestroy removes pending
     * messages by this code.
     */
    private static final int MESSAGE_UPDATE_BOTTOM = 10086;

    /**
     * Id of the song whose floating cover was last loaded. Only onEvent compares against it and
     * overwrites it.
     */
    String lastId = "-1";
    // Id of the song last shown in the bottom panel, used only by notifiyPlayerMsg.
    private String lastBottomId = "-1";
     // alarm
    private Dialog mAlarmingDialog;
    private ImageView mIvGif;
    private ImageView mIvClose;
    private TextView mTvTime;
    /**
     * Set by showAlarmAndStandyDialog for the state it shows and cleared by
     * hideAlarmAndStandyDialog; the close icon reads both flags. Both can be true if standby and
     * then alarm are shown with no hide in between.
     */
    private boolean isAlarming = false;
    private boolean isStandy = false;
    private ImageView mIvNetconfigBox;
    private ImageView mIvPlayer;
    private ImageView mIvScanDev;
    private View mViewSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);
        LogUtils.d(MusicContentActivity.class,"onCreate------");

        // The layout must be set before any findViewById below, including those in
        // initSerachHeadView.
        setContentView(R.layout.activity_music_content);
        setTitle(4, R.string.song_box_music_content);
        mContext = this;
        mViewPlayer = findViewById(R.id.relative_player);
        mViewPlayer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.d(MusicContentActivity.class,"长按移动了");
                // Returning false leaves the long press unconsumed, so releasing it still fires
                // the onClick that opens the player.
                return false;
            }
        });
        mViewPlayer.setOnClickListener(this);

        ivPlayerStatusFloat = (CircularImage)findViewById(R.id.iv_player_status_float);

        initSerachHeadView();
        viewPgaer = (ViewPager) findViewById(R.id.viewpager);
        line = findViewById(R.id.line);

        WindowManager wm = this.getWindowManager();
        // Integer division into three tab widths; for example, a display 1080 px wide gives 360
        // px.
        width = wm.getDefaultDisplay().getWidth() / 3;

        // The cast assumes the indicator line sits inside a LinearLayout in this layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
        params.width = width;
        line.setLayoutParams(params);

        list = new ArrayList<Fragment>();

        // The adapter holds this same list object, so the fragments that init adds later appear
        // once it calls notifyDataSetChanged.
        adapter = new MusicContentAdapter(getSupportFragmentManager(), list);
        viewPgaer.setAdapter(adapter);
        // A limit of 4 keeps all three pages alive instead of recreating them on swipes.
        viewPgaer.setOffscreenPageLimit(4);

        // No page-selected callback fires for the initial page 0, so the first tab is checked here
        // and enlarged below by hand.
        radioButton1.setChecked(true);
        init();
        //实例化断点播放控制
        mBasePlayerRepresenter = PlayerRepresenter.getInstance();
        enableBottomView();
        radioButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        registerOnPlayerMsg(this);
        // the bottom bar's refresh loop (nothing started it)
        mhandler.sendEmptyMessage(MESSAGE_UPDATE_BOTTOM);
    }

    /**
     * Hides the inherited search and back icons and routes the four header views to onClick; the
     * ids must exist in the layout set in onCreate.
     */
    private void initSerachHeadView() {
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        mIvNetconfigBox = (ImageView)findViewById(R.id.iv_head_netconfig_box);
        mIvNetconfigBox.setOnClickListener(this);
        mIvPlayer = (ImageView)findViewById(R.id.iv_head_player);
        mIvPlayer.setOnClickListener(this);
        mIvScanDev = (ImageView)findViewById(R.id.iv_head_scan_dev);
        mIvScanDev.setOnClickListener(this);
        mViewSearch = findViewById(R.id.fl_head_search);
        mViewSearch.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);
        LogUtils.d(MusicContentActivity.class,"onStart------");
        isAliveActivity = true;
    }

    @Override
    protected void onResume() {
        LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);
        LogUtils.d(MusicContentActivity.class,"onResume------");
        super.onResume();
        MobclickAgent.onResume(this);
        // Registers this activity as the representer's view each time it returns to the
        // foreground.
        mBasePlayerRepresenter.registIView(this);
    }

    @Override
    protected void onPause() {
        LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);
        LogUtils.d(MusicContentActivity.class,"onPause------");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fills the adapter's list with the three pages, then links pager and tabs both ways. Swiping
     * to a page checks its tab and sets it to 18 sp and the others to 14 sp; a tab click in
     * onClick moves the pager.
     */
    private void init() {

        list.add(new MusicRoomFragment());
        list.add(new TalkingBookFragment());
        list.add(new RadioFragment(musicPlayerActivity));
        adapter.notifyDataSetChanged();
        viewPgaer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        radioButton1.setChecked(true);
                        radioButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        break;
                    case 1:
                        radioButton2.setChecked(true);
                        radioButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        radioButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        break;
                    case 2:
                        radioButton3.setChecked(true);
                        radioButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        radioButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        break;
                    case 3:
                        radioButton4.setChecked(true);
                        radioButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        radioButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        break;
                    default:
                        break;

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click wired up in this activity: header icons, bottom panel, tabs and
        // the dialog close icon. mIvGif also uses this listener, but its id has no case, so
        // tapping it does nothing.
        switch (v.getId()) {
            case R.id.rb_radio:
                LogUtils.e(MusicContentActivity.class,"radio button  is  onclicked ---");
                break;
            case R.id.relative_player:
            case R.id.iv_head_player:
                LogUtils.d(MusicContentActivity.class,"播放按钮");
                Intent intent = new Intent();
                // A stored device id above zero selects play type 3, otherwise type 2; for
                // example, did 0 opens the player with PLAY_TYPE 2.
                long did = IHTPreferencesUser.getInstance().getMotifyDid();
                int type = 2;
                if(did > 0){
                    type = 3;
                }
                intent.putExtra("DEVICE_ID", did);
                intent.putExtra("PLAY_TYPE", type);
                intent.setClass(this, MusicPlayerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
                break;
            case R.id.iv_close_alarm:
                LogUtils.d(MusicContentActivity.class,"close alarm view");
                LogUtils.i(MusicContentActivity.class,"close alarm " + isAlarming + "isStandy " + isStandy);
                // The flags reflect every state shown since the last hide, so a dialog that showed
                // both alarm and standby sends both commands.
                if(isAlarming) {
                    LogUtils.z(MusicContentActivity.class,"cmd 16");
                    mBasePlayerRepresenter.cmdCancleTimer();
                }
                if(isStandy) {
                    mBasePlayerRepresenter.cmdWakeUp();
                }
                // Hiding also clears both flags, so the next dialog starts with no pending
                // command.
                hideAlarmAndStandyDialog();
                break;
            case R.id.rb_speaker:
                LogUtils.e(MusicContentActivity.class,"rb_speaker radio button  is  onclicked");
                viewPgaer.setCurrentItem(0);
                radioButton1.setChecked(true);
                break;
            case R.id.rb_music:
                LogUtils.e(MusicContentActivity.class,"rb_music radio button  is  onclicked");
                viewPgaer.setCurrentItem(1);
                radioButton2.setChecked(true);

                break;
            case R.id.rb_three:
                LogUtils.e(MusicContentActivity.class," rb_three radio button  is  onclicked");
                viewPgaer.setCurrentItem(2);
                radioButton3.setChecked(true);
                break;
            case R.id.rb_fore:
                LogUtils.e(MusicContentActivity.class,"rb_fore radio button  is  onclicked");
                viewPgaer.setCurrentItem(4);
                radioButton4.setChecked(true);
                break;
            case R.id.iv_head_netconfig_box:
                Intent intent1 = new Intent();
                intent1.setClass(musicPlayerActivity, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_head_scan_dev:
                scanQrcode();
                break;
            case R.id.fl_head_search:
                startActivity(new Intent(musicPlayerActivity, SearchSongsActivity.class));
                break;
        }
    }

    private void scanQrcode() {
        // Broadcasts the request as a plain string to EventBus subscribers; onEvent in this class
        // has no branch for it.
        EventBus.getDefault().post("scanQrcode");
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
     * Once the base class has the service binder, hands it to the shared representer and registers
     * this activity for player state callbacks; the null check skips the callback when no binder
     * came back.
     */
    @Override
    void onServiceBinded() {
        mBasePlayerRepresenter = PlayerRepresenter.getInstance();
        mBasePlayerRepresenter.initPlayer(this, null, mBinder);

        LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);

        if(mBinder != null) {
            mBinder.setPlayerCallback(this);
        }
    }

    @Override
    public void onPositionChange(int position, int duration) {
        LogUtils.d(MusicContentActivity.class,"position is " + position);
    }

    @Override
    public void onSongChange(HTSongInfo songInfo) {

    }

    @Override
    public void onPlaylistChange() {
    }

    @Override
    public void onVolumeChange() {
    }

    @Override
    public void onStatusChange(PlayerStatus status, PlayMode mode) {

    }
    @Override
    public void onReciveUdpFromDev(String did) {
    }

    /**
     * Posts the string that onEvent turns into the selected or unselected state of the back and
     * network header icons.
     */
    private void notifyAllPageDevOnline(boolean devIsOnline) {
        if(devIsOnline) {
            EventBus.getDefault().post("currentDevIsOnline");
        } else {
            EventBus.getDefault().post("currentDevIsOffline");
        }
    }

    @Override
    public void onPlayStatusChange(boolean isPlay) {
    }

    private void updateBottomView() {
        notifiyPlayerMsg();
    }


    /**
     * Receives every EventBus post of any type on the main thread and branches on the runtime
     * type. Strings toggle the online state or re-initialise the player with the current binder.
     * An HTSongInfo whose id differs from lastId starts an asynchronous cover lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if(obj instanceof String) {
            String msg = (String) obj;
            if("currentDevIsOnline".equals(msg)){
                ivBack.setSelected(true);
                mIvNetconfigBox.setSelected(true);
            }else if("currentDevIsOffline".equals(msg)){
                ivBack.setSelected(false);
                mIvNetconfigBox.setSelected(false);
            }else if ("NOtyifymusicContentActivityRegistPlayer".equals(msg)) {
                if (mBasePlayerRepresenter == null) {
                    mBasePlayerRepresenter = PlayerRepresenter.getInstance();
                }
                LogUtils.d(MusicContentActivity.class,"mBinder is " + mBinder);
                mBasePlayerRepresenter.initPlayer(this, null, mBinder);
                if (mBinder != null) {
                    mBinder.setPlayerCallback(this);
                }
            }
        }else if(obj instanceof HTSongInfo){
            HTSongInfo info = (HTSongInfo)obj;
            String id = info.getId();
            // lastId is updated as soon as the lookup starts, not when it returns, so a failed
            // lookup is not retried for the same song.
            if(!lastId.equals(id)) {
                ImageUtils.getImg(id,info.getSongType(),info.getSource(), new ImageUtils.OnCallback() {
                    @Override
                    public void onRespons(final String name, final String singerName, final String imgUrl, final String lrcUrl) {
                        //处理图片
                        if(!isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MusicContentActivity.this).load(imgUrl).asBitmap()
                                            .placeholder(R.drawable.icon_no_pic_long)
                                            .error(R.drawable.icon_no_pic_long).into(ivPlayerStatusFloat);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String lasturl) {
                    }

                });
                lastId = id;
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(MusicContentActivity.class,"onDestory--------");
        // Stops the once-a-second loop; otherwise the handler would keep reposting itself and keep
        // running updateBottomView after the activity is gone.
        mhandler.removeMessages(MESSAGE_UPDATE_BOTTOM);
        // Dismissing here keeps the dialog's window from outliving the activity.
        if(mAlarmingDialog != null && mAlarmingDialog.isShowing()){
            mAlarmingDialog.dismiss();
        }
    }

    @Override
    public void notifiyPlayerMsg() {
        LogUtils.i(MusicContentActivity.class,"mBinder == " + mBinder);
        // the refresh loop runs before anything plays too: no song, nothing to show
        if(mBinder != null && mBinder.getCurrentSongInfo() != null){
            HTSongInfo info = mBinder.getCurrentSongInfo();
            String id = info.getId();
            PlayerStatus status = mBinder.getPlaystatus();
            // Keeps the inherited track index in step with the service on every tick.
            mCurSelectTrackIndex = mBinder.getplayIndex();
            // Comparing against lastBottomId means the song info is set once per song rather than
            // every second, while the status below is pushed on every tick because it can change
            // without a song change.
            if(!lastBottomId.equals(id)) {
                if(mBottomViewHolder != null){
                    mBottomViewHolder.setSongInfo(info);
                }
                lastBottomId = id;
            }
            if(mBottomViewHolder != null) {
                mBottomViewHolder.setStatus(status);
            }
        }
    }

    /**
     * Alarm and standby show the dialog; stopped, paused and playing hide it and clear the flags;
     * any other status leaves the dialog as it is.
     */
    public void setPlayState(PlayerStatus playstatus){
        switch (playstatus){
            case PLAYER_STAT_ALARM:
                showAlarmAndStandyDialog(playstatus);
                break;
            case PLAYER_STAT_STANBY:
                showAlarmAndStandyDialog(playstatus);
                break;
            case PLAYER_STAT_STOPPED:
            case PLAYER_STAT_PAUSED:
                hideAlarmAndStandyDialog();
                break;
            case PLAYER_STAT_PLAYING:
                hideAlarmAndStandyDialog();
                break;
        }
    }


    /**
     * Builds the dialog once and reuses it. Each call swaps in the GIF for the given state and
     * stamps the current time as HH:mm, so 7:05 pm shows 19:05. It returns early if the activity
     * is finishing or destroyed, since a Dialog cannot be shown then.
     */
    public void showAlarmAndStandyDialog(PlayerStatus playerStus) {
        LogUtils.d(MusicContentActivity.class,"showAlarmAndStandyDialog-----"+ playerStus.toString());

        if(MusicContentActivity.this == null ||(isFinishing() || isDestroyed())){
            return;
        }

        // Views and click listeners are set up only on the first build; later calls just refresh
        // the GIF and the time.
        if(mAlarmingDialog == null) {
            mAlarmingDialog = new Dialog(MusicContentActivity.this, R.style.alarm_dialog);
            mAlarmingDialog.setContentView(R.layout.gif_popup_window);

            mIvGif = (ImageView) mAlarmingDialog.findViewById(R.id.iv_gif_window);
            mIvClose = (ImageView)mAlarmingDialog.findViewById(R.id.iv_close_alarm);
            mTvTime = (TextView)mAlarmingDialog.findViewById(R.id.tv_time);

            mIvGif.setOnClickListener(this);
            mIvClose.setOnClickListener(this);

            // Outside taps do not dismiss the dialog, which leaves the close icon, whose onClick
            // sends the cancel or wake command.
            mAlarmingDialog.setCanceledOnTouchOutside(false);
        }

        if(playerStus == PlayerStatus.PLAYER_STAT_STANBY) {
            isStandy = true;
            // SOURCE caches the original GIF data rather than decoded frames, so the animation
            // reloads from disk without fetching again.
            Glide.with(MusicContentActivity.this)
                    .load(R.drawable.icon_sleepy)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvGif);
        } else if(playerStus == PlayerStatus.PLAYER_STAT_ALARM) {
            isAlarming = true;
            Glide.with(MusicContentActivity.this)
                    .load(R.drawable.icon_naozhong2)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvGif);
        }

        // The formatter uses the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        mTvTime.setText(formatter.format(curDate));

        mAlarmingDialog.show();
    }

    /**
     * Dismisses only if the dialog is showing, but always clears both flags.
     */
    private void hideAlarmAndStandyDialog(){
        if(mAlarmingDialog!=null && mAlarmingDialog.isShowing()){
            mAlarmingDialog.dismiss();
        }
        resetAlarmAndStandy();
    }

    private void resetAlarmAndStandy() {
        isAlarming = false;
        isStandy = false;
    }
}
