/*
 * Base fragment that bridges Android lifecycle calls to a shared component manager and builds the
 * title bar and bottom player bar for its subclasses. A subclass passes its root view to one of
 * the setTitle overloads. The chosen mode constant decides which header views are shown and what
 * the back view does. setMusicMenu looks up the player bar views and registers a listener with the
 * host HTBaseActivity. Song changes from that listener flow into setBottomInfo, play-state changes
 * go to setPlayStatus, and taps on the bar call back into the activity. Because the header and
 * player fields stay null until those setup calls, setTvTitle is the only member here that checks
 * for this; the others rely on setup having run.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.OpinionActivity;
import com.telteza.soundbox.ui.activity.onPlayerMsgUpdate;
import com.telteza.soundbox.ui.window.MusicPlayListWindow;
import com.telteza.soundbox.utils.CLog;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends Fragment implements ICubeFragment, MusicPlayListWindow.onListClearClickedListener {
    /**
     * Base for the app's fragments. It maps Android lifecycle calls onto the CUBE callbacks and
     * the shared component manager: onStop marks the components totally invisible, and every
     * resume that follows a stop marks them visible again. It also builds the shared title bar and the
     * bottom player bar.
     */
    private static final String TAG = "BaseFragment";
    /**
     * Mode codes that select a branch in setTitle and changeStytle. The String overload handles 0,
     * 1, 2, 4, 5 and 6, and the int overload handles 0, 1, 2, 3, 8 and 9. Any other code falls to
     * default, so mode 7 only takes effect through changeStytle.
     */
    protected final static int MODE_TEXT = 0;
    protected final static int MODE_RADIOGROUP = 1;
    protected final static int MODE_TEXT_SURE = 2;
    protected final static int MODE_SPOTIFY = 4;
    protected final static int MODE_SPOTIFY_TRACK = 5;
    protected final static int MODE_HOME_HEAD_DEVICE = 6;
    protected final static int MODE_HOME_HEAD_CLOCK_AND_TIMING = 7;
    protected final static int MODE_TOOL_PAGE_HEAD = 8;// 工具界面的标题
    protected final static int MODE_PERSONCENTER_PAGE_HEAD = 9;

    /**
     * Handled only by the int-resource setTitle overload, which also shows the opinion icon.
     */
    protected final static int MODE_TEXT_SETTING = 3;
    public static final String DEVICE_ID = "device_id";
    /**
     * Holds whatever onEnter received and is returned unchanged by getInputData; it is null until
     * onEnter runs.
     */
    private Object mDataIn;

    /**
     * Header views, re-looked-up on every setTitle call; a view stays null when the passed layout
     * lacks its id.
     */
    protected ImageView ivBack;
    protected ImageView ivPersonal;
    protected ImageView ivFindBox;
    protected ImageView ivSetting;

    protected TextView tvSure;
    protected TextView tvDevName;

    protected TextView tvTitle;

    protected RadioButton mRbSpeaker;
    protected RadioButton mRbMusic;
    protected RadioButton mRbThree;
    protected RadioButton mRbFore;
    protected RadioButton mRbClock;
    protected RadioButton mRbTiming;
    private RadioGroup rgTag;
    private RadioGroup rgClockAndTiming;
    private RadioGroup rgSpotify;
    /**
     * When this fragment is destroyed, onDestroy makes this fragment's view visible again, if it
     * still exists.
     */
    public BaseFragment mPreFragment;

    // 复用组件
    private LifeCycleComponentManager mComponentContainer = new LifeCycleComponentManager();
    /**
     * Player bar views, null until setMusicMenu runs.
     */
    private View vBottom;
    private ImageView ivBottomMenu;
    private ImageView ivBottomPlay;
    private ImageView ivBottomPoster;
    private TextView tvBottomName;
    private TextView tvBottomInfo;
    protected TextView tvTitleLeft;

    /**
     * True until the first onResume has finished.
     */
    private boolean mFirstResume = true;
    /**
     * Set by onStop, so that only a resume after a stop restores the components.
     */
    private boolean mStopped = false;
    public boolean isStartAnimation = false;
    /**
     * Refreshed from the host activity each time the play-list popup opens.
     */
    public List<IHTMusicData> songList;
    /**
     * Confirmation dialog for clearing the list, built once on first use and reused afterwards.
     */
    private Dialog mDialog;
    /**
     * Play-list popup, created lazily and kept; its song list is replaced on each show.
     */
    private MusicPlayListWindow menuWindow;
    /**
     * URL of the poster last handed to Glide, so that an unchanged poster is not loaded again.
     */
    private String lastPoster;


    public BaseFragment() {
        // Required empty public constructor
    }

    // CUBE 框架的状态变迁
    @Override
    public void onStop() {
        super.onStop();
        // The flag is set before onLeave so that the next onResume knows a stop happened and calls
        // onBack.
        mStopped = true;
        onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume is skipped because the page has just been entered and was never hidden.
        // A later resume restores the components through onBack only if onStop ran before it.
        if (!mFirstResume && mStopped) {
            // Cleared so that a later pause followed by a resume, with no stop between them, does
            // not call onBack a second time. For example, stop then resume gives one onBack, and
            // pause then resume gives none.
            mStopped = false;
            onBack();
        }
        if (mFirstResume) {
            mFirstResume = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Shows the recorded previous fragment's view again before teardown; nothing happens when
        // there is no previous fragment or its view is gone.
        if (mPreFragment != null && mPreFragment.getView() != null) {
            mPreFragment.getView().setVisibility(View.VISIBLE);
        }
        super.onDestroy();
        // Component cleanup runs after the framework's own onDestroy.
        mComponentContainer.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showStatus(String status) {
        // Logs the simple class name: for example, splitting "a.b.HelpFragment" on dots and taking
        // the last segment gives "HelpFragment".
        String[] seg = getClass().getName().split("\\.");
        CLog.d("cube-lifecycle", "%s %s", seg[seg.length - 1], status);
    }


    /**
     * Returns null when the host is another activity type. getCurrentIdx and the clear-list dialog
     * call this without a null check, so they rely on a MainActivity host.
     */
    public MainActivity getMainActivity() {
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    public HtMainActivity getHtMainActivity() {
        Log.d(TAG, "getHtMainActivity: activity " + getActivity());
        return getActivity() instanceof HtMainActivity ? (HtMainActivity) getActivity() : null;
    }

    public HTBaseActivity getBaseActivity() {
        return getActivity() instanceof HTBaseActivity ? (HTBaseActivity) getActivity() : null;
    }

    // ICubeFragment
    @Override
    public HTBaseActivity getContext() {
        // Unlike getBaseActivity, this casts without an instanceof test, so a host that is not an
        // HTBaseActivity throws ClassCastException; it yields null when the fragment is detached.
        return (HTBaseActivity) getActivity();
    }

    // 返回参数
    public Object getInputData() {
        return mDataIn;
    }

    @Override
    public void onEnter(Object data) {
        mDataIn = data;
    }

    @Override
    public void onLeave() {
        // Reached from onStop, so each stop tells the components they are fully hidden.
        mComponentContainer.onBecomesTotallyInvisible();
    }

    @Override
    public void onBackWithData() {
        // Behaves exactly like onBack.
        mComponentContainer.onBecomesVisibleFromTotallyInvisible();
    }

    @Override
    public boolean processBackPressed() {
        // The base answer is false; subclasses override this to change how a back press is
        // treated.
        return false;
    }

    @Override
    public void onBack() {
        mComponentContainer.onBecomesVisibleFromTotallyInvisible();
    }

    /**
     * String-title variant. It sets the back view's listener unconditionally before the switch.
     * The switch dereferences views without null checks, so the layout must contain every view
     * that the chosen branch touches; for example, MODE_SPOTIFY needs iv_search.
     */
    protected void setTitle(View v, int mode, String title) {
        Log.d("zk", "setTitle mode ------------------->" + mode);
        ivBack = (ImageView) v.findViewById(R.id.iv_song_box_add);
        ivPersonal = (ImageView) v.findViewById(R.id.iv_song_box_setting);
        ivFindBox = (ImageView) v.findViewById(R.id.iv_find_box);
        rgTag = (RadioGroup) v.findViewById(R.id.rg);
        rgClockAndTiming = (RadioGroup) v.findViewById(R.id.rg_clock_timing);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitleLeft = (TextView) v.findViewById(R.id.tv_title_left);
        tvSure = (TextView) v.findViewById(R.id.tv_sure);
        ImageView ivMore = (ImageView) v.findViewById(R.id.iv_more);


        rgSpotify = (RadioGroup) v.findViewById(R.id.rg_spotify);

        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onToolViewItemClick: ivBack----------------");
                    getActivity().onBackPressed();
                }
            });
        }
        mRbSpeaker = (RadioButton) v.findViewById(R.id.rb_speaker);
        mRbMusic = (RadioButton) v.findViewById(R.id.rb_music);
        mRbThree = (RadioButton) v.findViewById(R.id.rb_three);
        mRbFore = (RadioButton) v.findViewById(R.id.rb_fore);
        mRbClock = (RadioButton) v.findViewById(R.id.rb_alarm);
        mRbTiming = (RadioButton) v.findViewById(R.id.rb_timing);
        ImageView ivSearch = (ImageView) v.findViewById(R.id.iv_search);

        // Runs before the switch so that a branch's own rgTag visibility wins. MODE_TEXT ends with
        // the tabs GONE even though changeStytle first shows them. For mode 7 no case matches, so
        // the result from changeStytle stands: tabs hidden and clock group shown.
        changeStytle(mode, v);

        switch (mode) {
            case MODE_TEXT:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title == null ? "" : title);
                break;
            case MODE_RADIOGROUP:
                ivBack.setImageResource(R.drawable.icon_song_box_add);
                ivPersonal.setVisibility(View.VISIBLE);
                rgTag.setVisibility(View.VISIBLE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                break;
            case MODE_TEXT_SURE:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title == null ? "" : title);
                break;
            case MODE_SPOTIFY:
                ivBack.setImageResource(R.drawable.common_icon_back);
                rgTag.setVisibility(View.GONE);
                ivPersonal.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
            case MODE_SPOTIFY_TRACK:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title == null ? "" : title);
                break;
            // The title moves to the left-hand text view. The centred title is set to the same
            // text but made INVISIBLE, so it still takes up its layout space, and the four tab
            // buttons are hidden.
            case MODE_HOME_HEAD_DEVICE:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.VISIBLE);
                ivPersonal.setImageResource(R.mipmap.icon_netconfig_help);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                ivFindBox.setVisibility(View.VISIBLE);
                ivFindBox.setImageResource(R.mipmap.icon_find_box);
                // INVISIBLE rather than GONE keeps the confirm text's slot, so the header layout
                // does not shift.
                tvSure.setVisibility(View.INVISIBLE);
                tvTitleLeft.setVisibility(View.VISIBLE);
                tvTitleLeft.setText(title == null ? "" : title);
                tvTitle.setVisibility(View.INVISIBLE);
                tvTitle.setText(title == null ? "" : title);
                tvTitle.setTextSize(19);
                mRbFore.setVisibility(View.GONE);
                mRbThree.setVisibility(View.GONE);
                mRbMusic.setVisibility(View.GONE);
                mRbSpeaker.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when both radio groups were found in the view. The clock mode shows the clock
     * group and hides the tabs; every other mode hides the clock group and shows the tabs. The
     * switch in setTitle may then override the tab visibility.
     */
    private void changeStytle(int mode, View view) {
        Log.d(TAG, "changeStytle: mode is " + mode + " rgclockandtiming is " + rgClockAndTiming);
        if (rgTag != null && rgClockAndTiming != null) {
            if (mode == MODE_HOME_HEAD_CLOCK_AND_TIMING) {
                rgTag.setVisibility(View.GONE);
                rgClockAndTiming.setVisibility(View.VISIBLE);
                if (rgClockAndTiming != null) {
                    rgClockAndTiming.setVisibility(View.VISIBLE);

                } else {
                    rgClockAndTiming = (RadioGroup) view.findViewById(R.id.rg_clock_timing);
                    rgClockAndTiming.setVisibility(View.VISIBLE);
                }
            } else {
                if (rgClockAndTiming != null) {
                    rgClockAndTiming.setVisibility(View.GONE);

                } else {
                    rgClockAndTiming = (RadioGroup) view.findViewById(R.id.rg_clock_timing);
                    rgClockAndTiming.setVisibility(View.GONE);

                }
                rgClockAndTiming.setVisibility(View.GONE);
                rgTag.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setTitle(View v, int mode, int title, int sure) {
        // The confirm text must exist in the layout, because tvSure is used after setTitle without
        // a null check.
        setTitle(v, mode, title);
        tvSure.setText(sure);
    }

    protected void setTvTitle(String title) {
        // Null-safe, so calling this before setTitle, or with a layout that has no tv_title, does
        // nothing.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置页面标题
     *
     * @param v     view
     * @param mode  标题样式
     * @param title 标题
     */
    protected void setTitle(View v, int mode, int title) {
        // Resource-title variant. It also finds the device-name and settings views, but not the
        // left title or tab buttons. Its back listener is set per branch, so modes 1, 8 and 9
        // leave the back view's click behaviour as the layout gives it.
        Log.d("zk", "setTitle mode ------------------->----->" + mode);
        ivBack = (ImageView) v.findViewById(R.id.iv_song_box_add);
        ivPersonal = (ImageView) v.findViewById(R.id.iv_song_box_setting);
        ivFindBox = (ImageView) v.findViewById(R.id.iv_find_box);
        rgTag = (RadioGroup) v.findViewById(R.id.rg);
        rgClockAndTiming = (RadioGroup) v.findViewById(R.id.rg_clock_timing);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvDevName = (TextView) v.findViewById(R.id.tv_dev_name);
        tvSure = (TextView) v.findViewById(R.id.tv_sure);

        rgSpotify = (RadioGroup) v.findViewById(R.id.rg_spotify);
        ivSetting = (ImageView) v.findViewById(R.id.iv_setting);


        changeStytle(mode, v);

        switch (mode) {
            case MODE_TEXT:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HelpFragment only restores its components through onBack and does not
                        // pop; every other fragment forwards the press to the activity.
                        if (BaseFragment.this instanceof HelpFragment) {
                            onBack();
                        } else if (BaseFragment.this instanceof PersonalFragment) {
                            LogUtils.i(BaseFragment.class, "onbackpressed ");
                            getActivity().onBackPressed();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
                break;
            case MODE_RADIOGROUP:
                ivBack.setImageResource(R.drawable.icon_song_box_add);
                ivPersonal.setVisibility(View.VISIBLE);
                rgTag.setVisibility(View.VISIBLE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                break;
            case MODE_TEXT_SURE:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Components are marked visible again before the activity handles the back
                        // press.
                        onBack();

                        getContext().onBackPressed();
                    }
                });

                break;
            case MODE_TEXT_SETTING:
                ivBack.setImageResource(R.drawable.common_icon_back);
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                ivSetting.setImageResource(R.drawable.iconn_opinion);
                ivSetting.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through getContext, so this branch needs an HTBaseActivity host.
                        onBackPressed();
                    }
                });
                ivSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), OpinionActivity.class));
                    }
                });
                break;
            case MODE_PERSONCENTER_PAGE_HEAD:
                ivPersonal.setVisibility(View.GONE);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivSetting.setVisibility(View.VISIBLE);
                ivSetting.setImageResource(R.drawable.iconn_opinion);
                break;
            case MODE_TOOL_PAGE_HEAD:
                ivPersonal.setVisibility(View.INVISIBLE);
                // The view is kept INVISIBLE so it keeps its space. The selected state is reset,
                // so the icon starts in its unselected state.
                ivPersonal.setImageResource(R.drawable.message_flag);
                ivPersonal.setSelected(false);
                rgTag.setVisibility(View.GONE);
                rgSpotify.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvDevName.setVisibility(View.VISIBLE);
                // The device name starts with a fixed offline label until a subclass updates it.
                tvDevName.setText("设备不在线");
                ivBack.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 设置播放tab栏
     *
     * @param v
     */
    protected void setMusicMenu(View v) {
        // Needs a layout with the player_label view and every bottom-bar id; the click handlers
        // below dereference these views directly.
        vBottom = v.findViewById(R.id.player_label);
        ivBottomMenu = (ImageView) v.findViewById(R.id.iv_bottom_menu);
        ivBottomPlay = (ImageView) v.findViewById(R.id.iv_bottom_play);
        ivBottomPoster = (ImageView) v.findViewById(R.id.iv_bottom_icon);
        tvBottomName = (TextView) v.findViewById(R.id.tv_bottom_name);
        tvBottomInfo = (TextView) v.findViewById(R.id.tv_bottom_info);
        // Registration is skipped when the host is not an HTBaseActivity, so the bar then never
        // updates by itself. The tap handlers still call getBaseActivity.
        if (getBaseActivity() != null) {
            getBaseActivity().registerOnPlayerMsg(new onPlayerMsgUpdate() {

                @Override
                public void onSongChange(HTSongInfo info) {
                    Log.d(TAG, "SONG CHANGE:" + info.toString());
                    setBottomInfo(info);
                }

                @Override
                public void onPlayStatusChange(boolean isPlay) {
                    Log.d(TAG, "onPlayStatusChange: status is " + isPlay);
                    setPlayStatus(isPlay);
                }
            });
        }
        vBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().enterPlayer(false);
            }
        });
        ivBottomPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips first and the new value is sent to the activity; for
                // example, a tap while unselected sends changePlayStatus(true). onPlayStatusChange
                // later sets the state from the player.
                v.setSelected(!v.isSelected());
                getBaseActivity().changePlayStatus(v.isSelected());
            }
        });
        ivBottomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicMenu();
            }
        });
    }

    public int getCurrentIdx() {
        // Requires a MainActivity host.
        return getMainActivity().getCurrentPlayIdx();
    }

    private void showMusicMenu() {
        // The list is fetched on every open, so the popup shows the activity's current queue.
        songList = getBaseActivity().getSongList();
        if (ivBottomMenu != null) {
            if (menuWindow == null) {
                menuWindow = new MusicPlayListWindow(getActivity(), this);
            }
            menuWindow.updateSongList(songList);
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(getActivity(), 1f);
                }
            });
            // Dims the whole window to 0.6 while the popup is open; the dismiss listener set just
            // above restores it to 1.
            backgroundAlpha(getActivity(), 0.6f);

            // Anchors at the activity's R.id.frame view, at the bottom centre with no offset.
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void setBottomInfo(IHTMusicData info) {
        if (info != null) {
            tvBottomName.setText(info.getTitle());
            tvBottomInfo.setText(info.getSubTitle());
            // The poster is loaded when nothing has been loaded yet, or when a non-null poster
            // differs from the last one. For example, "a" then "a" loads once, and "a" then null
            // keeps the old image. A first poster of null leaves lastPoster null, so the next call
            // loads again.
            if ((lastPoster == null) || (info.getPoster() != null && !lastPoster.equals(info.getPoster()))) {
                lastPoster = info.getPoster();
                try {
                    // Exceptions from Glide, such as loading for an activity that is being
                    // destroyed, are printed and ignored, and the previous image stays.
                    Glide.with(getActivity()).load(lastPoster).placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic).into(ivBottomPoster);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no song, the name and info lines show the fixed "none" strings and the poster
            // is left as it was.
            tvBottomName.setText(R.string.none_song);
            tvBottomInfo.setText(R.string.none_song_info);
        }
    }

    @Override
    public void onListClearClicked() {
        // Callback from MusicPlayListWindow when its clear control is pressed.
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // Built only on the first call; later calls just show the same dialog again.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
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
                    // The clear itself is done by MainActivity, and the dialog is dismissed after
                    // that call returns.
                    getMainActivity().deletSongByIdx(0, true);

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

    @Deprecated
    protected void setUserLine(boolean isLine) {
        // Requires an earlier setTitle, because ivPersonal is null before it.
        ivPersonal.setImageResource(isLine ? R.drawable.icon_user_head : R.drawable.icon_user_head_offline);
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the activity's whole window; 1 restores full opacity, and lower
        // values such as 0.6 make it translucent.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void setPlayStatus(boolean isPlaying) {
        // The selected state is the same flag that the play button's tap toggles, so player
        // updates and taps stay in step.
        ivBottomPlay.setSelected(isPlaying);
    }

    protected void onBackPressed() {
        getContext().onBackPressed();
    }

    /**
     * Asks the host to switch to the given fragment class with no input data. onBackComeIng runs
     * afterwards even when there is no HTBaseActivity host.
     */
    protected void BackToFragment(Class fragment) {
        LogUtils.i(BaseFragment.class, "backtofragment --------------" + getBaseActivity());
        if (getBaseActivity() != null) {
            LogUtils.i(BaseFragment.class, "返回到fragment 界面");
            getBaseActivity().goToFragment(fragment, null);
        } else {
            LogUtils.e(BaseFragment.class, "context is null");
        }
        onBackComeIng();
    }

    /**
     * Empty hook that subclasses can override to react after BackToFragment.
     */
    public void onBackComeIng() {

    }

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod(){
        // Hides the keyboard using the decor view's window token; needs an attached activity,
        // because getActivity is used without a check.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ;
        manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0) ;
    }
}
