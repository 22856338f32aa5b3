/*
 * Hosts fragment screens and connects them to a bound music player service, and subclasses supply
 * the container id, a close-warning text and an onServiceBinded hook. Fragments are added or
 * re-shown under a tag made from their class, each push adds a back-stack entry with the same
 * name, and mCurrentFragment is moved on every push and pop so the back key reaches the right
 * screen. In onStart the activity registers a device listener and binds PlayerService, and onStop
 * unbinds, so mBinder is only set between a connection and the next stop. Once bound, the play,
 * pause, playlist, position and volume calls are forwarded to the binder, and results are fanned
 * out to registered listeners and the bottom bar. Volume keys are intercepted and stepped on
 * either the phone stream or a chosen device's 0–100 scale. An EventBus subscription, registered
 * in onCreate and removed in onDestroy, shows a re-login dialog when the login expires.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.OnFplayDeviceMng;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTEventMsg;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.player.PlayerType;
import com.telteza.soundbox.representer.MusicPageRepresenter;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.dialog.TipDialog;
import com.telteza.soundbox.ui.fragment.BaseFragment;
import com.telteza.soundbox.ui.fragment.BindFragment;
import com.telteza.soundbox.ui.fragment.FragmentParam;
import com.telteza.soundbox.ui.fragment.SongBoxListFragment;
import com.telteza.soundbox.utils.CLog;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PlayerSongMenulWindow;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.BottomViewHolder;
import com.telteza.soundbox.view.IBottomView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the app's activities; it implements IBottomView so the player presenter can push song
 * info, progress and play state into the bottom bar that enableBottomView creates.
 */
public abstract class HTBaseActivity extends BaseActivity implements IBottomView{
    private static final String LOG_TAG = "ht-fragment";

    private static final String TAG = "HTBaseActivity";


    /**
     * What the player handler is sent by startGetPosition and has removed in onPause, so the
     * position polling stops while the activity is paused.
     */
    public static final int MESSAGE_GET_POSITION = 0;

    /**
     * Gates the extra CLog and Log lines in goToThisFragment; it is static, so changing it affects
     * every instance.
     */
    public static boolean DEBUG = true;


    /**
     * The fragment the back key is offered to first; it is set on each push and reset from the
     * back-stack top after each pop by tryToUpdateCurrentAfterPop.
     */
    protected BaseFragment mCurrentFragment;

    /**
     * Whether the close-warning toast has already been shown for this root screen; a second back
     * press while it is true leaves via doReturnBack, and any push or deeper back press clears it.
     */
    private boolean mCloseWarned;
    private Dialog mBackDialog;


    /**
     * Set in PlayerConnection.onServiceConnected and cleared on disconnect and in onStop; every
     * forwarding method checks it for null before use, except getCurrentPlaySong.
     */
    public PlayerService.MusicPlayBinder mBinder;
    private OnVolumeListener volumeListener;
    public HTBaseActivity() {
        Log.d(TAG, "HTBaseActivity: ------------------------------------>");
    }

    /**
     * Modes for the two setTitle overloads, each choosing which title-bar views are visible and
     * what the back icon does.
     */
    protected static final int MODE_TEXT =0;//普通的text
    protected static final int MODE_RADIOGROUP =1;//播放模式+radioGroup
    protected static final int MODE_TEXT_SURE =2;//带确定的确定
    protected static final int MODE_TEXT_SEARCH =3;//带搜索框的确定
    protected static final int MODE_DEV_SONGLIST = 4;//设备信息和音乐列表
    protected static final int MODE_MESSAGE = 5;//消息页面
    protected static final int MODE_ADS = 6;

    /**
     * These share values with MODE_DEV_SONGLIST (4) and MODE_MESSAGE (5), so passing them to
     * setTitle selects those cases.
     */
    public static final int MODE_MUSICROOM_HEAD =4;
    public static final int MODE_SETTING =5;

    protected ImageView ivBack;
    protected ImageView ivSetting;
    protected ImageView ivSetting1;
    protected ImageView ivSetting2;

    protected TextView tvTitleRight;

    protected RadioButton radioButton1;
    protected RadioButton radioButton2;
    protected RadioButton radioButton3;
    protected RadioButton radioButton4;

    protected ImageView ivSearch;

    public TextView tvSure;
    /**
     * Listeners told after each volume-key step has set the phone stream volume; created lazily
     * and kept free of duplicates by registerVolumeListener.
     */
    private List<onVolumeChange> mVolumeListener;

    /**
     * When set, it receives the binder in onServiceConnected and becomes the player callback; the
     * bottom-bar menu and play buttons also call it.
     */
    PlayerRepresenter mBasePlayerRepresenter;
    private PlayerSongMenulWindow mMenuWindow;
    BottomViewHolder mBottomViewHolder;
    MusicPageRepresenter musicPageRepresenter;

    /**
     * Device-manager listener created anew in each onStart; the previous one is removed first so
     * repeated starts do not register it twice, and onDestroy removes the last one.
     */
    private OnFplayDeviceMng listener;

	protected abstract String getCloseWarning();

    protected abstract int getFragmentContainerId();

    public int mCurSelectTrackIndex;
    /**
     * Receivers of song and play-state changes from notifiyPlayerMsg, kept free of duplicates by
     * registerOnPlayerMsg.
     */
    private List<onPlayerMsgUpdate> mListener;

    /**
     * Posts device-update work and receives MESSAGE_GET_POSITION; everything that uses it checks
     * for null, and onDestroy clears its queue and drops it.
     */
    private Handler mHandler;

    public boolean forceVolume = false;

    public void setMusicPageModel(){
        // the favour calls below (addFavor, removeFavor, updateFavor, getFavorList) go through it
        musicPageRepresenter = new MusicPageRepresenter();
        musicPageRepresenter.getMusicPageModel().enableFavorModel();
	}

    public void setMusicPageView(){

	}

    /**
     * Must be called after the content view is set, because the holder looks up its views in the
     * window's decor view; BottomViewClick then routes its clicks.
     */
    public void enableBottomView(){
        mBottomViewHolder = new BottomViewHolder(this,getWindow().getDecorView(), new BottomViewClick());
    }

    /**
     * Wraps class and data in a FragmentParam and shows that fragment, reusing an existing
     * instance when one is tagged with the same class.
     */
    public void pushFragmentToBackStack(Class<?> classtype, Object data) {
        FragmentParam param = new FragmentParam();
        param.cls = classtype;
        param.data = data;
        goToThisFragment(param);
    }
    /**
     * Remembered by the three-argument push so the new screen can read, via getPreFragment, which
     * fragment opened it.
     */
    private Fragment preFragment;
    /**
     * The previous fragment is stored only after the push has run, so it is still unset while the
     * new fragment's onEnter executes.
     */
    public void pushFragmentToBackStack(Class<?> classtype, Object data, Fragment fragment) {
        pushFragmentToBackStack(classtype, data);
        preFragment = fragment;
    }
    public Fragment getPreFragment(){
        return preFragment;
    }
    public  void pushFragmentToBackStack(Class<?> classtype) {
        pushFragmentToBackStack(classtype, null);
    }

    /**
     * The tag is the class's toString, for example "class
     * com.telteza.soundbox.ui.fragment.BindFragment"; getFragment, goToFragment and
     * tryToUpdateCurrentAfterPop use the same string, so an override must keep that scheme or
     * those lookups will miss.
     */
    protected String getFragmentTag(FragmentParam param) {
        StringBuilder sb = new StringBuilder(param.cls.toString());


        LogUtils.d(HTBaseActivity.class, "param.cls.toString() " + param.cls.toString());
        return sb.toString();
    }

    /**
     * Looks up an added fragment under the default class tag and returns null when none exists,
     * logging the tag it searched for.
     */
    public BaseFragment getFragment(Class<?> classtype) {
        StringBuilder builder = new StringBuilder(classtype.toString());

        String fragmentTag = builder.toString();
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            LogUtils.d(HTBaseActivity.class, "fragment is null... tag is " + fragmentTag);
        }
        return fragment;
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Shows the fragment for param.cls in the container from getFragmentContainerId and records
     * the step on the back stack under its tag; a null class does nothing, and the close warning
     * is reset only when a class is given.
     */
    private void goToThisFragment(FragmentParam param) {
        int containerId = getFragmentContainerId();
        BaseFragment fragment = null;
        if (param.cls != null) {

            try {
                String fragmentTag = getFragmentTag(param);

                FragmentManager fm = getSupportFragmentManager();
                if (DEBUG) {
                    CLog.d(LOG_TAG, "before operate, stack entry count: %s", fm.getBackStackEntryCount());
                }

                // A fragment already known under this tag is reused rather than created again, so
                // it keeps its state across visits; a new one needs a public no-argument
                // constructor for newInstance.
                fragment = (BaseFragment) fm.findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = (BaseFragment) param.cls.newInstance();
                    Log.d(LOG_TAG, "goToThisFragment: " + fragment.getClass());
                }

                // The outgoing fragment gets onLeave only when a different fragment is shown, so
                // re-pushing the current one does not make it leave.
                if (mCurrentFragment != null && mCurrentFragment != fragment) {
                    mCurrentFragment.onLeave();
                }

                // onEnter gets the data before the transaction is committed, so the fragment holds
                // it before its views are attached or shown again.
                fragment.onEnter(param.data);

                FragmentTransaction ft = fm.beginTransaction();

                // The same enter and exit animations are used for the push and for the matching
                // pop.
                if (fragment.isStartAnimation)
                    ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out,
                            R.anim.activity_in, R.anim.activity_out);

                // An added fragment is only shown again; adding it a second time under the same
                // tag would give the manager two entries for one instance.
                if (fragment.isAdded()) {
                    if (DEBUG) {
                        CLog.d(LOG_TAG, "%s has been added, will be shown again.", fragmentTag);
                    }
                    ft.show(fragment);
                } else {
                    if (DEBUG) {
                        CLog.d(LOG_TAG, "%s is added.", fragmentTag);
                        Log.d(LOG_TAG, "addThisFragment: " + fragment.getClass() + "\t" + containerId);
                    }
                    ft.add(containerId, fragment, fragmentTag);

                }

                // Updated before the commit, so the back key reaches the new fragment even while
                // the transaction is still pending.
                mCurrentFragment = fragment;
                // The entry name equals the fragment tag, which lets tryToUpdateCurrentAfterPop
                // find the fragment from the top entry and goToFragment pop back to it by name.
                ft.addToBackStack(fragmentTag);

                // State loss is accepted because onSaveInstanceState below saves nothing, so a
                // commit after the activity's state is saved is allowed through.
                ft.commitAllowingStateLoss();
            } catch (InstantiationException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.getMessage());
            }

            mCloseWarned = false;
        }
    }

    /**
     * Returns to an earlier screen: the fragment tagged with the class gets onBackWithData, then
     * every entry above the one named after it is popped; flag 0 means that entry itself stays,
     * and the data argument is not passed on.
     */
    public void goToFragment(Class<?> classtype, Object data) {
        if (classtype == null) {
            LogUtils.i(HTBaseActivity.class, "cls is nulll");
        } else {
            FragmentManager fm = getSupportFragmentManager();
            BaseFragment fg = (BaseFragment) fm.findFragmentByTag(classtype.toString());
            if (fg != null) {
                LogUtils.i(HTBaseActivity.class, "fragment onbackwithdata");
                mCurrentFragment = fg;
                fg.onBackWithData();
            } else {
                LogUtils.e(HTBaseActivity.class, "fragment is  null");
            }
            // If no entry has this name the pop does nothing, yet mCurrentFragment has already
            // been moved when the fragment was found.
            getSupportFragmentManager().popBackStackImmediate(classtype.toString(), 0);
        }
    }

    /**
     * Pops one entry synchronously and then offers onBackWithData to whatever fragment is now on
     * top; when the stack is left empty nothing is notified.
     */
    public void popTopFragment(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();

        if (tryToUpdateCurrentAfterPop() && mCurrentFragment != null) {
            mCurrentFragment.onBackWithData();
        }

    }

    /**
     * Nothing is written to the bundle, so the fragments and back stack are not rebuilt from saved
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not save instance state.
    }

    /**
     * Pops down to one entry and then pops that one through popTopFragment; with 4 entries the
     * loop pops 3 and popTopFragment the last, so the stack ends empty and no fragment gets
     * onBackWithData.
     */
    public void popToRoot(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        }

        popTopFragment(data);
    }

    /**
     * Subclass hook: returning true means the activity handled back itself, and neither the
     * fragment nor doReturnBack is reached.
     */
    protected boolean processBackPressed() {
        return false;
    }

    /**
     * Back is offered first to the activity hook, then to mCurrentFragment; only if neither
     * consumes it does the base navigation below run.
     */
    @Override
    public void onBackPressed() {
        LogUtils.backStack(HTBaseActivity.class, "onBackPressed");
        Log.d(LOG_TAG, "BACK PRESSED");
        boolean enableBackPressed = true;
        if (!processBackPressed()) {
            if (mCurrentFragment != null) {
                enableBackPressed = !mCurrentFragment.processBackPressed();
                Log.d(LOG_TAG, "enable BackPressed" + enableBackPressed);
            }

            Log.d(LOG_TAG, "enable BackPressed 2" + enableBackPressed);
            if (enableBackPressed) {
                int cnt = getSupportFragmentManager().getBackStackEntryCount();
                // At the last entry of the task's root activity the first press only shows the
                // warning toast and the second leaves; with no warning text the first press leaves
                // at once.
                if (cnt <= 1 && isTaskRoot()) {
                    // 仅在仅剩下一层fragment时，尝试使用关闭警告
                    String closeWarningHint = getCloseWarning();
                    if (!mCloseWarned && !TextUtils.isEmpty(closeWarningHint)) {
                        Toast toast = Toast.makeText(this, closeWarningHint, Toast.LENGTH_SHORT);
                        toast.show();
                        mCloseWarned = true;
                    } else {
                        doReturnBack();
                    }
                } else {
                    // Leaving a deeper screen clears the warning, so returning to the root later
                    // needs a fresh warning press.
                    mCloseWarned = false;
                    doReturnBack();
                }

            }
        }
    }

    /**
     * Makes the fragment named by the top back-stack entry current; it returns true whenever any
     * entry remains, even if no BaseFragment matched, so callers also check mCurrentFragment for
     * null.
     */
    private boolean tryToUpdateCurrentAfterPop() {
        boolean result = false;

        FragmentManager fm = getSupportFragmentManager();
        int cnt = fm.getBackStackEntryCount();

        if (cnt > 0) {
            result = true;
            // Entry names are the tags given in goToThisFragment, so the name is also the lookup
            // tag.
            String name = fm.getBackStackEntryAt(cnt - 1).getName();
            Fragment fragment = fm.findFragmentByTag(name);

            if (fragment != null && fragment instanceof BaseFragment) {
                mCurrentFragment = (BaseFragment) fragment;
            }
        }

        return result;
    }

    /**
     * Chooses the back behaviour by which activity subclass this is and how many back-stack
     * entries remain, popping one level with an onBack notice or leaving the screen.
     */
    protected void doReturnBack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        LogUtils.backStack(HTBaseActivity.class, "doReturnBack popback " + count + " contex is " + this.getClass() + "\n mcurrentFragment is " + mCurrentFragment);
        // In MainActivity the song-box list and any screen with two or fewer entries go to
        // HtMainActivity instead of popping; a BindFragment is always popped.
        if (this instanceof MainActivity) {
            if (mCurrentFragment instanceof SongBoxListFragment) {
                startActivity(new Intent(this,HtMainActivity.class));
            } else if (mCurrentFragment instanceof BindFragment) {
                getSupportFragmentManager().popBackStackImmediate();
                if (tryToUpdateCurrentAfterPop() && mCurrentFragment != null) {
                    LogUtils.backStack(HTBaseActivity.class, "popback  " + mCurrentFragment);
                    mCurrentFragment.onBack();
                }


            } else {
                LogUtils.backStack(HTBaseActivity.class, "popback  " + mCurrentFragment);
                // With 2 entries, for example, the activity starts HtMainActivity rather than pop
                // to the single remaining screen.
                if (count <= 2) {
                    startActivity(new Intent(this,HtMainActivity.class));
                } else {
                    Log.d(LOG_TAG, "doReturnBack popback ");
                    getSupportFragmentManager().popBackStackImmediate();
                    if (tryToUpdateCurrentAfterPop() && mCurrentFragment != null) {
                        Log.d(LOG_TAG, "popback  " + mCurrentFragment);
                        mCurrentFragment.onBack();
                    }
                }


            }


        } else if (this instanceof HtMainActivity) {
            // The main screen does not pop; exit asks for a second press within two seconds before
            // going to the home screen.
            exit();


        } else if (this instanceof ToolActivity || this instanceof MusicContentActivity || this instanceof ClockActivity) {

            // These three activities pop while more than one entry exists and treat the last one
            // like the main screen, using exit's double-press rule.
            if (count <= 1) {
                exit();
            }
            else{


                getSupportFragmentManager().popBackStackImmediate();
                if (tryToUpdateCurrentAfterPop() && mCurrentFragment != null) {
                    Log.d(LOG_TAG, "popback-->  " + mCurrentFragment);
                    mCurrentFragment.onBack();
                }

            }
            LogUtils.d(HTBaseActivity.class, "toolActivity onback 不做处理");
        } else {
            // Other activities finish only with an empty stack; a single entry is still popped,
            // and the next back press finishes.
            LogUtils.d(HTBaseActivity.class, "count is " + count);
            if (count < 1) {
                LogUtils.d(HTBaseActivity.class, "goto htMainactity");
                finish();

            } else {
                LogUtils.d(HTBaseActivity.class, "currentFragment on back");
                getSupportFragmentManager().popBackStackImmediate();
                if (tryToUpdateCurrentAfterPop() && mCurrentFragment != null) {
                    Log.d(LOG_TAG, "popback-->  " + mCurrentFragment);
                    mCurrentFragment.onBack();
                }

            }
        }
    }

    /**
     * Uses the focused view's window token when there is one, otherwise the decor view's, so the
     * keyboard can be hidden even when nothing holds focus.
     */
    public void hideKeyboardForCurrentFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        else
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    public void showKeyboardAtView(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Toggles rather than shows, so calling it while the keyboard is already up hides it.
     */
    public void forceShowKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Clears the fullscreen flag and forces non-fullscreen so the status bar comes back.
     */
    protected void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Looks the title-bar views up again on each call and sets them for the mode, so it must run
     * after the content view is set; every id used by the chosen case must exist in that layout.
     */
    protected void setTitle(int mode, String title) {
        Log.d("zk", "setTitle mode ==================>" + mode);
        ivBack = (ImageView) findViewById(R.id.iv_song_box_add);
        ivSetting = (ImageView) findViewById(R.id.iv_song_box_setting);
        ivSetting2 = (ImageView) findViewById(R.id.iv_song_box_setting2);
        RadioGroup rgTag = (RadioGroup) findViewById(R.id.rg);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSure = (TextView) findViewById(R.id.tv_sure);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        // Unknown modes change nothing; MODE_TEXT_SEARCH has no case in this overload, so it also
        // changes nothing.
        switch (mode) {
            case MODE_TEXT:

                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);

                // In the text modes the back icon finishes the activity directly, bypassing
                // onBackPressed and the fragment back stack.
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

                break;
            // This mode leaves ivBack's click listener as it was and swaps its icon for the add
            // icon.
            case MODE_RADIOGROUP:

                ivBack.setImageResource(R.drawable.icon_song_box_add);
                ivSetting.setVisibility(View.VISIBLE);
                rgTag.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);

                break;
            case MODE_TEXT_SURE:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

                break;
            case MODE_DEV_SONGLIST:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting2.setVisibility(View.VISIBLE);
                ivSetting2.setImageResource(R.mipmap.icon_songmenu_more);
                ivSetting.setVisibility(View.VISIBLE);
                ivSetting.setImageResource(R.mipmap.icon_select_dev_channel);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);
                break;

            // No break here, so execution runs on into default, which only breaks.
            case MODE_MESSAGE:
                rgTag.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ivSetting.setVisibility(View.VISIBLE);
                ivSetting.setImageResource(R.mipmap.icon_group);
            default:


                break;

            case MODE_ADS:

                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

                break;
        }
    }


    /**
     * Same idea as the String overload with a string resource title, but it also handles
     * MODE_TEXT_SEARCH and the spotify group, and it stores tvSure, ivSearch, ivSetting1 and the
     * four radio buttons in fields for subclasses.
     */
    protected void setTitle(int mode, int title) {
        Log.d("zk", "setTitle mode ==================>=====>" + mode);
        ivBack = (ImageView) findViewById(R.id.iv_song_box_add);
        ImageView ivSetting =(ImageView) findViewById(R.id.iv_song_box_setting);
        ivSetting1 = (ImageView) findViewById(R.id.iv_setting);
        RadioGroup rgTag = (RadioGroup) findViewById(R.id.rg);
        RadioGroup rgSpotify = (RadioGroup) findViewById(R.id.rg_spotify);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // This overload writes the public tvSure field, while the String overload uses a local of
        // the same name and leaves the field unchanged.
        tvSure = (TextView) findViewById(R.id.tv_sure);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        radioButton1 = (RadioButton) findViewById(R.id.rb_speaker);
        radioButton2 = (RadioButton) findViewById(R.id.rb_music);
        radioButton3 = (RadioButton) findViewById(R.id.rb_three);
        radioButton4 = (RadioButton) findViewById(R.id.rb_fore);
        switch (mode) {
            case MODE_TEXT://普通的text

                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);
                rgSpotify.setVisibility(View.GONE);

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

                break;
            case MODE_RADIOGROUP://播放模式+radioGroup

                ivBack.setImageResource(R.drawable.icon_song_box_add);
                ivSetting.setVisibility(View.VISIBLE);
                rgTag.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);

                break;
            case MODE_TEXT_SURE://带确定的确定
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                rgSpotify.setVisibility(View.GONE);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

                break;
            case MODE_TEXT_SEARCH://带搜索框的确定
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);
                ivSearch.setVisibility(View.VISIBLE);
                rgSpotify.setVisibility(View.GONE);
                ivSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HTBaseActivity.this,SearchSongsActivity.class));

                    }
                });
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });


                break;
            // The list mode shows the tab group with the first three tabs and a search button, and
            // its back icon opens MainActivity instead of finishing.
            case MODE_DEV_SONGLIST:
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvTitle.setText(title);
                ivSearch.setVisibility(View.VISIBLE);
                radioButton1.setVisibility(View.VISIBLE);
                radioButton2.setVisibility(View.VISIBLE);
                radioButton3.setVisibility(View.VISIBLE);
                radioButton4.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                ivSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HTBaseActivity.this,SearchSongsActivity.class));

                    }
                });
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(HTBaseActivity.this,MainActivity.class);
                        startActivity(intent);
                    }

                });
                break;
            case MODE_MESSAGE:
                ivBack.setImageResource(R.drawable.common_icon_back);
                tvTitle.setVisibility(View.VISIBLE);
                ivSetting1.setVisibility(View.VISIBLE);
                ivSetting.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setText(title);
                rgSpotify.setVisibility(View.GONE);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i(HTBaseActivity.class,"onback --");
                        finish();

                    }

                });
            // MODE_MESSAGE above has no break and reaches this default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Set when binding starts and cleared in onStop, which uses it to tell whether there is a
     * binding to undo.
     */
    public PlayerConnection conn;
    /**
     * Device id and play type sent to the service when binding and passed to setDevice once it
     * connects.
     */
    private long mDeviceId;
    private int mCurrentPlayType;

    /**
     * Receives the PlayerService binder: it stores it, sets the device and handler, connects
     * mBasePlayerRepresenter when one is set, then calls the subclass's onServiceBinded.
     */
    class PlayerConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (PlayerService.MusicPlayBinder) service;
            LogUtils.d(HTBaseActivity.class, "onServiceConnected binder is " + mBinder);
            if(mBinder!=null) {
                // Device and handler are set before the presenter is attached, so the presenter's
                // first calls already reach the chosen device.
                mBinder.setDevice(mCurrentPlayType,mDeviceId);
                mBinder.setHandler();
                if (null != mBasePlayerRepresenter) {
                    LogUtils.i(HTBaseActivity.class, "SetCallBack");
                    // the bottom bar's buttons act through the presenter's model on this binder
                    mBasePlayerRepresenter.initPlayer(HTBaseActivity.this, null, mBinder);
                    mBinder.setPlayerCallback(mBasePlayerRepresenter);
                }
                // Subclasses get their hook only after the binder is fully set up, and only when
                // the cast binder is non-null.
                onServiceBinded();
            }
        }

        /**
         * Called when the service process goes away; clearing mBinder turns the player methods
         * into no-ops until a new bind in the next onStart.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
            LogUtils.d(HTBaseActivity.class, "onServiceDisconnected binder is " + mBinder);
        }
    }



    /**
     * Binds only while no binder is held; conn is replaced on each bind, which is what onStop
     * later unbinds.
     */
    private void startBindPlayerService(Handler handler){

        if (mBinder==null){
            mHandler = handler;
            Intent intent = new Intent(this,PlayerService.class);
            conn = new PlayerConnection();
            // The type sent is 2 when no positive recently used device id is stored and 3 when one
            // is; enterPlayer uses the same rule.
            long did = getRecentDevice();
            int type = 2;
            if(did > 0) {
                type = 3;
            }



            mCurrentPlayType = type;
            mDeviceId = did;
            intent.putExtra("DEVICE_ID",did);
            intent.putExtra("PLAY_TYPE",type);

            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
            // onServiceConnected, not during this call.
            bindService(intent,conn, Context.BIND_AUTO_CREATE);
        }

    }

    private ArrayList<IHTMusicData> mSongList;
    /**
     * Returns true and caches the binder's list only if the binder has one; otherwise, when a
     * cached list exists but is empty, it asks the binder to query the list again and still
     * returns false.
     */
    public boolean getCurrentPlayList() {
        boolean result = false;
        if (mBinder!=null&&mBinder.getPlayList()!=null) {
            mSongList = mBinder.getPlayList();
            result = true;

        } else {
            if (mSongList != null &&mSongList.size() == 0&&mBinder!=null){
                mBinder.queryPlayList();
                LogUtils.d(MainActivity.class, "binder query playlist");
            }
            else
                LogUtils.d(MainActivity.class,"has list");
        }
        return  result;
    }
    /**
     * Alarm times handed between screens through the activity; they are stored as given, without a
     * copy.
     */
    private List<String> existedClockTimes;
    public void setExitedClockTimes(List<String> times) {
        existedClockTimes = times;
    }

    public List<String> getExistedClockTimes() {
        return existedClockTimes;
    }
    /**
     * Opens the player screen with the same device-id and play-type extras used when binding;
     * coming from the first page also resets the shared comingCount.
     */
    public void enterPlayer(boolean isCommingFromFirstPage) {
        Intent intent = new Intent();

        long did = getRecentDevice();
        int type = 2;
        if(did > 0) {
            type = 3;
        }

            LogUtils.i(MainActivity.class,"dididididid == "+did);
        intent.putExtra("DEVICE_ID", did);
        intent.putExtra("PLAY_TYPE", type);
            if (isCommingFromFirstPage)
                HTBaseActivity.comingCount = 0;
            intent.setClass(HTBaseActivity.this, MusicPlayerActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
        }

    /**
     * Static, so the count is shared by every activity built on this class and survives across
     * instances.
     */
    protected static int comingCount = 0;

    /**
     * Reads the most recently used device id from the user preferences; callers treat any value
     * above 0 as a device to play on.
     */
    private long getRecentDevice() {
        long lastMotify = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayLog.e("LastMotify did:%d",lastMotify);
        return lastMotify;
    }


    /**
     * true resumes and false pauses; with no binder nothing happens.
     */
    public void changePlayStatus(boolean play) {

        if (mBinder != null) {
            if (play) {
                mBinder.resumeMedia();
            } else {

                mBinder.pauseMedia();
            }
        }
    }
    private Dialog mDialog;

    /**
     * The dialog is built and wired once, on the first call, and reused afterwards; confirming
     * clears the whole playlist.
     */
    public void showConfirmDialog() {

        if (mDialog == null) {

            mDialog = new Dialog(this, R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_delete_local_music);

            TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
            TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);
            Button btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            Button btnNO = (Button) mDialog.findViewById(R.id.btn_no);

            tvTitle.setText(R.string.clear);
            tvInfo.setText(R.string.Are_you_sure_to_clear_list);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With isClearALL true the index is not used, so 0 here is only a placeholder
                    // argument.
                    deletSongByIdx(0, true);


                    mDialog.dismiss();

                }
            });
            btnNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mDialog.dismiss();


                }
            });
        }
        mDialog.show();


    }

    /**
     * Either clears the whole playlist or removes one entry by index; nothing happens while
     * unbound.
     */
    public void deletSongByIdx(int idx, boolean isClearALL) {
        if (mBinder != null) {

            if (isClearALL) {
                mBinder.clearPlayList();
            } else {
                mBinder.remPlayList(idx);
            }

        }
    }

    public void reGetSongList() {
        if (mBinder != null) {
           mSongList =  mBinder.getPlayList();
        }
    }

    public void getPosition(){
        if (mBinder != null) {
            Log.d("zk", "getPosition: ---103");
            mBinder.getPosition();
        }

    }
    /**
     * Refreshes the cache from the binder when bound; when unbound it returns the last cached
     * list, which may be null.
     */
    public List<IHTMusicData> getSongList() {
        if (mBinder != null) {
            mSongList =  mBinder.getPlayList();
        }
        return mSongList;
    }

    /**
     * False when unbound, otherwise true only for the PLAYING status.
     */
    public boolean isPlaying() {

        return mBinder != null && mBinder.getplaystatus() == PlayerStatus.PLAYER_STAT_PLAYING;
    }

    /**
     * An index past the end of the cached list, or any index when the cache is null or empty, is
     * replaced by 0; with 5 songs, index 7 plays index 0.
     */
    public void playSongByIdx(int idx) {
        if (mBinder != null) {
            mCurSelectTrackIndex = idx;
            if(mSongList!=null&&mSongList.size()>0){
                int total = mSongList.size();
                if(mCurSelectTrackIndex>total-1){
                    mCurSelectTrackIndex=0;
                }
            }else{
                mCurSelectTrackIndex=0;
            }
            openMediaURL();
        }
    }

    public void rmvSongByIdx(int position) {
        rmvSongList(position);

    }
    public void rmvSongList(int index){
        if(mBinder!=null){
            mBinder.remPlayList(index);
        }
    }
    private void openMediaURL() {
        if (mBinder != null) {
            mBinder.startMedia(mCurSelectTrackIndex);

        }
    }

    /**
     * Returns 0 while unbound, which cannot be told apart from the first track.
     */
    public int getCurrentPlayIdx() {
        return mBinder!=null?mBinder.getplayIndex():0;
    }

    /**
     * Unlike the other player methods, this one does not check for a binder first.
     */
    public HTSongInfo getCurrentPlaySong(){
        return mBinder.getCurrentSongInfo();
    }


    /**
     * Only the position polling stops here; the service stays bound until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(MainActivity.class, "startBindServer");
        if (mHandler != null) {
            LogUtils.d(MainActivity.class,"stop get position");
            mHandler.removeMessages(MESSAGE_GET_POSITION);

        }
    }

    /**
     * Unbinds in every stop and drops the binder, so onStart binds afresh when the activity comes
     * back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(HTBaseActivity.class,"onStop-->"+this.getClass().getName());
        if (conn!=null) {
            unbindService(conn);
            conn = null;
            mBinder = null;
        }

    }

    /**
     * Called once the binder is ready and the device and presenter are set; subclasses do their
     * first player queries here.
     */
    abstract void  onServiceBinded();

    /**
     * Read in setVolume, but assigned only in onStart.
     */
    private AudioManager mAudioManager;
    /**
     * Holds a 0–100 percentage after onStart, but dispatchKeyEvent overwrites it with 5 or -5,
     * which setVolume reads only for its sign.
     */
    private int mCurrentVolume;
    /**
     * When true, or when the binder is playing locally, volume keys change the stream with
     * FLAG_PLAY_SOUND instead of showing the system volume panel.
     */
    private boolean isVolmueFlagOn;

    /**
     * Moves the volume one step up for a positive argument and down otherwise, then applies it to
     * the phone stream, the chosen device and the service.
     */
    private boolean setVolume(int volume){
        int flag = AudioManager.FLAG_SHOW_UI;
        if (isVolmueFlagOn||(mBinder!=null&&mBinder.getPlayType()==PlayerType.MUSIC_PLAY_TYPE_LOCAL)) {
            flag = AudioManager.FLAG_PLAY_SOUND;
            LogUtils.d(HTBaseActivity.class, "volume flag :" + isVolmueFlagOn);
        }

        // With volumeSrc above 0 and a known device, the device's own volume on a 0–100 scale is
        // the base; otherwise the phone's music stream is.
        FplayDevice mDevice = FplayDeviceMng.getInstance().getDeviceByDid(volumeSrc);
        int phonevolume;
        int curVolume;
        int maxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(volumeSrc>0&&mDevice!=null) {
            int acturevolume = mDevice.getVolume();
            LogUtils.d(HTBaseActivity.class, "get device volume:" + acturevolume+" did ;"+volumeSrc);
            maxVolume = 100;
            curVolume=acturevolume;
        }
        else{
            curVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        LogUtils.i(HTBaseActivity.class,"maxVolume == "+maxVolume);
        LogUtils.i(HTBaseActivity.class,"curVolume == "+curVolume);
        // A step is a fifteenth of the scale: on the 0–100 device scale 100/15 = 6, so 40 becomes
        // 46; on a stream whose maximum is 15 the step is 1.
        int step =maxVolume/15;
        if(volume>0){
            curVolume+=step;
        }else{
            curVolume-=step;
        }
        // The stepped value is clamped to 0..maxVolume before it is used.
        curVolume = Math.min(Math.max(curVolume,0),maxVolume);
        // Converts the value to the phone stream's scale; with a device at 46 and a stream maximum
        // of 15, 46*15/100 = 6.
        phonevolume = curVolume*mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/maxVolume;
        LogUtils.d(HTBaseActivity.class,"MaxVolume:"+maxVolume+" curVolume :"+curVolume+" phonevolume"+phonevolume);

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,phonevolume,flag);
        if(mVolumeListener!=null) {
            for(int i =0;i<mVolumeListener.size();i++)
                mVolumeListener.get(i).onPhoneVolumeChange();
        }

        // Converts to a 0–100 percentage for the device and service; on the phone path with a
        // maximum of 15, a value of 8 gives 8*100/15 = 53.
        curVolume = Math.max(Math.min(curVolume*100/maxVolume,100),0);
        if(mDevice!=null)
            mDevice.setVolume(curVolume);
        if(mBinder!=null) {
            LogUtils.d(HTBaseActivity.class,"set acture volume :"+curVolume);
            if(volumeListener!=null) {
                volumeListener.onVolumeChange(curVolume);
            }
            // The service's answer becomes the return value, and dispatchKeyEvent hands it back as
            // whether the key was handled.
            return mBinder.setVolume(curVolume);
        }
        // Without a binder the step still applies to the phone stream, and the key is reported as
        // handled.
        return true;
    }
    /**
     * Device id whose volume the volume keys control; it stays 0 until setVolumSrc is called, and
     * 0 selects the phone stream path.
     */
    private long volumeSrc;
    /**
     * A positive id is used as given; anything else takes the id of the device the binder is set
     * to.
     */
    public void setVolumSrc(long did){
        if(did>0) {
            volumeSrc = did;
        }
        else
            volumeSrc = mBinder.getDid();
    }

    /**
     * Single listener told the 0–100 volume after a key step, but only while a binder is present.
     */
    public interface OnVolumeListener{
        void onVolumeChange(int volume);
    }
    public void setOnVolumeListener(OnVolumeListener listener){
        volumeListener = listener;
    }
    /**
     * Registers for EventBus here and unregisters in onDestroy, so login-expiry events reach the
     * activity for its whole life; the favour presenter is also built here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        solveMengView();
        setMusicPageModel();
        setMusicPageView();
    }

    /**
     * On Lollipop and later the content is laid out under a transparent status bar; the action bar
     * is hidden on every version, with any failure only logged.
     */
    @Override
    public void setFullScreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.i(BaseActivity.class,"setFullScreen");
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
            // the bar stays visible.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(0x00000000);
        }
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(BaseActivity.class,"setFullScreen message "+e.getMessage());
        }
    }

    /**
     * On Android 7 and later, sets the decor view's internal mSemiTransparentStatusBarColor field
     * to transparent by reflection and then paints the status bar with the myred colour; failures
     * are logged and the colour is still set.
     */
    private void solveMengLayer_(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                LogUtils.i(HTBaseActivity.class,"解决朦层问题");
                try {
                    LogUtils.i(HTBaseActivity.class,"try 解决朦层问题");
                    Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.e(HTBaseActivity.class," e0 "+e.getMessage());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    LogUtils.e(HTBaseActivity.class," e1 "+e.getMessage());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    LogUtils.e(HTBaseActivity.class," e2 "+e.getMessage());
                } catch (Exception e){
                    LogUtils.e(HTBaseActivity.class,"e3 "+e.getMessage());
                }
            }else {
                LogUtils.i(HTBaseActivity.class,"build <24");
            }
            window.setStatusBarColor(getResources().getColor(R.color.myred));
        } else {
            LogUtils.i(HTBaseActivity.class,"build <21");
        }
    }
    /**
     * Same reflective write without the status bar colour; on Android 7 and later any failure is
     * caught and logged, and earlier versions are skipped.
     */
    private void solveMengLayer(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                LogUtils.i(HTBaseActivity.class,"改为透明");
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            }catch (Exception e){
                LogUtils.e(HTBaseActivity.class," exception is "+e.getMessage());
            }
        }else{
            LogUtils.i(HTBaseActivity.class,"< 24");
        }
    }
    /**
     * Registers the activity with the application, registers a fresh device listener, binds the
     * player and reads the current volume; onStop undoes the binding, so this runs on every return
     * to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(HTBaseActivity.class,"onStart");
        ((HTApplication)getApplication()).addActivity(this);
        if (listener != null) {
            FplayDeviceMng.getInstance().removeListener(listener);
        }
        listener = new OnFplayDeviceMng() {
            @Override
            public void OnFplayDeviceUpdate(long did, ConnectionType conntype, boolean badd, FplayDevice device) {
                // Only added devices matter, and the work is posted to mHandler so it runs on that
                // handler's thread; with no handler the update is dropped.
                if(badd&&mHandler!=null)
                {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only when the service has no device yet, marked by an id below 0, is
                            // the new device adopted.
                            if(mBinder!=null&&mBinder.getDid()<0) {
                                if (IHTUserMng.getInstance().getUserDevices().size()>0) {
                                    List<HTDeviceInfo> userList = IHTUserMng.getInstance().getUserDevices();
                                    // Each of the user's devices is given the new device's id, the
                                    // id is stored as the most recent device, and the binder is
                                    // pointed at it with type 3.
                                    for (int i = 0; i < userList.size(); i++) {
                                        userList.get(i).id = device.getDid();
                                        mCurrentPlayType = 3;
                                        IHTPreferencesUser.getInstance().setMotifyDid(userList.get(i).id);
                                        mBinder.setDevice(3,userList.get(i).id);
                                    }
                                }

                            }
                        }
                    });

                }
            }

        };
        FplayDeviceMng.getInstance().registerListener(listener);
        LogUtils.d(MainActivity.class, "startBindServer");
        startBindPlayerService(mHandler);

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Makes the hardware volume keys act on the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        int curVolum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int total = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Stores a 0–100 percentage: 7 out of 15 gives 7*100/15 = 46.
        mCurrentVolume = curVolum*100/total;
        // Reset on each start, so volume keys use FLAG_PLAY_SOUND until setVolumeFlag(false) is
        // called.
        isVolmueFlagOn=true;
    }
    /**
     * Volume keys are handled here on key-down and key-repeat events and not passed to super;
     * their key-up and every other key go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: // 降低音量键
                if (event.getAction() == KeyEvent.ACTION_UP) {
                } else {
                    // The value only carries direction; setVolume checks its sign and moves one
                    // step.
                    mCurrentVolume=-5;
                    return setVolume(mCurrentVolume);//控制降低音量
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP: // 提高音量键
                if (event.getAction() == KeyEvent.ACTION_UP) {
                } else {
                    mCurrentVolume = 5;
                    LogUtils.d(HTBaseActivity.class, "UP>>>>>>>> volume:" + mCurrentVolume);
                    return setVolume(mCurrentVolume);//控制提高音量
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }


    public void setVolumeFlag(boolean isOn){
         isVolmueFlagOn = isOn;
    }
    
    /**
     * Creates the list on first use and ignores a listener that is already registered.
     */
    public void registerVolumeListener(onVolumeChange l){
        if(mVolumeListener==null){
            mVolumeListener = new ArrayList<>();
        }

        if(!mVolumeListener.contains(l)){
            mVolumeListener.add(l);
        }
    }
    
    public void removeVolumeListener(onVolumeChange l){
        if(mVolumeListener!=null){
            mVolumeListener.remove(l);
        }
    }

    /**
     * Creates the list on first use and ignores a listener that is already registered.
     */
    public void registerOnPlayerMsg(onPlayerMsgUpdate l){
        if(mListener==null)
        {
            mListener = new ArrayList<>();
        }
        if(!mListener.contains(l))
        {
            mListener.add(l);
        }
    }
    public void removeOnPlayerMsg(onPlayerMsgUpdate l){
        if(mListener!=null&&mListener.contains(l))
            mListener.remove(l);
    }

    /**
     * 通知监听者当前歌曲和播放状态
     */
    public void notifiyPlayerMsg() {
        // Nothing is sent without both listeners and a binder; the current index is also refreshed
        // from the binder here.
        if (mListener != null&&mBinder!=null) {
            boolean isPlay = true;
            HTSongInfo info = mBinder.getCurrentSongInfo();
             String id =info.getId();
            PlayerStatus status = mBinder.getPlaystatus();
            mCurSelectTrackIndex=mBinder.getplayIndex();

            if(status!=PlayerStatus.PLAYER_STAT_PLAYING)
            {
                isPlay=false;
            }

            // lastId starts at "-1", so the first call with any other song id reports a song
            // change; after that a change is reported only when the id differs, while the play
            // state goes out on every call.
            boolean songChanged = !lastId.equals(id);
            for(onPlayerMsgUpdate l :mListener){
                if(songChanged)
                {
                    l.onSongChange(info);
                    Log.d(TAG, "notifiyPlayerMsg: info is "+info);
                }
                l.onPlayStatusChange(isPlay);
            }
            // Stored after all listeners are told, so each listener sees the same changed flag.
            lastId = id;
        }
    }

    /**
     * Id of the song last reported by notifiyPlayerMsg, used to detect a song change.
     */
    String lastId = "-1";

    private void updateBottomMenu() {
        notifiyPlayerMsg();


    }

    /**
     * Sends the handler the position-polling message; with no handler it does nothing.
     */
    public void startGetPosition(){
        if(mHandler!=null){
            mHandler.sendEmptyMessage(MESSAGE_GET_POSITION);
        }
    }

    @Override
    public void setBottomSongInfo(HTSongInfo info) {
        if(mBottomViewHolder!=null)
            mBottomViewHolder.setSongInfo(info);

    }
    private long clickTime=0;


    /**
     * Builds the playlist popup on first use and refreshes its rows on every call; it is shown at
     * the bottom centre of the R.id.main view only when hidden and the activity is not finishing.
     */
    @Override
    public void showBottomPlayList(final List<HTSongInfo> songlist, final int index, final int beginidx, final String currentSongId, final int total) {

        if (mMenuWindow==null) {
            // the bottom bar's list acts through the presenter that asked for it (it holds the player)
            mMenuWindow = new PlayerSongMenulWindow(this, mBasePlayerRepresenter);
        }
        mMenuWindow.refreshSongList(songlist, index, beginidx, currentSongId,total);
        if (!mMenuWindow.isShowing()&&!this.isFinishing()) {
            if (!this.isFinishing())
                mMenuWindow.showAtLocation((View) this.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void setBottomProgress(int position, int progress) {
        if(mBottomViewHolder!=null)
            mBottomViewHolder.setProgress(progress);
    }

    @Override
    public void setBottomPlayState(PlayerStatus status) {
        if(mBottomViewHolder!=null)
            mBottomViewHolder.setStatus(status);
    }

    /**
     * Routes the bottom bar's clicks: the label opens the player without resetting comingCount,
     * and the menu and play buttons go to mBasePlayerRepresenter; other views are ignored.
     */
    class BottomViewClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.player_label:
                    enterPlayer(false);
                    break;

                case R.id.iv_bottom_menu:
                    mBasePlayerRepresenter.showSongMenu();
                    break;

                case R.id.iv_bottom_play:
                    mBasePlayerRepresenter.changePlayState();
                    break;
            }
        }
    }
    /**
     * Clears the handler's queue so no posted device update runs after destroy, then removes the
     * device listener, destroys the favour model and view, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(HTBaseActivity.class,"onDestory ()---->base activity");
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler =null;
        }
        FplayDeviceMng.getInstance().removeListener(listener);
        if(musicPageRepresenter!=null){
            musicPageRepresenter.getMusicPageModel().destory();
            musicPageRepresenter.getMusicPageView().destory();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * These favour calls go through musicPageRepresenter, so they need onCreate to have run
     * setMusicPageModel first.
     */
    void addFavor( IHTMusicData data){
        musicPageRepresenter.addFavor(data);
    }
    void removeFavor(HTFavorInfo info){
        musicPageRepresenter.removeFavor(info);
    }
    void updateFavor(){
        LogUtils.sc(HTBaseActivity.class,"updateFavor!!");
        musicPageRepresenter.updateFavorList();
    }

    void getFavorList(int type){
        musicPageRepresenter.getFavorlist(type);
    }

    /**
     * EventBus delivers on the main thread, so the dialog can be built directly; only
     * LOGIN_EXPIRED is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HTEventMsg msg){
        if(msg.getmMsg() == HTEventMsg.HTMsg.LOGIN_EXPIRED)
        {
            showReloginWindow();
        }
    }
    private void showReloginWindow(){
        // A dialog cannot be shown for a finishing or destroyed activity, so the event is dropped
        // in that case.
        if(!HTBaseActivity.this.isFinishing()&&!HTBaseActivity.this.isDestroyed()) {
            final TipDialog tipDialog = new TipDialog(this, R.style.TipDialog_style);
            tipDialog.setTitle(getString(R.string.login_expired));
            tipDialog.setContent(getString(R.string.login_offsite));
            tipDialog.setConfirm(getString(R.string.relogin));
            // With cancel disabled the dialog is meant to be left through its confirm button.
            tipDialog.setCancleEnable(false);
            tipDialog.setTipDialogListener(new TipDialog.TipDialogOnclickListener() {
                @Override
                public void TipDialogCancleOnclick() {
                    tipDialog.dismiss();
                }

                @Override
                public void TipDialogConfirmOnclick() {
                    tipDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(HTBaseActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from
                    // the login screen cannot return to this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            tipDialog.show();
        }
    }
    /**
     * A first call shows the leave toast and records the time; a second call within 2000 ms sends
     * the user to the home screen without finishing the activity, and a later call just shows the
     * toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            ToastSNS.show(this, R.string.leave);
            clickTime = System.currentTimeMillis();

        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }
}
