/*
 * Shows the songs of one album or song menu in a list under a collapsing header, whose poster is
 * also blurred into the header background and the toolbar scrim. The base class's
 * musicPageRepresenter loads pages and calls back into updateMusicList, setTitle, setPoster and
 * setFavorView, and reaching the bottom of the list asks it for the next page. Tapping a row plays
 * the song through playSong when the saved device is connected, then opens the player. The
 * selector window switches the adapter into a multi-select mode whose checked rows can be favored,
 * played, added to a user or device song menu, or removed over HTTP, and ihtMusicDatas stages the
 * songs handed to the song-menu dialog.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.BaseMsgItem;
import com.telteza.soundbox.bean.DevSonglistAddSongParamBean;
import com.telteza.soundbox.bean.DevSonglistAddSongParamContentBean;
import com.telteza.soundbox.bean.DeviceChannelBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.FavorEditAapter;
import com.telteza.soundbox.ui.window.FavorSingleEditWindow;
import com.telteza.soundbox.ui.window.FavorSongWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.UserSongMenuWindow;
import com.telteza.soundbox.utils.FastBlur;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LineItemDecoration;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.soundbox.view.IMusicDataView;
import com.telteza.soundbox.widget.CircularImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>歌曲列表 </p>
 * <p/>
 */
public class MusicDataListActivity extends BaseMusicDataActivity implements IFavorView, IMusicDataView {

    /**
     * Both fields point at this activity and are used inside network callbacks for toasts and
     * runOnUiThread.
     */
    private Context mcontext = this;
    private Activity mActivity = this;
    /**
     * Created in onCreate before initView, so the scroll listener and the windows can assume it
     * exists.
     */
    private MusicDataAdapter mAdapter;
    /**
     * The view fields below stay null until ButterKnife.inject runs in onCreate and are nulled
     * again by the injector's reset.
     */
    @InjectView(R.id.iv_posterbg)
    ImageView ivPosterbg;
    @InjectView(R.id.iv_poster)
    ImageView ivPoster;
    @InjectView(R.id.btn_favor_album)
    ImageButton btnFavorAlbum;

    @InjectView(R.id.tv_selector)
    TextView tvSelector;
    @InjectView(R.id.rv_music_data)
    RecyclerView rvMusicData;
    @InjectView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @InjectView(R.id.main)
    CoordinatorLayout main;
    @InjectView(R.id.tool_bar_layout)
    CollapsingToolbarLayout toolBarLayout;
    @InjectView(R.id.tool_bar)
    Toolbar toolBar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout SwipeRefresh;
    @InjectView(R.id.tv_loding_tip)
    TextView tvLodingTip;
    @InjectView(R.id.rl_loading)
    RelativeLayout rlLoading;
    @InjectView(R.id.iv_player_status_float_)
    CircularImage ivPlayerStatusFloat;
    @InjectView(R.id.relative_player_)
    RelativeLayout relativePlayer;
    @InjectView(R.id.ibtn_back)
    ImageButton ibtnBack;

    /**
     * Each of these popup windows is created lazily on first use and then reused, keeping its
     * listener and state between showings.
     */
    private FavorSingleEditWindow editWindow;
    private FavorSongWindow selectorWindow;
    private ShareWindow shareWindow;
    private UserSongMenuWindow userSongMenuWindow;
    /**当前歌单 info*/
    HTSongMenuInfo CurrentUSERSongmenuinfo;
    /**
     * Set by setPoster even when the URL is null. It is the fallback image for songs without their
     * own poster when they are sent to a device song list.
     */
    private String currentSongMenuImgUrl = "";
    /**最近播放歌曲id*/
    String lastId = "-1";

    /**
     * Songs staged for the song-menu dialog. The edit window fills it with one song and the
     * multi-select window with the checked songs; the dialog's callbacks read it when a menu is
     * picked, so they always use the latest staging.
     */
    private ArrayList<IHTMusicData> ihtMusicDatas;
    /**
     * Becomes true when the selector window opens and false only when back closes it. While the
     * window is showing, true makes a tap on tvSelector select every row.
     */
    private boolean select_status = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent before the layout is set;
        // solveMengView then refines this for Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // Window flags are set before setContentView so the decor is built with them, and
        // ButterKnife.inject must follow setContentView because it looks up views in the inflated
        // layout.
        solveMengView();
        setContentView(R.layout.music_data_list);
        ButterKnife.inject(this);
        enableBottomView();
        rvMusicData.setLayoutManager(new LinearLayoutManager(this));
        rvMusicData.addItemDecoration(new LineItemDecoration(this));
        rvMusicData.setNestedScrollingEnabled(true);
        mAdapter = new MusicDataAdapter();
        rvMusicData.setAdapter(mAdapter);
        // The adapter starts with an empty list; rows arrive only when the presenter calls
        // updateMusicList.
        mAdapter.notifyDataSetChanged();
        tvLodingTip.setVisibility(View.GONE);
        initView();
    }

    public void solveMengView() {
        // Uses the same API 19 (KitKat) threshold as onCreate, read from the string SDK field.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later the translucent flags are cleared again. The content is laid out
        // under the status bar, which is drawn transparent, so the poster header shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Pull-to-refresh only hides its spinner after 1200 ms and does not reload; loading more pages
     * is driven by the scroll listener instead.
     */
    private void initView() {
        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SwipeRefresh.setRefreshing(false);
                    }
                }, 1200);
            }
        });

        rvMusicData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on each scroll-state change rather than on each scroll step. Reaching
                // the bottom requests the next page and shows the loading row, which
                // updateMusicList hides again.
                if (isSlideToBottom(recyclerView)) {
                    LogUtils.i(MusicDataListActivity.class, "onScrollState to bottom get more data!!");
                    musicPageRepresenter.getMusicData();
                    rlLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Turns on the favor, music-data and player-control models on top of what the base class sets
     * up, so this screen can favor, list and play songs.
     */
    @Override
    public void setMusicPageModel() {
        super.setMusicPageModel();
        musicPageRepresenter.getMusicPageModel().enableFavorModel();
        musicPageRepresenter.getMusicPageModel().enableMusicDataModel();
        musicPageRepresenter.getMusicPageModel().enablePlayerCtrlModel();
    }

    /**
     * Registers this activity as the favor view and the music-data view, so the presenter's favor
     * and list updates reach setFavorView and updateMusicList.
     */
    @Override
    public void setMusicPageView() {
        super.setMusicPageView();
        musicPageRepresenter.getMusicPageView().setFavorView(this);
        musicPageRepresenter.getMusicPageView().setMusicDataView(this);
    }

    /**
     * Handles back, the album favor button and the selector label.
     */
    @OnClick({R.id.ibtn_back, R.id.btn_favor_album, R.id.tv_selector})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                // While multi-select is open, back only leaves it: select_status is reset, the
                // window is closed, and cancleSelectAllSongs unchecks every row and turns select
                // mode off. The activity finishes only when no selector is showing.
                if (selectorWindow != null && selectorWindow.isShowing()) {
                    select_status = false;
                    selectorWindow.dismiss();
                    if (mAdapter != null) mAdapter.cancleSelectAllSongs();
                } else {
                    finish();
                }
                break;
            case R.id.btn_favor_album:
                LogUtils.i(MusicDataListActivity.class, ">>>ChangeFavor");
                HTSongMenuInfo info = musicPageRepresenter.getAlbumInfo();
                if (info != null) {
                    LogUtils.i(MusicDataListActivity.class, ">>>getFavor by info " + info.toString());
                    // The album is looked up among the user's favors by song type and id; no match
                    // means it is added, and an existing entry is removed using that favor record.
                    HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(info.getSongType(), info.getId());
                    if (favorInfo == null) {
                        LogUtils.i(MusicDataListActivity.class, ">>>AddFavor:" + info.getId());
                        addFavor(info);

                    } else {
                        LogUtils.i(MusicDataListActivity.class, ">>>RemoveFavor " + info.getId() + ">>>favorInfo " + favorInfo.toString());
                        removeFavor(favorInfo);
                    }
                } else {
                    ToastSNS.show(this, getString(R.string.motify_error)).show();
                }
                break;
            case R.id.tv_selector:
                showSelectorWindow();
                break;
        }
    }

    /**
     * EventBus delivers every posted object here on the main thread, but only HTSongInfo is acted
     * on, and only by logging it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof HTSongInfo) {
            HTSongInfo htsongInfo = (HTSongInfo) object;
            LogUtils.d(MusicDataListActivity.class, "htsongInfo is " + htsongInfo.toString());
        }
    }

    /**
     * May be called from any thread, so the button or toast update is posted to the UI thread, and
     * nothing is done once the activity is destroyed.
     */
    @Override
    public void setFavorView(final boolean isFavor, final HTFavorInfo info) {
        if (!isDestroyed())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a null info or types 2, 3 and 6 change the album button, which shows
                    // isFavor. Other types only toast.
                    if (info == null || info.type == 2 || info.type == 3 || info.type == 6) {
                        btnFavorAlbum.setSelected(isFavor);
                    } else {
                        ToastSNS.show(MusicDataListActivity.this, isFavor ? getString(R.string.add_favor_success) : getString(R.string.delete_success)).show();
                    }
                }
            });
    }

    @Override
    public void updateFavorlistView(List<HTFavorInfo> favorlist) {

    }

    @Override
    public void notifyFavorStatus(int code, String msg) {

    }

    /**
     * A null title leaves the current title bar text in place.
     */
    @Override
    public void setTitle(String title) {
        if (title != null)
            tvTitleBar.setText(title);
    }

    /**
     * Loads the poster as a bitmap, shows it sharp in ivPoster, then builds a blurred copy off the
     * main thread for the header background and the collapsing toolbar scrim. A null URL or a
     * failed load falls back to setDefaultPoster.
     */
    @Override
    public void setPoster(String url) {
        currentSongMenuImgUrl = url;
        if (url != null) {
            LogUtils.d(MusicDataListActivity.class, "url is :" + url);
            // Glide refuses to start a load for a destroyed activity, so the request is skipped
            // once the screen is gone.
            if (!isDestroyed())
                Glide.with(this)
                        .load(url)
                        .asBitmap()
                        .placeholder(R.drawable.icon_no_pic)
                        .error(R.drawable.icon_no_pic)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                setDefaultPoster();
                                // Returning false leaves Glide's own failure handling in place
                                // after the default poster has been started.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                ivPoster.setImageBitmap(bitmap);
                                Observable
                                        .just(bitmap)
                                        .map(new Func1<Bitmap, Bitmap>() {
                                            @Override
                                            public Bitmap call(Bitmap bitmap) {
                                                // The bitmap is squeezed to 250 by 250 without
                                                // filtering, ignoring its aspect ratio, before
                                                // blurring, so the blur works on a small fixed-size
                                                // image whatever the poster's size.
                                                return FastBlur.blur(Bitmap.createScaledBitmap(bitmap, 250, 250, false), 40, false);
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Bitmap>() {
                                            @Override
                                            public void call(Bitmap bitmap) {
                                                ivPosterbg.setImageBitmap(bitmap);
                                                toolBarLayout.setContentScrim(new BitmapDrawable(bitmap));
                                            }
                                        });
                            }
                        });
        } else {
            LogUtils.i(MusicDataListActivity.class, "url is null");
            setDefaultPoster();
        }
    }

    /**
     * Decodes and blurs the placeholder drawable the same way as a real poster, off the main
     * thread. Only the header background and the scrim change; ivPoster keeps whatever Glide set.
     */
    public void setDefaultPoster() {
        Observable
                .just(R.drawable.icon_no_pic)
                .map(new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        Resources res = getResources();
                        //gen bitmap.
                        Bitmap tmpBitmap = BitmapFactory.decodeResource(res, integer);
                        return FastBlur.blur(Bitmap.createScaledBitmap(tmpBitmap, 250, 250, false), 40, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        ivPosterbg.setImageBitmap(bitmap);
                        toolBarLayout.setContentScrim(new BitmapDrawable(bitmap));
                    }
                });
    }

    /**
     * With isAppend false the list is replaced, as on a first or reset load; with true the page is
     * added after the existing rows. Either way the loading row shown by the scroll listener is
     * hidden.
     */
    @Override
    public void updateMusicList(final List<? extends IHTMusicData> musicList, final boolean isAppend) {
        LogUtils.d(MusicDataListActivity.class, "updateMusicList " + musicList.size());
        if (!isDestroyed())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAppend) mAdapter.clearSonglist();
                    mAdapter.addSonglist(musicList);
                    rlLoading.setVisibility(View.GONE);
                }
            });
    }

    @Override
    public void removeMusicData(IHTMusicData data) {

    }

    @Override
    public void addMusicData(IHTMusicData data) {

    }

    /**
     * Reached both as a music-data view callback and as an EventBus subscriber on the posting
     * thread; both paths go through onSongChange.
     */
    @Override
    @Subscribe
    public void updateSongInfo(final IHTMusicData data) {
        onSongChange(data);
    }

    /**
     * Does nothing for null or for the song already stored in lastId, which starts as "-1". For
     * example, with lastId "-1" a song "abc" updates the highlight and the cover, and a second
     * call with "abc" returns at once.
     */
    private void onSongChange(final IHTMusicData data) {
        LogUtils.d(MusicDataListActivity.class, "current song title " + data);
        if (data != null && !lastId.equals(data.getId())) {
            lastId = data.getId();
            if (mAdapter != null) {
                LogUtils.d(MusicDataListActivity.class, " mAdapter setting --");
                mAdapter.setPlaySongInfo(data);
            } else {
                LogUtils.d(MusicDataListActivity.class, " mAdapter is null ");
            }
            String id = data.getId();
            // The cover URL is resolved through ImageUtils, and its callbacks post to the UI
            // thread, where Glide loads it into the mini player image with a long placeholder
            // drawable for errors.
            ImageUtils.getImg(id, data.getSongType(), data.getSource(), new ImageUtils.OnCallback() {
                @Override
                public void onFailure(String name) {
                    if (!isDestroyed())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivPlayerStatusFloat.setImageResource(R.drawable.icon_no_pic_long);
                            }

                        });
                }

                @Override
                public void onRespons(String name, String singerName, final String imgUrl, String songUrl) {
                    if (!isDestroyed())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(MusicDataListActivity.class, "imgUrl is " + imgUrl);
                                Glide.with(MusicDataListActivity.this)
                                        .load(imgUrl)
                                        .asBitmap()
                                        .placeholder(R.drawable.icon_no_pic_long)
                                        .error(R.drawable.icon_no_pic_long)
                                        .into(ivPlayerStatusFloat);
                            }


                        });
                }

            });
        }

    }

    /**
     * Tapping the mini player bar opens the player screen.
     */
    @OnClick(R.id.relative_player_)
    public void onViewClicked() {
        LogUtils.d(MusicDataListActivity.class, "播放按钮");
        gotoMusicPlayerPage();
    }

    /**
     * A saved device id above zero selects PLAY_TYPE 3, otherwise 2; for example, did 0 sends type
     * 2 and did 57 sends type 3. The device id is passed along as it is.
     */
    private void gotoMusicPlayerPage() {
        Intent intent = new Intent();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        int type = 2;
        if (did > 0) {
            type = 3;
        }
        intent.putExtra("DEVICE_ID", did);
        intent.putExtra("PLAY_TYPE", type);
        intent.setClass(this, MusicPlayerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
    }

    /**
     * True when the visible extent plus the scroll offset reaches the scroll range. For example, a
     * range of 2000 with an extent of 800 is at the bottom once the offset reaches 1200. A list
     * that fits on screen is always at the bottom, and a null view never is.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Reuses one edit window for every row. Its remove item and CurrentUSERSongmenuinfo are
     * refreshed first, then the row's title and favor state are loaded. Song type 5 disables the
     * favor button, and other types show whether the song is already a favor. The window is only
     * shown if it isn't already showing.
     */
    private void showEditWindow(int pos) {
        if (editWindow == null) {
            editWindow = new FavorSingleEditWindow(this, new onEditWindowListener());
        }
        eidtwindowAddItem();
        IHTMusicData data = mAdapter.getMusicSong(pos);
        if (data != null) {
            editWindow.getAapter().setTitle(data.getTitle());
            LogUtils.i(MusicDataListActivity.class, "show window title " + data.getTitle());
            if (data.getSongType() == 5) {
                editWindow.getAapter().setFavorEnable(false);
            } else {
                editWindow.getAapter().setFavorEnable(true);
                editWindow.getAapter().setIsFavor(IHTUserMng.getInstance().findFavor(data.getSongType(), data.getId()) != null);
            }
        }
        editWindow.getWindow().backgroundAlpha(0.5f);
        // Runs even when pos is out of range, so the window can be handed a null song.
        editWindow.getAapter().setMusicData(pos, data);
        if (!editWindow.getWindow().isShowing())
            editWindow.getWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * Also records the album as CurrentUSERSongmenuinfo, which the edit window's remove action
     * later reads. A source of 102 shows the remove-from-list item; a null album leaves the item
     * as it was.
     */
    private void eidtwindowAddItem() {
        CurrentUSERSongmenuinfo = musicPageRepresenter.getAlbumInfo();
        LogUtils.i(MusicDataListActivity.class, "用户歌单 CurrentUSERSongmenuinfo " + CurrentUSERSongmenuinfo);
        if (CurrentUSERSongmenuinfo != null) {
            if (CurrentUSERSongmenuinfo.getSource() == 102) {
                editWindow.setItemViewRemove_visible();
            } else {
                editWindow.setItemViewRemove_gone();
            }
        } else {
            LogUtils.w(MusicDataListActivity.class, "CurrentUSERSongmenuinfo is null");
        }
    }

    /**
     * 分享弹窗
     */
    public void showShareWindow(IHTMusicData data) {
        // The share window is created once, and its content is replaced with this song's URL,
        // title and poster on every call.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(this);
        }
        shareWindow.setShareContent(data.getResUrl(), data.getTitle(), data.getPoster(), 5);
        shareWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Acts as a small state machine on tvSelector. When the window is closed, a tap enters select
     * mode, shows the window and relabels the text to select all. When it is open and
     * select_status is true, a tap checks every row. Otherwise a tap toggles select mode, closes
     * the window and restores the multi-select label.
     */
    public void showSelectorWindow() {
        if (selectorWindow == null) {
            selectorWindow = new FavorSongWindow(this, new onMutilWindowListner(), 0);
        }
        if (selectorWindow.isShowing()) {
            if (select_status) {
                if (mAdapter != null)
                    mAdapter.selectAllSongs();
            } else {
                // setSelectMode toggles the mode, so this branch leaves select mode only because
                // the window being open means the mode is on.
                mAdapter.setSelectMode();
                selectorWindow.dismiss();
                tvSelector.setText("多选");
            }
        } else {
            mAdapter.setSelectMode();
            select_status = true;
            // Nothing is checked yet, so the window starts in its unselected state until a row is
            // ticked.
            selectorWindow.setSelected(false);
            selectorWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            tvSelector.setText("全选");
            HTSongMenuInfo albumInfo = musicPageRepresenter.getAlbumInfo();
            if (albumInfo != null) {
                if (albumInfo.getSource() == 102) {
                    selectorWindow.setItemViewRemove_visible();
                } else {
                    selectorWindow.setItemViewRemove_gone();
                }
            }
        }
    }

    /**
     * Sends a GET with the song menu id and song id filled into the remove API URL. On ret 0 the
     * list is emptied and the presenter's paging is reset, so the menu reloads from its first
     * page. Other ret values and network failures show nothing.
     */
    private void requestRemoveFromUserSongmenu(String musicListId, String musicId) {
        String api = HTApi.USER_SONGMENU_REMOVE_SONG.musicUrl();
        api = XLanvitiaCom.checkUrlKeyValue(api, "musicListId", musicListId);
        api = XLanvitiaCom.checkUrlKeyValue(api, "musicId", musicId);
        LogUtils.i(MusicDataListActivity.class, "api " + api);
        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The callback runs on an OkHttp background thread, so every UI change is posted
                // through runOnUiThread.
                String txtJson = response.body().string();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(txtJson);
                    int ret = jsonObject.optInt("ret");
                    if (ret == 0) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(mActivity, "删除成功");
                                if (mAdapter != null) mAdapter.clearSonglist();
                                musicPageRepresenter.resetRequestDataApi();
                                musicPageRepresenter.getMusicData();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the song-menu dialog once. Its callbacks read ihtMusicDatas when a menu is clicked,
     * so callers must stage the songs before the dialog is opened. Only user-menu and device-menu
     * clicks do anything.
     */
    private void showUserSongMenuListDialog() {
        if (userSongMenuWindow == null) {
            userSongMenuWindow = new UserSongMenuWindow(this, new UserSongMenuWindow.onItemClickListener() {
                @Override
                public void onTopReach(int topidx) {
                }

                @Override
                public void onBottomReach(int toId) {
                }

                @Override
                public void onSongClicked(HTSongMenuInfo songMenuInfo) {
                    addSong2UserSongmenu(ihtMusicDatas, songMenuInfo);
                }

                @Override
                public void onDevSongClicked(DeviceChannelBean deviceBean) {
                    addSongs2DevSongmenu(ihtMusicDatas, deviceBean);
                }

                @Override
                public void onSongRemoveClicked(int pos) {
                }

                @Override
                public void onSongClearClicked() {
                }
            });
        }
        if (!userSongMenuWindow.isShowing() && !isFinishing())
            userSongMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the device part of the request from the saved device id and the picked channel, then
     * sends one POST per song. For example, three staged songs give three requests and three
     * result toasts.
     */
    private void addSongs2DevSongmenu(ArrayList<IHTMusicData> ihtMusicDatas, DeviceChannelBean deviceBean) {
        String url = HTApi.DEVICE_SONGLIST_ADD_API.url();
        DevSonglistAddSongParamBean paramBean = new DevSonglistAddSongParamBean();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(did);
        String devid = deviceInfo.devid;
        int devtypeId = deviceBean.getDevtypeId();
        paramBean.setDevice(new DevSonglistAddSongParamBean.DeviceBean(did, devid, devtypeId));
        int id = deviceBean.getId();
        int orderId = deviceBean.getOrderId();
        String name = deviceBean.getName();
        int maxsong = deviceBean.getMaxsong();
        paramBean.setDevicechannel(new DevSonglistAddSongParamBean.DevicechannelBean(maxsong, devtypeId, name, orderId, id));
        // paramBean is shared across the loop, but addOneSong2Devmenu serializes it before the
        // next song overwrites its song part, so each request body carries its own song.
        for (int i = 0; i < ihtMusicDatas.size(); i++) {
            IHTMusicData musicData = ihtMusicDatas.get(i);
            addOneSong2Devmenu(url, paramBean, id, musicData);
        }
        // Leaves selection mode only if it is still on.
        if (mAdapter.isSelected) mAdapter.setSelectMode();
    }

    /**
     * The song is serialized to a JSON string first and stored as a string inside the outer
     * parameters, which are serialized again. A song without a poster falls back to the current
     * album's poster URL.
     */
    private void addOneSong2Devmenu(String url, DevSonglistAddSongParamBean paramBean, int id, IHTMusicData musicData) {
        DevSonglistAddSongParamContentBean content = new DevSonglistAddSongParamContentBean();
        content.setSongId(musicData.getId());
        content.setResource(musicData.getSource());
        content.setType(musicData.getSongType());
        content.setSingerName(musicData.getSubTitle());
        content.setSongName(musicData.getTitle());
        String imgPoster = musicData.getPoster();
        if (imgPoster == null)
            imgPoster = currentSongMenuImgUrl;
        content.setSongImage(imgPoster);
        LogUtils.d(MusicDataListActivity.class, "img poster is " + musicData.getPoster());
        content.setSongUrl(musicData.getResUrl());
        Gson gson = new Gson();
        String jsonContent = gson.toJson(content);
        LogUtils.d(MusicDataListActivity.class, "json content " + jsonContent);
        paramBean.setDevicechannelsong(new DevSonglistAddSongParamBean.DevicechannelsongBean(jsonContent, id));
        String jsonParam = gson.toJson(paramBean);
        LogUtils.d(MusicDataListActivity.class, " json " + jsonParam + " \n url " + url);
        OkHttpUtils.doPostRequest_(url, jsonParam, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(MusicDataListActivity.class, "IOException  is " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(MusicDataListActivity.this, "添加失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The ret code is read but not used; the server's msg is toasted whatever it says.
                // Transport failures toast the add-failed text instead.
                String string = response.body().string();
                LogUtils.d(MusicDataListActivity.class, "string is " + string);
                JSONObject json = null;
                try {
                    json = new JSONObject(string);
                    json.optInt("ret");
                    final String msg = json.optString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(MusicDataListActivity.this, msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Still called when a user song menu is picked in the dialog. It sends one GET per song, with
     * the menu id, song id and source in the URL, and shows a success toast per song on any
     * response, so three songs give three toasts.
     */
    @Deprecated
    private void addSong2UserSongmenu(List<IHTMusicData> datas, final HTSongMenuInfo songMenuInfo) {
        for (final IHTMusicData data : datas) {
            String api = HTApi.USER_SONGMENU_ADD_SONG.musicUrl();
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicListId", songMenuInfo.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicId", data.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "resource", data.getSource() + "");
            LogUtils.i(MusicDataListActivity.class, "添加歌曲到用户歌单的 api is " + api);
            OkHttpUtils.doGETRequest(api, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i(MusicDataListActivity.class, "IOException  is " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.i(MusicDataListActivity.class, "onResponse api is " + response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(mcontext, "已添加到" + songMenuInfo.getTitle());
                        }
                    });
                }
            });
        }
    }

    /**
     * mSonglist holds the rows, and mSelector maps a row position to its checked state, so checks
     * refer to positions rather than songs. mCurPlaySong holds the song to highlight. isSelected
     * is the select-mode flag, which the activity also reads directly.
     */
    class MusicDataAdapter extends RecyclerView.Adapter<MusicDataAdapter.MusicListViewHolder> implements View.OnClickListener {
        private List<IHTMusicData> mSonglist;
        private Map<Integer, Boolean> mSelector;
        private BaseMsgItem<IHTMusicData> mCurPlaySong;
        private boolean isSelected;

        public MusicDataAdapter() {
            isSelected = false;
            mSonglist = new ArrayList<>();
            mSelector = new HashMap<>();
            mCurPlaySong = new BaseMsgItem<>();
        }

        @Override
        public MusicListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new MusicListViewHolder(LayoutInflater.from(MusicDataListActivity.this).inflate(R.layout.local_song_list_item, parent, false));
        }

        /**
         * The playing row shows the tip icon instead of its number, except in select mode, where
         * the icon is hidden. Other rows show a 1-based number outside select mode, so position 0
         * shows "1". The edit button is hidden and the check button shown only in select mode.
         */
        @Override
        public void onBindViewHolder(MusicListViewHolder holder, final int position) {
            holder.tvTile.setText(mSonglist.get(position).getTitle());
            holder.tvSubtitle.setText(mSonglist.get(position).getSubTitle());
            holder.btnSelector.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            if (mCurPlaySong.getValue() != null && mSonglist.get(position).getId().equals(mCurPlaySong.getValue().getId())) {
                holder.ivTip.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
                holder.tvNumber.setVisibility(View.INVISIBLE);
            } else {
                holder.ivTip.setVisibility(View.INVISIBLE);
                holder.tvNumber.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
                holder.tvNumber.setText("" + (position + 1));
            }
            // A position missing from mSelector counts as unchecked.
            if (mSelector.get(position) != null)
                holder.btnSelector.setSelected(mSelector.get(position));
            else
                holder.btnSelector.setSelected(false);
            holder.btnEdit.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            // The row position goes in the tag of both the row and its edit button, so the shared
            // onClick can tell which row was hit.
            holder.btnEdit.setTag(position);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.btnEdit.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mSonglist.size();
        }

        /**
         * Row taps arrive with the row root's id, matched here as R.id.main; edit taps arrive with
         * the edit button's id.
         */
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.main:
                    // In select mode a tap flips the row's check, with a missing entry becoming
                    // true. The selector window is then told whether anything is checked, and all
                    // rows are redrawn.
                    if (isSelected) {
                        if (mSelector.get(position) == null) {
                            mSelector.put(position, true);
                        } else {
                            mSelector.put(position, !mSelector.get(position));
                        }
                        if (selectorWindow != null)
                            selectorWindow.setSelected(getSelectNum() > 0);
                        notifyDataSetChanged();
                    } else {
                        IHTMusicData ihtMusicData = mSonglist.get(position);
                        String onClickSongId = ihtMusicData.getId();
                        // A different song from lastId is played only when the saved device is
                        // found and connected, then the player opens. Tapping the song already
                        // playing just opens the player.
                        if (lastId.equals("-1") || !lastId.equals(onClickSongId)) {
                            LogUtils.i(MusicDataListActivity.class, "play song item source  " + mSonglist.get(position).getSource());
                            long did = IHTPreferencesUser.getInstance().getMotifyDid();
                            FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(did);
                            if (fplayDevice == null || !fplayDevice.checkConnection()) {
                                showToast("设备不在线");
                            } else {
                                showToast("推送成功");
                                playSong(mSonglist, position);
                                gotoMusicPlayerPage();
                            }
                        } else {
                            gotoMusicPlayerPage();
                        }
                    }
                    break;
                case R.id.ibtn_single_edit:
                    showEditWindow(position);
                    break;
            }
        }

        /**
         * Checks every current position and lets the selector window know that something is now
         * selected, unless the list is empty.
         */
        public void selectAllSongs() {
            for (int i = 0; i < mSonglist.size(); i++) {
                mSelector.put(i, true);
            }
            if (selectorWindow != null)
                selectorWindow.setSelected(getSelectNum() > 0);
            notifyDataSetChanged();
        }

        /**
         * Unchecks every row and then toggles select mode. It expects the mode to be on, as on the
         * back path, so the toggle turns it off and clears mSelector.
         */
        public void cancleSelectAllSongs() {
            for (int i = 0; i < mSonglist.size(); i++) {
                mSelector.put(i, false);
            }
            if (selectorWindow != null)
                selectorWindow.setSelected(getSelectNum() > 0);
            setSelectMode();
            notifyDataSetChanged();
        }

        /**
         * Toggles rather than sets. Leaving select mode drops all checks, so callers must read
         * getSelectedSong before calling it.
         */
        public void setSelectMode() {
            isSelected = !isSelected;
            if (!isSelected) {
                mSelector.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Does not redraw and leaves mSelector as it is. Callers follow it with addSonglist or a
         * reload, which refresh the rows.
         */
        public void clearSonglist() {
            mSonglist.clear();
        }

        /**
         * Counts only entries that are true, so a row checked and then unchecked again counts as
         * zero.
         */
        public int getSelectNum() {
            int cnt = 0;
            for (Map.Entry<Integer, Boolean> entry : mSelector.entrySet()) {
                if (entry.getValue()) {
                    ++cnt;
                }
            }
            return cnt;
        }

        /**
         * Appends after the existing rows; paging relies on this order.
         */
        public void addSonglist(List<? extends IHTMusicData> list) {
            mSonglist.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions, negative ones included, give null instead of throwing.
         */
        public IHTMusicData getMusicSong(int pos) {
            return pos >= 0 && pos < mSonglist.size() ? mSonglist.get(pos) : null;
        }

        /**
         * Follows the HashMap's iteration order over positions, which is not guaranteed to match
         * row order.
         */
        public List<IHTMusicData> getSelectedSong() {
            List<IHTMusicData> mList = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> mPos : mSelector.entrySet()) {
                if (mPos.getValue())
                    mList.add(mSonglist.get(mPos.getKey()));
            }
            return mList;
        }

        /**
         * Always stores the new song, but redraws only when an earlier song and the new one are
         * both present and their id objects are not the same. The first song set, or a null, is
         * stored without a redraw.
         */
        public void setPlaySongInfo(IHTMusicData info) {
            if (info == null || mCurPlaySong.getValue() == null || info.getId() == mCurPlaySong.getValue().getId()) {
                mCurPlaySong.setValue(info);
            } else {
                mCurPlaySong.setValue(info);
                notifyDataSetChanged();
            }
        }

        /**
         * Looks up each row's views once by id so that binding doesn't search the row again.
         */
        class MusicListViewHolder extends RecyclerView.ViewHolder {
            TextView tvTile;
            TextView tvSubtitle;
            ImageButton btnEdit;
            Button btnSelector;
            TextView tvNumber;
            ImageView ivTip;

            public MusicListViewHolder(View itemView) {
                super(itemView);
                tvTile = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
                tvSubtitle = (TextView) itemView.findViewById(R.id.tv_song_infro);
                btnEdit = (ImageButton) itemView.findViewById(R.id.ibtn_single_edit);
                btnSelector = (Button) itemView.findViewById(R.id.btn_selector);
                tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
                ivTip = (ImageView) itemView.findViewById(R.id.iv_tip);
            }
        }
    }

    /**
     * 编辑弹珠按键动作
     */
    class onEditWindowListener implements FavorEditAapter.onItemClick {

        /**
         * A song already in favors is removed through its favor record; anything else, a null song
         * included, goes to addFavor.
         */
        @Override
        public void onFavorClicked(boolean isFavor, IHTMusicData data) {
            if (isFavor && data != null) {
                LogUtils.i(MusicDataListActivity.class, "remove favor");
                removeFavor(IHTUserMng.getInstance().findFavor(data.getSongType(), data.getId()));
            } else {
                LogUtils.i(MusicDataListActivity.class, "add favor");
                addFavor(data);
            }
        }

        /**
         * Stages this single song, replacing any earlier staging, before the song-menu dialog is
         * opened.
         */
        @Override
        public void onAddSongListClicked(IHTMusicData data) {
            if (ihtMusicDatas == null) {
                ihtMusicDatas = new ArrayList<>();
            } else {
                ihtMusicDatas.clear();
            }
            ihtMusicDatas.add(data);
            showUserSongMenuListDialog();

        }

        @Override
        public void onRemoveFromListClicked(IHTMusicData data) {
            // Uses the album stored when the edit window was last opened, not a fresh lookup.
            String musicListId = CurrentUSERSongmenuinfo.getId();
            String musicId = data.getId();
            requestRemoveFromUserSongmenu(musicListId, musicId);
        }

        @Override
        public void onDownloadClicked(IHTMusicData data) {
        }

        @Override
        public void onShareClicked(final IHTMusicData data) {
            showShareWindow(data);
        }

        @Override
        public void onPushSongClicked(int pos) {
        }
    }

    /**
     * 多选弹珠按键动作
     */
    class onMutilWindowListner implements FavorSongWindow.OnMutilEditListener {
        /**
         * Reads the checked songs before setSelectMode is called, because leaving select mode
         * clears the checks. Select mode ends even when nothing was checked.
         */
        @Override
        public void onFavorClicked() {
            LogUtils.i(MusicDataListActivity.class, "onFavorClicked()");
            List<IHTMusicData> selectedSongs = mAdapter.getSelectedSong();
            if (selectedSongs != null && selectedSongs.size() > 0) {
                addFavors(selectedSongs);
            }
            mAdapter.setSelectMode();
        }

        @Override
        public void onDownloadClicked() {
            ToastSNS.show(mActivity, "暂不支持功能");
        }

        @Override
        public void onPlayClicked() {
            // The checked songs are played starting from the first one, in getSelectedSong's
            // order.
            List<IHTMusicData> selectedSong = mAdapter.getSelectedSong();
            LogUtils.d(MusicDataListActivity.class, "selectedSong size  is " + selectedSong.size());
            playSong(selectedSong, 0);
            mAdapter.setSelectMode();
        }

        @Override
        public void onAddToSonglistClicked() {
            if (ihtMusicDatas == null) {
                ihtMusicDatas = new ArrayList<>();
            } else {
                ihtMusicDatas.clear();
            }
            // The checked songs are staged before select mode is turned off, since leaving the
            // mode clears the checks the dialog would need.
            ihtMusicDatas.addAll(mAdapter.getSelectedSong());
            showUserSongMenuListDialog();
            mAdapter.setSelectMode();
        }

        @Override
        public void onRemFromSonglistClicked() {
            ToastSNS.show(mActivity, "歌曲从歌单删除!");
            List<IHTMusicData> datas = mAdapter.getSelectedSong();
            HTSongMenuInfo albumInfo = musicPageRepresenter.getAlbumInfo();
            String musicListId = albumInfo.getId();
            for (int i = 0; i < datas.size(); i++) {
                String musicid = datas.get(i).getId();
                requestRemoveFromUserSongmenu(musicListId, musicid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the selector popup so it is not left attached to the window of a destroyed
        // activity.
        super.onDestroy();
        if (selectorWindow != null) {
            selectorWindow.dismiss();
        }
    }
}
