/*
 * Drives the playback screen for one device as the view side of a shared PlayerRepresenter. User
 * actions go to the representer, and it calls back through the view interfaces to set the title,
 * progress, duration, poster, play state and mode. Setup goes in order: onCreate binds views and
 * installs a one-page pager whose page holds the poster, song text and favor button; onResume
 * registers this view; onServiceBinded hands the intent extras and binder to the representer.
 * Firmware update, alarm and standby use dialogs built on first use, and their buttons route back
 * through onClick. Page fields stay null until the pager builds its page, so their setters check
 * for null first.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.fplay.conn.ConnectionConfig;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.FplayLog;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.model.AuthorizeType;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.AlexaFragment;
import com.telteza.soundbox.ui.fragment.AttributeFragment;
import com.telteza.soundbox.ui.fragment.ClockFragment;
import com.telteza.soundbox.ui.fragment.LoadBaiduFragment;
import com.telteza.soundbox.ui.fragment.TimerAddFragment;
import com.telteza.soundbox.ui.view.NumberProgressBar;
import com.telteza.soundbox.ui.window.DeviceInfoWindow;
import com.telteza.soundbox.utils.BlurUtils;
import com.telteza.soundbox.utils.CropCircleTransformation;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PlayerSongMenulWindow;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.IPlayerView;
import com.telteza.soundbox.view.IVoiceAuthView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicPlayerActivity extends HTBaseActivity implements IPlayerView, IVoiceAuthView, View.OnClickListener {

    /**
     * Page keys read by jumpPage: a key containing "Fragment" pushes a fragment, and the content
     * key starts an activity.
     */
    final String Attribute_TAG = "AttributeFragment";
    final String TimerAddFragment_TAG = "TimerAddFragment";
    final String ClockFragment_TAG = "ClockFragment";
    final String AlexaFragment_TAG = "AlexaFragment";
    final String DuerFragment_TAG = "DuerFragment";
    final String MusicContentActivity_TAG = "MusicContentActivity";
    public static final int NOTIFICATION_ID_A = 274;

    /**
     * Set to true in onStart; showPlayList only shows the song list popup once this is true.
     */
    private boolean isAliveActivity = false;
    @InjectView(R.id.iv_play_bg)
    View ivPlayBg;
    @InjectView(R.id.sb_play_progress)
    SeekBar playProgress;
    @InjectView(R.id.btn_play)
    ImageButton btnPlay;
    @InjectView(R.id.vp_player)
    ViewPager mPager;
    @InjectView(R.id.tv_played_time)
    TextView tvPosition;
    @InjectView(R.id.tv_remain_time)
    TextView tvDuration;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_singer)
    TextView tvSinger;
    @InjectView(R.id.ibtn_play_mode)
    ImageButton btnPlayMode;
    @InjectView(R.id.ibtn_return)
    ImageButton btnReturn;
    @InjectView(R.id.ibtn_back)
    ImageButton btnPlayLast;
    @InjectView(R.id.ibtn_forward)
    ImageButton btnPalyNext;
    @InjectView(R.id.ibtn_menu)
    ImageButton ibtnSongMenu;
    @InjectView(R.id.iv_authorize)
    ImageView ivAuthorize;
    @InjectView(R.id.iv_device_more)
    ImageView ivMore;
    /**
     * ivPlayer, tvSongName, tvSongSinger and btnFavor are taken from the pager page, not from the
     * view binding. They are null until PlayPagerAdapter.instantiateItem runs.
     */
    private ImageView ivPlayer;
    private TextView tvSongName;
    private TextView tvSongSinger;
    private Button btnFavor;
    /* 播放列表 */
    private PlayerSongMenulWindow mMenuWindow;
    /**
     * Device menu popup, built on first use in showDeviceMenu.
     */
    private DeviceInfoWindow deviceInfoWindow;
    /**
     * Single instance from getInstance; every button action and data update in this class goes
     * through it.
     */
    private PlayerRepresenter mPlayerRepresenter;

    private PlayPagerAdapter mAdapter;
    /**
     * Icons indexed by PlayMode ordinal in setPlayMode, in the order single repeat, repeat all,
     * random.
     */
    public static final int[] modeRes = new int[]{
            R.drawable.icon_mode_recycle_single,
            R.drawable.icon_mode_recycle_all,
            R.drawable.icon_mode_random
    };
    // 改变播放模式时循环图片
    private Dialog NoNeedUpdateFirmWareDialog;
    private TextView tvErrMsg;
    private TextView mTvStatement;
    /**
     * Holds "-1" until setSongInfo stores the current song's id.
     */
    private String mCurrentSongId = "-1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build.VERSION.SDK is the API level as a string. From 19 up the status bar is made
        // translucent before the content view is set.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On API 21 and up this clears the translucent flags again. It then draws transparent
        // status and navigation bars over a full-screen, layout-stable window.
        solveMengView();

        setContentView(R.layout.activity_music_play);
        // Binding has to follow setContentView, because mPager and playProgress are used just
        // below.
        ButterKnife.inject(this);
        ((HTApplication) getApplication()).addActivity(this);
        mPlayerRepresenter = PlayerRepresenter.getInstance();
        mAdapter = new PlayPagerAdapter();
        mPager.setAdapter(mAdapter);
        // The progress argument that setPosition receives is read against this maximum of 100.
        playProgress.setMax(100);

        // The representer itself receives seek bar changes, so dragging is handled there and not
        // in this class.
        playProgress.setOnSeekBarChangeListener(mPlayerRepresenter);

        // comingCount counts the player screens open. onDestroy decrements it and
        // backToMainActivity resets it to 0.
        comingCount++;
    }

    /**
     * 半透状态沉浸页面
     */
    @Override
    public void solveMengView() {
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From Lollipop the translucent flags are cleared so that the explicit transparent bar
        // colours set below take effect. The layout flags keep content drawing under both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置系统状态栏处理模式
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }

    }


    @Override
    public void setFullScreen() {
        // Lays content under a transparent status bar on API 21 and up, then hides the action bar.
        // The try only covers the action bar part and logs any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.i(MusicPlayerActivity.class, "setFullScreen");
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(MusicPlayerActivity.class, "setFullScreen message " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The view is registered again and the representer's data reset on every resume, not once
        // in onCreate.
        mPlayerRepresenter.registIView(this);
        mPlayerRepresenter.resetData();
        LogUtils.i(MusicPlayerActivity.class, "=================================================onResume=======================================================");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getFragmentContainerId() {
        // Container id handed to the base class for the fragment pages pushed by jumpPage.
        return R.id.framelayout;
    }

    /**
     * Reached through the injector's debounced listeners. Each id maps to one representer call,
     * except return, which goes back, and authorize, which also opens the voice page.
     */
    @OnClick({R.id.btn_play, R.id.ibtn_back, R.id.ibtn_forward, R.id.ibtn_play_mode,
            R.id.ibtn_menu, R.id.ibtn_return, R.id.iv_authorize, R.id.iv_device_more})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_play_mode:
                mPlayerRepresenter.changePlayMode();
                break;
            case R.id.btn_play:
                mPlayerRepresenter.changePlayState();
                break;
            case R.id.ibtn_back:
                mPlayerRepresenter.playPre();
                break;
            case R.id.ibtn_menu:
                mPlayerRepresenter.showSongMenu();
                break;
            case R.id.ibtn_forward:
                mPlayerRepresenter.playNext();
                break;
            case R.id.ibtn_return:
                back();
                break;

            case R.id.iv_device_more:
                mPlayerRepresenter.showDeviceMenu();
                break;
            case R.id.iv_authorize:
                mPlayerRepresenter.startAuthorize();
                // Authorization is started before the LoadBaiduFragment page is pushed with the
                // representer's voice model.
                jumpPage(DuerFragment_TAG);
                break;
            default:
        }
    }

    @Override
    public void back() {
        LogUtils.z(MusicPlayerActivity.class, "btn back back ");
        onBackPressed();
    }

    @Override
    public void backToMainActivity() {
        // Resetting comingCount to 0 means a later gotoContent starts the content screen instead
        // of finishing, as long as the count stays at most 1.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        comingCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through back(). The method returns true for every key code, so no key is
        // passed on to the superclass's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.z(MusicPlayerActivity.class, "onkeydown ");
            back();
        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        isAliveActivity = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this != null) {
            // Pauses Glide loads tied to this activity while it is stopped.
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this fade and close pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.music_activity_default_alpha, R.anim.music_activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a player screen that is gone no longer counts (a back left the count up for good)
        comingCount--;
        // Tells the shared representer this screen is gone, after the counter update.
        mPlayerRepresenter.destory();
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    public void setSongInfo(IHTMusicData songInfo) {
        // songInfo is used right away, so callers must pass a non-null item. onServiceBinded
        // passes an empty HTSongInfo when no device is bound.
        mCurrentSongId = songInfo.getId();
        changeFavorEnable(songInfo);
        // Title text is written only when the page view exists and the title is non-null. An empty
        // title, or the literal text "null" in any case, shows a fixed placeholder; a title of
        // "NULL", for example, becomes the placeholder.
        if (tvSongName != null && songInfo.getTitle() != null) {
            String title = "";
            if (songInfo.getTitle().equalsIgnoreCase("null")
                    || TextUtils.isEmpty(songInfo.getTitle())) {
                title = "无歌曲";
            } else {
                title = songInfo.getTitle();
            }
            tvSongName.setText(title);
        }
        if (tvSongSinger != null && songInfo.getSubTitle() != null) {
            String songSinger = "";
            // Only the literal "null" gets the singer placeholder. An empty subtitle is shown as
            // it is, leaving the text blank.
            if (songInfo.getSubTitle() == null || songInfo.getSubTitle().equalsIgnoreCase("null")) {
                songSinger = "无歌手";
            } else {
                songSinger = songInfo.getSubTitle();
            }
            tvSongSinger.setText(songSinger);
        }


        // 版权声明
        if (mTvStatement == null) {
            // the pager page is not made yet
        } else if (songInfo.getSource() == 1) {
            mTvStatement.setVisibility(View.VISIBLE);
        } else {
            mTvStatement.setVisibility(View.INVISIBLE);
        }

        // 进度条
        if (songInfo != null && playProgress != null) {
            // Radio items hide the whole progress row, seek bar and times, while keeping its
            // layout space. Every other song type shows it.
            if (songInfo.getSongType() == MusicType.TYPE_RADIO) {
                rlPlayProgress.setVisibility(View.INVISIBLE);
            } else {
                rlPlayProgress.setVisibility(View.VISIBLE);
            }
        }

    }

    @InjectView(R.id.rl_play_progress)
    RelativeLayout rlPlayProgress;

    /**
     * Song type 5, or source 3, 4 or 5, hides and disables the favor button; any other values show
     * it. For example, type 1 from source 2 enables it, and type 1 from source 4 does not.
     */
    private void changeFavorEnable(IHTMusicData songInfo) {
        int songType = songInfo.getSongType();
        if (songType == 5 || songInfo.getSource() == 5) {
            setFavorEnable(false);
        } else if (songInfo.getSource() == 4 || songInfo.getSource() == 3) {
            setFavorEnable(false);
        } else {
            setFavorEnable(true);
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        // A null name is shown as the offline text; onServiceBinded passes null when no device is
        // bound.
        tvTitle.setText(deviceName == null ? "设备不在线" : deviceName);
    }

    @Override
    public void setPosition(int time, int progress) {
        // time is in seconds and the minutes are not capped: 125 shows "02:05" and 3725 shows
        // "62:05". Locale.US keeps the digits ASCII whatever the phone's language.
        playProgress.setProgress(progress);
        tvPosition.setText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
        // When the binder exists, its device name refreshes the title on every position update. A
        // null name leaves the title as it was.
        if (mBinder == null) {
            LogUtils.e(MusicPlayerActivity.class, "binder is null currentTime");
        } else {
            String dname = mBinder.getDName();
            if (dname != null) {
                tvTitle.setText(dname);
            }
        }
    }

    @Override
    public void setDuration(int duration) {
        // Uses the same seconds-to-mm:ss rule as setPosition; for example 245 shows "04:05".
        tvDuration.setText(String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60));
    }

    @Override
    public void setVolume() {

    }

    @Override
    public void setSongSingerName(String name) {

    }

    @Override
    public void setSongPoster(final String url) {
        LogUtils.i(MusicPlayerActivity.class, "setSongPoster");
        // Returns once the activity is destroyed, because Glide refuses to start a load for a
        // destroyed activity.
        if (this == null || isDestroyed()) {
            return;
        }
        LogUtils.i(MusicPlayerActivity.class, "glide with url " + url);
        synchronized (this) {
            // Both loads are posted to the UI thread, since Glide's into() has to be called on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // First load: the poster, cropped to a circle, goes into the page image, but
                    // only if the page exists.
                    if (ivPlayer != null) {
                        try {
                            Glide.with(MusicPlayerActivity.this).load(url)
                                    .bitmapTransform(new CropCircleTransformation(MusicPlayerActivity.this))
                                    .into(ivPlayer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.sendError2umeng("updatePlayerActivity exception " + e.getMessage(), MusicPlayerActivity.this);
                        }
                    }
                    // Second load: the same url as a bitmap, turned into the blurred, darkened
                    // background of the whole screen.
                    Glide.with(MusicPlayerActivity.this)
                            .load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Blurring runs on an io thread and the drawable is applied on
                                    // the main thread. The bitmap is first scaled to 200x200, so
                                    // the blur costs the same whatever the poster's size.
                                    Observable.just(bitmap)
                                            .map(new Func1<Bitmap, Bitmap>() {
                                                @Override
                                                public Bitmap call(Bitmap result) {
                                                    return BlurUtils.fastblur(Bitmap.createScaledBitmap(bitmap, 200, 200, false), 35);
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Bitmap>() {
                                                @Override
                                                public void call(Bitmap bitmap) {
                                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                                    ColorMatrix matrix = new ColorMatrix();
                                                    // Each colour row keeps its own channel and adds an
                                                    // offset of -90, so red, green and blue each drop by
                                                    // 90 and clamp at 0. For example 200 becomes 110 and
                                                    // 60 becomes 0; alpha is unchanged.
                                                    matrix.set(new float[]{
                                                            1, 0, 0, 0, -90,
                                                            0, 1, 0, 0, -90,
                                                            0, 0, 1, 0, -90,
                                                            0, 0, 0, 1, 0
                                                    });
                                                    drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
                                                    // reset sets ivPlayBg to null, and this check skips
                                                    // a blur result that arrives after that.
                                                    if (ivPlayBg != null) {
                                                        ivPlayBg.setBackground(drawable);
                                                    }
                                                }
                                            });
                                }
                            });
                }
            });
        }

    }

    @Override
    public void showPlayList(List<HTSongInfo> songlist, int index, int beginidx, String currentSongId, int total) {
        // The popup is created once and reused. The list is refreshed on every call, even when the
        // popup is already showing.
        if (mMenuWindow == null) {
            mMenuWindow = new PlayerSongMenulWindow(this, mPlayerRepresenter);
        }
        mMenuWindow.refreshSongList(songlist, index, beginidx, currentSongId, total);

        // Shown only when not already visible, after onStart, and while not finishing; it is
        // anchored bottom-centre on the root view.
        if (!mMenuWindow.isShowing() && isAliveActivity && !isFinishing()) {
            mMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    @Override
    void onServiceBinded() {
        FplayLog.d("MusicPlayerServiceBinded");
        Intent intent = getIntent();
        // The extras are handed over before they are cleared further down, together with the
        // binder the representer works through.
        mPlayerRepresenter.initPlayer(this, intent.getExtras(), mBinder);
        mPlayerRepresenter.setmAuthoriseView(this);
        mPlayerRepresenter.enableAuthoriseModel();
        // The volume keys step the shown device's volume, not the phone's.
        setVolumSrc(mBinder.getDid());

        // A device id of -1 is treated as no device: the title shows the offline text and an empty
        // song fills the page. Otherwise the name comes from the device manager and is left
        // unchanged when the device or its name is unknown.
        if (mBinder.getDid() == -1 && this != null && !this.isFinishing()) {
            setDeviceName(null);
            setSongInfo(new HTSongInfo());
        } else {
            FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(mBinder.getDid());

            if (device != null && device.getName() != null) {
                setDeviceName(device.getName());
            }
        }
        // The representer becomes the binder's player callback only after the initialisation
        // above.
        mBinder.setPlayerCallback(mPlayerRepresenter);
        // Action and extras are wiped, so a later call of this method with the same intent hands
        // the representer an empty bundle.
        intent.setAction("");
        intent.replaceExtras(new Bundle());
        intent.getExtras().clear();
        super.getIntent().getExtras().clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent, which onServiceBinded reads, returns it and not the
        // launch intent.
        setIntent(intent);
    }

    @Override
    public void setPlayState(PlayerStatus state) {
        // The selected state makes btnPlay offer play: playing clears it, while stopped and paused
        // set it. These three states also close the alarm and standby dialog, which standby and
        // alarm open instead.
        switch (state) {
            case PLAYER_STAT_PLAYING:
                btnPlay.setSelected(false);
                hideAlarmAndStandyDialog();
                break;
            case PLAYER_STAT_STOPPED:
                btnPlay.setSelected(true);
                hideAlarmAndStandyDialog();
                break;
            case PLAYER_STAT_PAUSED:
                btnPlay.setSelected(true);
                hideAlarmAndStandyDialog();
                break;
            case PLAYER_STAT_STANBY:
                showAlarmAndStandyDialog(state);
                break;
            case PLAYER_STAT_ALARM:
                showAlarmAndStandyDialog(state);
                break;
            default:
                break;
        }

    }


    @Override
    public void setPlayMode(PlayMode mode) {
        if (mode != null) {
            // An ordinal past the array falls back to the first icon; a fourth mode with ordinal 3
            // would show modeRes[0]. A null mode leaves the icon unchanged.
            btnPlayMode.setImageResource(modeRes[mode.ordinal() >= modeRes.length ? 0 : mode.ordinal()]);
        }
    }

    @Override
    public void updateAuthState(AuthorizeType type, boolean isAuthoize) {

    }

    @Override
    public void onAuthorizeMsg(String msg) {

    }

    @Override
    public void showDeviceMenu() {
        // Built once. Its dismiss listener restores full window alpha, and its item clicks go to
        // DeviceInfoClickListener.
        if (deviceInfoWindow == null) {
            deviceInfoWindow = new DeviceInfoWindow(this);
            deviceInfoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });

            deviceInfoWindow.setOnInfoClickListener(new DeviceInfoClickListener());
        }


        int[] location = new int[2];
        ivMore.getLocationOnScreen(location);//获取按钮的位置

        int y = location[1];
        int height = this.ivMore.getHeight();//获取控件BTN的高度

        deviceInfoWindow.showAsDropDown(ivMore);//弹在按钮的下面
    }

    @Override
    public void jumpPage(String toPage) {
        // Keys containing "Fragment" push a fragment, and an unknown fragment key does nothing.
        // Among the other keys only the content key starts an activity; any other key is ignored.
        if (toPage.contains("Fragment")) {
            if (toPage.equals(Attribute_TAG)) {
                pushFragmentToBackStack(AttributeFragment.class);
            } else if (toPage.equals(TimerAddFragment_TAG)) {
                pushFragmentToBackStack(TimerAddFragment.class);
            } else if (toPage.equals(AlexaFragment_TAG)) {
                pushFragmentToBackStack(AlexaFragment.class);
            } else if (toPage.equals(ClockFragment_TAG)) {
                pushFragmentToBackStack(ClockFragment.class);
            } else if (toPage.equals(DuerFragment_TAG)) {
                // The voice page is pushed with the representer's voice model as its argument.
                pushFragmentToBackStack(LoadBaiduFragment.class, mPlayerRepresenter.getVoiceModel());
            }
        } else if (toPage.equals(MusicContentActivity_TAG)) {
            Intent intent = new Intent(this, MusicContentActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void setFavor(final boolean isFavor) {
        // Skipped until the pager page has supplied btnFavor, or once the activity is destroyed.
        // The change itself is posted to the UI thread.
        if (btnFavor == null || isDestroyed()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                btnFavor.setSelected(isFavor);
            }
        });
    }

    @Deprecated
    public void setFavorEnable(boolean favorEnable) {
        // A disabled favor button is both GONE, so it takes no space, and not clickable;
        // changeFavorEnable is the caller.
        if (btnFavor != null) {
            LogUtils.d(MusicPlayerActivity.class, "当前歌曲是否可以收藏 " + favorEnable);
            if (favorEnable) {
                btnFavor.setVisibility(View.VISIBLE);
            } else {
                btnFavor.setVisibility(View.GONE);
            }
            btnFavor.setEnabled(favorEnable);
        }
    }


    @Override
    public void resetView() {
        tvSongName.setText(getString(R.string.none_song));
        tvSinger.setText(getString(R.string.none_song_info));
        tvTitle.setText(getString(R.string.device_offline));
        // The background and the poster are cleared only if those views exist.
        if (ivPlayBg != null) {
            ivPlayBg.setBackground(null);
        }
        if (ivPlayer != null) {
            ivPlayer.setImageBitmap(null);
        }

    }

    @Override
    public void showToast(final String msg) {
        // The toast is posted to the UI thread, so this method may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastSNS.show(MusicPlayerActivity.this, msg).show();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */

    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0; the device menu's dismiss listener sets it back to
        // 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Click handler for the pager page buttons. The page attaches it to the sleep, alarm, content
     * and favor buttons.
     */
    class NormalClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_favor:
                    LogUtils.d(MusicPlayerActivity.class, "favor favor favor ");
                    mPlayerRepresenter.favor();
                    break;
                case R.id.ibtn_menu:
                    mPlayerRepresenter.showSongMenu();
                    break;
                case R.id.btn_alarm:
                    jumpPage(ClockFragment_TAG);
                    break;
                case R.id.btn_sleep:
                    jumpPage(TimerAddFragment_TAG);
                    break;
                case R.id.btn_content:
                    gotoContent();
                    break;
                default:


            }
        }
    }


    /**
     * Pager with a single page; instantiateItem stores that page's views into the activity's
     * fields.
     */
    class PlayPagerAdapter extends PagerAdapter {
        private RelativeLayout rlPlayer;

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its view, because instantiateItem returns the inflated view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View addView = null;
            // Page 0 fills ivPlayer, btnFavor, tvSongName, tvSongSinger and mTvStatement.
            // Callbacks check these for null until this has run.
            if (position == 0) {
                addView = View.inflate(MusicPlayerActivity.this, R.layout.music_player_pager_one, null);
                ivPlayer = (ImageView) addView.findViewById(R.id.iv_player_bg);
                rlPlayer = (RelativeLayout) addView.findViewById(R.id.rl_poster);
                Button btnMap = (Button) addView.findViewById(R.id.btn_sleep);
                Button btnTimer = (Button) addView.findViewById(R.id.btn_alarm);
                btnFavor = (Button) addView.findViewById(R.id.btn_favor);
                tvSongName = (TextView) addView.findViewById(R.id.tv_song_menu_name);
                // The title is selected so that it can scroll when the layout sets marquee
                // ellipsizing.
                tvSongName.setSelected(true);
                tvSongSinger = (TextView) addView.findViewById(R.id.tv_song_singer);
                mTvStatement = (TextView) addView.findViewById(R.id.tv_statement);

                Button btnMore = (Button) addView.findViewById(R.id.btn_content);
                NormalClickListener clickListener = new NormalClickListener();
                btnMap.setOnClickListener(clickListener);
                btnTimer.setOnClickListener(clickListener);
                btnMore.setOnClickListener(clickListener);
                btnFavor.setOnClickListener(clickListener);
                //添加动画
                Animation animation = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.rotate_player_bg);
                // Linear interpolation keeps the poster holder turning at a constant speed.
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                rlPlayer.setAnimation(animation);
            } else {
                addView = View.inflate(MusicPlayerActivity.this, R.layout.music_player_pager_two, null);
            }

            container.addView(addView);

            return addView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
            super.destroyItem(container, position, object);
        }


        /**
         * Stops the poster rotation, if the page exists.
         */
        private void stopImgAnimation() {
            if (rlPlayer != null) {
                rlPlayer.clearAnimation();
            }
        }

        /**
         * Loads the rotation again and starts it on the poster holder, if the page exists.
         */
        private void startImgAnimation() {
            //添加动画
            Animation animation = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.rotate_player_bg);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            if (rlPlayer != null) {
                rlPlayer.startAnimation(animation);
            }
        }


    }

    private void gotoContent() {
        // A count above 1 finishes this screen; otherwise the content activity is started. For
        // example, after backToMainActivity sets the count to 0 and one player screen opens, the
        // count is 1 and the content screen starts.
        if (comingCount > 1) {
            finish();
            LogUtils.z(MusicPlayerActivity.class, "finish finish  comingCount is " + comingCount);
        } else {
            jumpPage(MusicContentActivity_TAG);
            LogUtils.z(MusicPlayerActivity.class, "content content content  ");
        }
    }

    /**
     * Wait dialog shown while the current firmware info is requested.
     */
    private Dialog waiteCheckDialog;

    private void showUpdateConfirmDialog() {
        LogUtils.i(MusicPlayerActivity.class, "showUpdateConfirmDialog()");
        if (deviceInfoWindow != null) {
            deviceInfoWindow.dismiss();
        }
        // The device menu is closed and the wait dialog shown unless it is already up. The
        // representer is then asked for firmware info, and both answer dialogs below hide this
        // wait dialog first.
        if (waiteCheckDialog == null || !waiteCheckDialog.isShowing()) {
            createWaitDialogCheck();
        }
        getCurFirmwareInfo();
    }

    private void createWaitDialogCheck() {
        if (waiteCheckDialog == null) {
            waiteCheckDialog = new Dialog(this, R.style.draw_dialog);
            waiteCheckDialog.setContentView(R.layout.dialog_up_date_check);
        }
        waiteCheckDialog.show();
    }

    private void hideUpdateConfirmDialog() {
        if (waiteCheckDialog != null) {
            waiteCheckDialog.dismiss();
        }

    }

    @Override
    public void showNoNeedUpdateFirmWareDialog() {
        LogUtils.i(MusicPlayerActivity.class, "showNoNeedUpdateFirmWareDialog()");
        // Built once with a confirm button that only dismisses it. The wait dialog is hidden
        // first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideUpdateConfirmDialog();

                if (NoNeedUpdateFirmWareDialog == null) {
                    NoNeedUpdateFirmWareDialog = new Dialog(MusicPlayerActivity.this, R.style.draw_dialog);
                    NoNeedUpdateFirmWareDialog.setContentView(R.layout.dialog_no_need_update);
                    TextView btnConfirm = (TextView) NoNeedUpdateFirmWareDialog.findViewById(R.id.btn_confirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NoNeedUpdateFirmWareDialog.dismiss();
                        }
                    });
                }
                NoNeedUpdateFirmWareDialog.show();
            }
        });

    }

    private Dialog needUpdateFirmWareDialog;

    @Override
    public void showNeedUpdateFirmWareDialog() {
        LogUtils.i(MusicPlayerActivity.class, "showNeedUpdateFirmWareDialog()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideUpdateConfirmDialog();
                if (needUpdateFirmWareDialog == null) {
                    needUpdateFirmWareDialog = new Dialog(MusicPlayerActivity.this, R.style.draw_dialog);
                    needUpdateFirmWareDialog.setContentView(R.layout.dialog_up_date);
                    Button btnUpDateConfirm = (Button) needUpdateFirmWareDialog.findViewById(R.id.btn_up);
                    Button btnUpDateCancel = (Button) needUpdateFirmWareDialog.findViewById(R.id.btn_cancel);
                    // Both buttons route to the activity's onClick, which dismisses this dialog on
                    // either one and sends the firmware url only for btn_up.
                    btnUpDateConfirm.setOnClickListener(MusicPlayerActivity.this);
                    btnUpDateCancel.setOnClickListener(MusicPlayerActivity.this);
                }
                needUpdateFirmWareDialog.show();
            }
        });

    }


    @Override
    public void showUpdatingFirmwareProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and cannot be cancelled by a touch outside. Its title and number bar
                // are kept for updateFirmwareProgress.
                if (mUpdateDialog == null) {
                    mUpdateDialog = new Dialog(MusicPlayerActivity.this, R.style.draw_dialog);
                    mUpdateDialog.setContentView(R.layout.update_firmware_dialog);

                    tvUpdateTitle = (TextView) mUpdateDialog.findViewById(R.id.tv_title);
                    mProgress = (NumberProgressBar) mUpdateDialog.findViewById(R.id.numberbar);

                    mUpdateDialog.setCanceledOnTouchOutside(false);
                }
                mUpdateDialog.show();
            }
        });

    }

    @Override
    public void onShowUpdateFirmwareResult(final int type, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Download and updating types move the progress dialog. Each failure type, and
                // success, closes that dialog and shows the result dialog with a matching message;
                // any other type is ignored.
                switch (type) {
                    case ConnectionConfig.UDP_TYPE_DNLD:
                        updateFirmwareProgress(type, position);
                        Log.d("TAG", "TYPE_DNLD");
                        break;
                    case ConnectionConfig.UDP_TYPE_UPDATING:
                        updateFirmwareProgress(type, position);
                        Log.d("TAG", "TYPE_UPDATING");
                        break;
                    case ConnectionConfig.UDP_TYPE_DNLD_FAILED:
                        showUpdateFirmwareResultDialog(getString(R.string.ERROR_DOWNLOADING_FIRMWARE_FAILED));
                        Log.d("TAG", "TYPE_DNLD_FAILED");
                        break;
                    case ConnectionConfig.UDP_TYPE_CRC_FAILED:
                        showUpdateFirmwareResultDialog(getString(R.string.ERROR_FIRMWARE_CHECK_FAILED));
                        Log.d("TAG", "TYPE_CRC_FAILED");
                        break;
                    case ConnectionConfig.UDP_TYPE_UPDATE_FAILED:
                        showUpdateFirmwareResultDialog(getString(R.string.ERROR_UPDATE_FAILED));
                        Log.d("TAG", "TYPE_UPDATE_FAILED");
                        break;
                    case ConnectionConfig.UDP_TYPE_UPDATE_SUCCESS:
                        showUpdateFirmwareResultDialog(getString(R.string.DONE_UPDATE_SUCCESS_JUST_INJOY));
                        Log.d("TAG", "TYPE_UPDATE_SUCCESS");
                        break;
                }
            }
        });

    }

    /**
     * Result dialog, reused for every failure and for success.
     */
    private Dialog mErrDialog;

    private void showUpdateFirmwareResultDialog(String errMsg) {
        hideUpdatingDialog();

        // Created once. tvErrMsg is assigned only in this block, so the text set below depends on
        // it having run.
        if (mErrDialog == null) {
            mErrDialog = new Dialog(this, R.style.draw_dialog);
            mErrDialog.setContentView(R.layout.dialog_update_error);
            TextView tvTitle = (TextView) mErrDialog.findViewById(R.id.tv_title);
            tvErrMsg = (TextView) mErrDialog.findViewById(R.id.tv_msg);
            Button btnConfirm = (Button) mErrDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrDialog.dismiss();
                }
            });
        }
        tvErrMsg.setText(errMsg);
        // A result dialog already showing is dismissed and then shown again with the new text.
        if (mErrDialog.isShowing()) {
            mErrDialog.dismiss();
        }
        mErrDialog.show();
    }

    private void hideUpdatingDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
    }

    private void updateFirmwareProgress(int type, int position) {

        // Does nothing before showUpdatingFirmwareProgressDialog has built the dialog and its
        // title and bar.
        if (mUpdateDialog != null) {
            int pos = position;
            // 1: 下载中, 2: 升级中
            if (type == ConnectionConfig.UDP_TYPE_DNLD) {
                // Download reaching 100 switches to the waiting text and sets the bar back to 0
                // for the update phase. A download at 40 shows 40 with the downloading text.
                if (pos == 100) {
                    tvUpdateTitle.setText(R.string.tips_waiting_updating);
                    pos = 0;
                } else {
                    tvUpdateTitle.setText(R.string.tips_firmware_downloading);
                }
            } else if (type == ConnectionConfig.UDP_TYPE_UPDATING) {
                tvUpdateTitle.setText(R.string.tips_updating);
            }
            mProgress.setProgress(pos);
        }

    }

    /**
     * Progress dialog and its two views, all null until showUpdatingFirmwareProgressDialog first
     * runs.
     */
    private Dialog mUpdateDialog;
    private TextView tvUpdateTitle;
    private NumberProgressBar mProgress;

    private void getCurFirmwareInfo() {
        mPlayerRepresenter.getCurFirmwareInfo();
    }

    /**
     * Device menu actions: info opens the attribute page, update starts the firmware check, and
     * unbind and reset go to the representer.
     */
    private class DeviceInfoClickListener implements DeviceInfoWindow.OnInfoClickListener {
        @Override
        public void onInfoClick() {
            jumpPage(Attribute_TAG);
        }

        @Override
        public void onUpdateClick() {
            showUpdateConfirmDialog();
        }

        @Override
        public void onUnbindClick() {
            mPlayerRepresenter.unBindDevice();
        }

        @Override
        public void onResetClick() {
            mPlayerRepresenter.resetDevice();
        }
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the update-dialog buttons and the alarm and standby dialog buttons.
        switch (v.getId()) {
            case R.id.btn_cancel:
                LogUtils.i(MusicPlayerActivity.class, "canclecanclecancle");
                // needUpdateFirmWareDialog exists here, since these buttons only get this listener
                // when that dialog is built.
                needUpdateFirmWareDialog.dismiss();
                break;
            case R.id.btn_up:
                LogUtils.i(MusicPlayerActivity.class, "upupupup");
                needUpdateFirmWareDialog.dismiss();
                showToast("正在下载最新版的安装包");
                mPlayerRepresenter.sendFirmwareUrl2Dev();
                break;
            // Close, from either the X icon or the button, cancels the timer when alarming and
            // wakes the device when in standby. With neither flag set it only closes the dialog.
            case R.id.iv_close_alarm:
            case R.id.btn_close:
                LogUtils.i(MusicPlayerActivity.class, "close alarm " + isAlarming + "isStandy " + isStandy);
                if (isAlarming) {
                    LogUtils.z(MusicPlayerActivity.class, "cmd 16");
                    mPlayerRepresenter.cmdCancleTimer();
                }

                if (isStandy) {
                    mPlayerRepresenter.cmdWakeUp();
                }
                hideAlarmAndStandyDialog();
                break;

            // Nap only sends its command while alarming; the dialog closes either way.
            case R.id.btn_nap:
                if (isAlarming) {
                    mPlayerRepresenter.cmdTakeNap();
                }
                hideAlarmAndStandyDialog();
                break;
        }
    }


    /**
     * Alarm and standby dialog; it and the views below are built together on first show.
     */
    private Dialog mAlarmingDialog;

    private ImageView mIvClose;
    private TextView mTvTime;
    private Button mBtnNap;
    private Button mBtnClose;
    private ImageView mIvGif;


    private void showAlarmAndStandyDialog(PlayerStatus playerStus) {

        LogUtils.i(MusicPlayerActivity.class, "playerStus is---> " + playerStus.toString());
        // No dialog is shown once the activity is finishing or destroyed.
        if (this != null && !isFinishing() && !isDestroyed()) {
            if (mAlarmingDialog == null) {

                mAlarmingDialog = new Dialog(this, R.style.alarm_dialog);
                mAlarmingDialog.setContentView(R.layout.gif_popup_window);
                mIvGif = (ImageView) mAlarmingDialog.findViewById(R.id.iv_gif_window);
                mIvClose = (ImageView) mAlarmingDialog.findViewById(R.id.iv_close_alarm);
                mTvTime = (TextView) mAlarmingDialog.findViewById(R.id.tv_time);
                mBtnNap = (Button) mAlarmingDialog.findViewById(R.id.btn_nap);
                mBtnClose = (Button) mAlarmingDialog.findViewById(R.id.btn_close);
                mBtnClose.setOnClickListener(this);
                mBtnNap.setOnClickListener(this);
                mIvGif.setOnClickListener(this);
                mIvClose.setOnClickListener(this);

                mAlarmingDialog.setCanceledOnTouchOutside(false);
            }

            // Standby and alarm each set their own flag and gif. A flag set earlier is not cleared
            // here, only by hideAlarmAndStandyDialog.
            if (playerStus == PlayerStatus.PLAYER_STAT_STANBY) {

                isStandy = true;
                Glide.with(this).load(R.drawable.icon_sleepy).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGif);

            } else if (playerStus == PlayerStatus.PLAYER_STAT_ALARM) {
                isAlarming = true;
                Glide.with(this).load(R.drawable.icon_naozhong2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGif);


            }

            // Shows the phone's current time in 24-hour form, e.g. "07:05" at 7:05 in the morning.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());
            mTvTime.setText(formatter.format(curDate));
            mAlarmingDialog.show();
        }

    }


    /**
     * These flags tell onClick which commands the close and nap buttons send.
     */
    private boolean isAlarming = false;
    private boolean isStandy = false;

    private void hideAlarmAndStandyDialog() {

        if (mAlarmingDialog != null && mAlarmingDialog.isShowing()) {

            mAlarmingDialog.dismiss();
        }
        // The flags are reset even if the dialog was never built, so later close taps send no
        // command.
        resetAlarmAndStandy();
    }

    private void resetAlarmAndStandy() {
        isAlarming = false;
        isStandy = false;
    }

    /**
     * Reads the device id from the representer on each call.
     */
    public long getmDeviceId() {
        return mPlayerRepresenter.getDeviceId();
    }


}
