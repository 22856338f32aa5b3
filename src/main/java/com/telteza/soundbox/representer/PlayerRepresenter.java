/*
 * Mediates between the player screens and the player model: taps, menu picks and seek gestures go
 * to the model, and state the player or device reports comes back to whichever views are attached.
 * Player, device and auth callbacks may arrive off the main thread, so most view updates are first
 * posted to the main looper. The views are held both as typed fields (mPlayerView, mBottomView)
 * and as currentView, which picks the target for play-state, menu and song updates. initPlayer
 * supplies the activity context that position and poster updates need, registIView chooses the
 * view, and destory releases the player and device listener. Firmware upgrade runs in steps: fetch
 * info, confirm the update URL, send it to the device, then follow progress over a UDP port that
 * the device reports.
 */
package com.telteza.soundbox.representer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.OnFplayDeviceMng;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.model.AuthorizeType;
import com.telteza.soundbox.model.DuerAuthorizeModel;
import com.telteza.soundbox.model.IAuthroizeResult;
import com.telteza.soundbox.model.IPlayerModel;
import com.telteza.soundbox.model.IVoiceAuthModel;
import com.telteza.soundbox.model.PlayerModel;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.utils.ImageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PlayerSongMenulWindow;
import com.telteza.soundbox.view.IBottomView;
import com.telteza.soundbox.view.IPlayerView;
import com.telteza.soundbox.view.IVoiceAuthView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements five callback roles: player state, song-menu window, seek bar, device manager and
 * authorization result.
 */
public class PlayerRepresenter implements PlayerService.onPlayerStateListener, PlayerSongMenulWindow.onSongMeneMotify, SeekBar.OnSeekBarChangeListener, OnFplayDeviceMng, IAuthroizeResult {

    /**
     * Set by initPlayer and cleared by destory; onPositionChange casts it to HTBaseActivity and
     * updateSongImage casts it to Activity, so it must be an activity whenever it is set.
     */
    private Context mContext;

    private IPlayerModel mPlayerModel;

    private IPlayerView mPlayerView;

    private IBottomView mBottomView;

    /**
     * Created lazily by getInstance with the no-argument constructor, so views attach later
     * through registIView.
     */
    private static PlayerRepresenter mInstance = null;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; it is public so other code can
     * read it.
     */
    public boolean mIsSeekBarPressed = false;

    /**
     * The last object passed to registIView. changePlayState, showSongMenu and onSongChange use it
     * to choose which view type to update. Position and status updates go through the typed fields
     * instead.
     */
    private Object currentView = null;

    /**
     * Id of the last song whose poster was requested. It is "-1" at start and after resetData, so
     * the next onSongChange always refreshes.
     */
    private String lastSongId = "-1";

    /**
     * Page size for playlist fetches. showSongMenu and onBottomReach pass it as is, and onTopReach
     * passes it negated.
     */
    private static final int DEFALUT_MAX_SIZE = 10;

    /**
     * Progress from the user's drag during the current touch, or -1 if the user has not dragged
     * since the touch began.
     */
    private int draggedProgress = -1;

    private IVoiceAuthView mAuthoriseView;

    /**
     * Only enableAuthoriseModel assigns this, and only for DUER_OS; otherwise it keeps its earlier
     * value, which may be null.
     */
    private IVoiceAuthModel mAuthoriseModel;

    /**
     * Registers with the device manager so OnFplayDeviceUpdate receives device events; destory
     * removes the registration.
     */
    public PlayerRepresenter() {
        mPlayerModel = new PlayerModel();
        FplayDeviceMng.getInstance().registerListener(this);
    }

    /**
     * Sets both typed view fields but leaves currentView null, so the currentView-based methods
     * update nothing until registIView is called.
     */
    public PlayerRepresenter(IPlayerView mPlayerView, IBottomView mBottomView) {
        this.mPlayerView = mPlayerView;
        this.mBottomView = mBottomView;
        mPlayerModel = new PlayerModel();
        FplayDeviceMng.getInstance().registerListener(this);
    }

    /**
     * Double-checked locking: the second null test stops two threads that both passed the first
     * test from each building an instance.
     */
    public static PlayerRepresenter getInstance() {
        if (mInstance == null) {
            synchronized (PlayerRepresenter.class) {
                if (mInstance == null)
                    mInstance = new PlayerRepresenter();
            }
        }
        return mInstance;
    }

    /**
     * An object that is an IPlayerView is stored only as the player view, even if it is also an
     * IBottomView. The field of the other type keeps its earlier value.
     */
    public void registIView(Object mPlayerView) {
        currentView = mPlayerView;
        if (mPlayerView instanceof IPlayerView) {
            this.mPlayerView = (IPlayerView) mPlayerView;
        } else if (mPlayerView instanceof IBottomView) {
            this.mBottomView = (IBottomView) mPlayerView;
        }
    }

    /**
     * Clears only currentView and the bottom view. mPlayerView stays set and keeps receiving
     * position, status and favorite updates.
     */
    public void unregistIView() {
        currentView = null;
        this.mBottomView = null;
    }

    /**
     * The model gets the bundle and service binder first. The context stored next enables the
     * position and poster callbacks, which do nothing while it is null.
     */
    public void initPlayer(Context context, Bundle bundle, PlayerService.MusicPlayBinder musicPlayBinder) {
        mPlayerModel.initPlayerModel(bundle, musicPlayBinder);
        mContext = context;
    }

    public void setmAuthoriseView(IVoiceAuthView mAuthoriseView) {
        this.mAuthoriseView = mAuthoriseView;
    }

    /**
     * The model changes mode first, so getPlayMode returns the new mode to show.
     */
    public void changePlayMode() {
        mPlayerModel.changePlayMode();
        if (this.mPlayerView != null) {
            this.mPlayerView.setPlayMode(mPlayerModel.getPlayMode());
        }
    }

    /**
     * Only the view type held in currentView is refreshed. With no registered view, the state
     * still changes in the model.
     */
    public void changePlayState() {
        mPlayerModel.changePlayState();
        if (this.currentView instanceof IPlayerView) {
            IPlayerView mPlayerView = (IPlayerView) this.currentView;
            mPlayerView.setPlayState(mPlayerModel.getPlayState());
        } else if (this.currentView instanceof IBottomView) {
            IBottomView mBottomView = (IBottomView) this.currentView;
            mBottomView.setBottomPlayState(mPlayerModel.getPlayState());
        }
    }

    public void playPre() {
        mPlayerModel.playPre();
    }

    public void playNext() {
        mPlayerModel.playNext();
    }

    /**
     * Requests DEFALUT_MAX_SIZE entries starting at the current index. The catch covers only a
     * NullPointerException thrown while making the request; the posted runnable runs later,
     * outside the try.
     */
    public void showSongMenu() {
        try {
            mPlayerModel.getPlayList(mPlayerModel.getCurIndex(), DEFALUT_MAX_SIZE, new onPlaylistResultListener() {

                @Override
                public void onPlaylistGet(final List<HTSongInfo> songlist, final int startidx, final int total) {
                    // The listener may be called off the main thread, so the view update is posted
                    // to the main looper.
                    android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // currentView is read when the runnable runs, not when the request was
                            // made, so whichever view is registered at that point gets the list.
                            if (currentView instanceof IPlayerView) {
                                IPlayerView mPlayerView = (IPlayerView) currentView;
                                mPlayerView.showPlayList(songlist, mPlayerModel.getCurIndex(),
                                        startidx, mPlayerModel.getCurSong().id, total);
                            } else if (currentView instanceof IBottomView) {
                                IBottomView mBottomView = (IBottomView) currentView;

                                mBottomView.showBottomPlayList(songlist, mPlayerModel.getCurIndex(), startidx, mPlayerModel.getCurSong().id, total);
                            }
                        }
                    });

                }

                // On a timeout or busy reply the menu is simply not shown.
                @Override
                public void onTimeout() {

                }

                @Override
                public void onBusy() {

                }
            });
        } catch (NullPointerException e) {

            LogUtils.e(PlayerRepresenter.class, "first pararm :" + e.getMessage());

        }
    }

    /**
     * The model toggles the current song's favorite state. On success the reply text chooses the
     * icon: text containing "remove" clears it, text containing "add" sets it, and both reload the
     * favorite list. A success reply with neither word changes nothing. A failure shows the text
     * as a toast.
     */
    public void favor() {
        mPlayerModel.changeFavor(new PlayerModel.onRequestResultListener() {

            @Override
            public void onRequestResult(int code, String msg) {

                LogUtils.z(PlayerRepresenter.class, "msg is " + msg);

                if (HTStatusCode.checkRespones(null, code)) {

                    LogUtils.z(PlayerRepresenter.class, mPlayerModel.getCurSong().toString());
                    // 更新前端图标

                    if (msg.contains("remove")) {

                        if (mPlayerView != null)
                            mPlayerView.setFavor(false);

                        LogUtils.z(PlayerRepresenter.class, "remove ");

                        mPlayerModel.reFreshFavorList();
                    } else if (msg.contains("add")) {
                        if (mPlayerView != null) {
                            LogUtils.z(PlayerRepresenter.class, "update view ");
                            mPlayerView.setFavor(true);
                        }

                        LogUtils.z(PlayerRepresenter.class, "add ");

                        mPlayerModel.reFreshFavorList();
                    }

                } else {
                    if (mPlayerView != null)
                        mPlayerView.showToast(msg);
                }
            }
        });
    }

    public void showDeviceMenu() {
        if (mPlayerView != null) {
            mPlayerView.showDeviceMenu();
        }


    }

    /**
     * Nulling mContext stops later position and poster callbacks from touching the activity. The
     * model's UDP receive thread is shut down last.
     */
    public void destory() {
        mPlayerModel.releasPlayer();
        FplayDeviceMng.getInstance().removeListener(this);
        mContext = null;
        mPlayerModel.onDestoryUpdateMsgThreadForRecvUDP();
    }

    /**
     * The reply code is not checked: any reply shows its message and returns to the main activity.
     */
    public void unBindDevice() {
        mPlayerModel.unBindDevice(new PlayerModel.onRequestResultListener() {

            @Override
            public void onRequestResult(int code, String msg) {
                FplayLog.d("unBindDeviceSuccess " + msg);
                if (mPlayerView != null) {
                    mPlayerView.showToast(msg);
                    mPlayerView.backToMainActivity();
                }
            }
        });
    }

    /**
     * A toast appears only when the reply code passes checkRespones and the message is non-null.
     */
    public void resetDevice() {
        mPlayerModel.resetDevice(new PlayerModel.onRequestResultListener() {

            @Override
            public void onRequestResult(int code, String msg) {
                if (HTStatusCode.checkRespones(null, code)) {
                    if (msg != null) {
                        if (mPlayerView != null) {
                            mPlayerView.showToast(msg);
                        }
                    }
                }
            }
        });
    }

    public void rmSongByIdx(int idx) {
        mPlayerModel.removeSongByidx(idx);
    }

    /**
     * Passes index -1 to the same model call that rmSongByIdx uses for a single song.
     */
    public void clearSongList() {
        mPlayerModel.removeSongByidx(-1);
    }

    public void playSongByIdx(int idx) {
        mPlayerModel.playSongByIdx(idx);
    }

    /**
     * Looks up the user's device record by the model's device id. Returns NONE if the model is
     * null or no record is found.
     */
    private AuthorizeType getAuthorizeType() {
        if (this.mPlayerModel != null) {
            LogUtils.i(PlayerRepresenter.class, "did " + mPlayerModel.getDeviceId());

            HTDeviceInfo mDeviceInfo = IHTUserMng.getInstance().getUserDeviceById(mPlayerModel.getDeviceId());

            if (mDeviceInfo != null) {
                LogUtils.i(PlayerRepresenter.class, "Device :" + mDeviceInfo.dname);
                return mDeviceInfo.getAuthroizse();
            }
        }

        return AuthorizeType.NONE;
    }

    public void startAuthorize() {
        if (mAuthoriseModel != null) {
            mAuthoriseModel.init();
        }
    }

    /**
     * Only DUER_OS creates a new auth model. AMZZON and NONE leave mAuthoriseModel as it was.
     * isAuthorized is never set to true here, so the view first shows the type as not authorized,
     * and onSuccess later reports the real result.
     */
    public void enableAuthoriseModel() {

        LogUtils.d(PlayerRepresenter.class, "enableAuthoriseModel--");

        AuthorizeType mType = getAuthorizeType();

        boolean isAuthorized = false;

        if (mType == AuthorizeType.AMZZON) {
            // no authorize model is created for AMZZON
        } else if (mType == AuthorizeType.DUER_OS) {
            mAuthoriseModel = new DuerAuthorizeModel();
        }

        LogUtils.i(PlayerRepresenter.class, "AuthorizeType" + mType.name());

        if (mAuthoriseModel != null) {
            // The device is looked up with the same device id used for the auth type, so the model
            // is bound to the device on screen.
            FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerModel.getDeviceId());
            mAuthoriseModel.setDevice(device);
        }

        if (mAuthoriseView != null) {
            mAuthoriseView.updateAuthState(mType, isAuthorized);
        }

    }

    public IVoiceAuthModel getVoiceModel() {
        return mAuthoriseModel;
    }

    /**
     * Updates the view directly when already on the main thread and posts otherwise. The auth type
     * shown is read from mAuthoriseModel at that moment.
     */
    @Override
    public void onSuccess(final boolean isAuthorize) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mAuthoriseView != null) {
                mAuthoriseView.updateAuthState(mAuthoriseModel.getAuthType(), isAuthorize);
            }
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAuthoriseView != null)
                        mAuthoriseView.updateAuthState(mAuthoriseModel.getAuthType(), isAuthorize);
                }
            });
        }


    }

    /**
     * Only the message is used. A null message shows nothing, and the two codes are ignored.
     */
    @Override
    public void onError(int responseCode, int code, final String errmsg) {

        if (errmsg != null) {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (mAuthoriseView != null)
                    mAuthoriseView.onAuthorizeMsg(errmsg);
            } else {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAuthoriseView != null)
                            mAuthoriseView.onAuthorizeMsg(errmsg);
                    }
                });
            }
        }
    }

    /**
     * Progress is a whole percentage: position 45000 with duration 180000 gives 45000*100/180000 =
     * 25. A duration of zero or less skips the update, which also avoids dividing by zero. Both
     * views get the same values.
     */
    @Override
    public void onPositionChange(final int position, final int duration) {
        if (mContext != null) {
            ((HTBaseActivity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (duration > 0) {
                        final int progress = position * 100 / duration;
                        if (mPlayerView != null) {
                            mPlayerView.setPosition(position, progress);
                            mPlayerView.setDuration(duration);
                        }

                        if (mBottomView != null) {
                            mBottomView.setBottomProgress(position, progress);
                        }
                    }
                }
            });

        }

    }

    /**
     * Resetting the id makes the next onSongChange fetch the poster even if the song is unchanged.
     */
    public void resetData() {
        lastSongId = "-1";
    }

    /**
     * The song is posted to EventBus on the calling thread before any view work. On the main
     * thread, the player view fetches the poster only for a new id, the bottom view gets the info
     * directly, and finally the favorite icon is set.
     */
    @Override
    public void onSongChange(final HTSongInfo songInfo) {

        if (songInfo != null) {
            EventBus.getDefault().post(songInfo);
        }

        android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (songInfo != null) {
                    if (currentView instanceof IPlayerView) {
                        IPlayerView mPlayerView = (IPlayerView) currentView;
                        LogUtils.i(PlayerRepresenter.class, "lastSongId is " + lastSongId + " songInfo " + songInfo.toString());
                        // Songs whose resource is 4 refresh even when the id repeats. A repeated
                        // id otherwise returns here, which also skips the favorite update below.
                        if (songInfo != null && songInfo.resource != 4 && songInfo.id.equals(lastSongId)) {
                            // 同一首歌曲就不用刷新了
                            return;
                        } else {
                            lastSongId = songInfo.id;
                            updateSongImage(songInfo);
                        }


                    } else if (currentView instanceof IBottomView) {
                        IBottomView mBottomView = (IBottomView) currentView;
                        mBottomView.setBottomSongInfo(songInfo);
                    }

                    if (mPlayerView != null)
                        mPlayerView.setFavor(mPlayerModel.isFavor(songInfo));
                } else {
                    FplayLog.e("Update Song is null");
                }


            }
        });
    }

    /**
     * Asks ImageUtils for the song's poster and details. On failure, the poster is cleared and the
     * song's existing info is shown. On a response, the poster URL is applied, and if a name came
     * back, the song's name, singer and compose fields are overwritten and a resource parsed from
     * songUrl is added before the song is shown.
     */
    private void updateSongImage(final HTSongInfo songInfo) {

        LogUtils.i(PlayerRepresenter.class, "updateSongImage()" + songInfo.id);
        ImageUtils.getImg(String.valueOf(songInfo.id), songInfo.getSongType(), songInfo.getSource(),
                new ImageUtils.OnCallback() {

                    @Override
                    public void onFailure(String imgUrl) {

                        // Both callbacks first check that the activity exists and is not
                        // finishing. The failure path posts to the UI thread; the response path
                        // calls the view directly.
                        if (mContext != null && !((Activity)mContext).isFinishing()) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mPlayerView != null) {
                                        mPlayerView.setSongPoster(null);
                                        mPlayerView.setSongInfo(songInfo);
                                    }
                                }

                            });
                        }


                    }

                    @Override
                    public void onRespons(String name, String singerName, String imgUrl, String songUrl) {

                        if (mContext != null && !((Activity)mContext).isFinishing()) {
                            if (mPlayerView != null) {
                                mPlayerView.setSongPoster(imgUrl);
                                if (name != null) {
                                    songInfo.name = name;
                                    songInfo.singer = singerName;
                                    songInfo.compose = imgUrl;
                                    MusicResourceInfo aResInfo = new MusicResourceInfo();
                                    aResInfo.parse(songUrl);
                                    songInfo.addReses(aResInfo);
                                    mPlayerView.setSongInfo(songInfo);
                                }

                            }

                        }


                    }

                });
    }

    @Override
    public void onPlaylistChange() {

    }

    @Override
    public void onVolumeChange() {

    }

    /**
     * The player view updates only for a non-null status. The bottom view receives the status even
     * when it is null.
     */
    @Override
    public void onStatusChange(PlayerStatus statu, PlayMode mode) {
        if (mPlayerView != null && statu != null) { // 避免空指针
            mPlayerView.setPlayState(statu);
            mPlayerView.setPlayMode(mode);
        }

        if (mBottomView != null) {
            mBottomView.setBottomPlayState(statu);
        }

    }

    /**
     * Loads a page around topidx with the negated page size. Like onBottomReach, it shows the
     * result only in mPlayerView, never in the bottom view.
     */
    @Override
    public void onTopReach(int topidx) {
        FplayLog.d("TopReach :%d", topidx);
        mPlayerModel.getPlayList(topidx, -DEFALUT_MAX_SIZE, new onPlaylistResultListener() {

            @Override
            public void onPlaylistGet(final List<HTSongInfo> songlist, final int startidx, final int total) {
                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayerView != null) {
                            mPlayerView.showPlayList(songlist, mPlayerModel.getCurIndex(), startidx, mPlayerModel.getCurSong().id, total);
                        }
                    }
                });

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onBusy() {

            }
        });
    }

    @Override
    public void onBottomReach(int bottomidx) {
        FplayLog.d("BottomReach:%d", bottomidx);
        mPlayerModel.getPlayList(bottomidx, DEFALUT_MAX_SIZE, new onPlaylistResultListener() {

            @Override
            public void onPlaylistGet(final List<HTSongInfo> songlist, final int startidx, final int total) {
                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayerView != null) {
                            mPlayerView.showPlayList(songlist, mPlayerModel.getCurIndex(), startidx, mPlayerModel.getCurSong().id, total);
                        }
                    }
                });

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onBusy() {

            }
        });
    }

    @Override
    public void onSongClicked(int idx) {

        playSongByIdx(idx);

    }

    @Override
    public void onSongRemoveClicked(int idx) {
        rmSongByIdx(idx);
    }

    @Override
    public void onSongClearClicked() {
        // the screen asks first; its yes clears the whole list
        if (mContext instanceof HTBaseActivity) {
            ((HTBaseActivity) mContext).showConfirmDialog();
        } else {
            // Reached when mContext is not an HTBaseActivity, including while it is null, so the
            // list is cleared with no confirmation.
            clearSongList();
        }
    }

    /**
     * Only user moves are recorded, so progress set by position updates never counts as a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            draggedProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsSeekBarPressed = true;

        // Cleared at touch start so a drag from an earlier gesture cannot trigger a seek.
        draggedProgress = -1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsSeekBarPressed = false;

        // draggedProgress is -1 unless the user dragged during this touch, so a tap without movement
        // sends no seek. The value sent is the bar's own progress, a percentage on the same 0–100
        // scale that onPositionChange feeds the views.
        if (draggedProgress >= 0 && draggedProgress <= 100) {

            mPlayerModel.seekMedia(seekBar.getProgress());

        }

        // Cleared again so the next touch starts with no recorded drag.
        draggedProgress = -1;
    }

    /**
     * The model's device id, which is also used to filter device events and to look up the auth
     * type.
     */
    public long getDeviceId() {
        return mPlayerModel.getDeviceId();
    }

    /**
     * Events for other devices are only logged. For this device, only a disconnect (badd false)
     * resets the player view, on the main thread; an add is just logged.
     */
    @Override
    public void OnFplayDeviceUpdate(long did, ConnectionType conntype, boolean badd, FplayDevice fdev) {
        if (did == mPlayerModel.getDeviceId()) {
            Log.e("FplayOffline", "badd " + badd);
            if (!badd) //disconnecyed
            {
                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (mPlayerView != null) {
                            mPlayerView.resetView();
                        }

                    }
                });


            }
        } else {
            Log.e("FplayOffline", "did " + did + " no match " + mPlayerModel.getDeviceId());

        }
    }


    //升级固件部分
    public void getCurFirmwareInfo() {

        // Fetches the current firmware info first, and only on success asks for the latest upgrade
        // URL. A reply of "No upgrade info!" (any case) shows the no-update dialog; any other
        // reply is stored as lastFirmwareUrl and shows the update dialog. The final log runs
        // whatever the code.
        mPlayerModel.getCurFirmwareInfo(new PlayerModel.onRequestResultListener() {
            @Override
            public void onRequestResult(int code, String msg) {

                if (HTStatusCode.checkRespones(null, code)) {
                    mPlayerModel.getHardwareLastUrl(new PlayerModel.onRequestResultListener() {
                        @Override
                        public void onRequestResult(int code, String msg) {

                            LogUtils.i(PlayerRepresenter.class,"code " + code +" msg is ::" + msg);

                            if(msg.equalsIgnoreCase("No upgrade info!")){
                                LogUtils.i(PlayerRepresenter.class,"showNoNeedUpdateFirmWareDialog ");
                                mPlayerView.showNoNeedUpdateFirmWareDialog();
                            }else{
                                lastFirmwareUrl = msg;

                                LogUtils.i(PlayerRepresenter.class, "imgUrl is " + lastFirmwareUrl);

                                // 显示对话框
                                mPlayerView.showNeedUpdateFirmWareDialog();
                            }

                        }
                    });
                }

                LogUtils.i(PlayerRepresenter.class, "getCurFirmwareInfo() msg=" + msg);
            }
        });
    }//获取当前固件信息

    /**
     * Set only by getCurFirmwareInfo. sendFirmwareUrl2Dev refuses to send while it is empty or
     * null.
     */
    String lastFirmwareUrl;

    /**
     * The model call takes no URL argument; the stored URL acts only as the gate and is logged
     * when it blocks the send.
     */
    public void sendFirmwareUrl2Dev() {

        if (!TextUtils.isEmpty(lastFirmwareUrl)) {
            mPlayerView.showToast(mContext.getString(R.string.request_update));
            mPlayerModel.sendFirmwareUrl2Dev();
        } else {
            LogUtils.e(PlayerRepresenter.class, "lastFirmwareUrl is " + lastFirmwareUrl + "无法升级");
        }
    }//发送固件地址给设备

    public IPlayerModel getPlayerModel() {
        return mPlayerModel;
    }

    /**
     * The port text goes through Integer.valueOf, so a non-numeric value throws
     * NumberFormatException before anything starts. Progress callbacks from the receive thread
     * reach the view without switching threads, and the progress dialog opens right after the
     * thread starts.
     */
    @Override
    public void onReciveUdpFromDev(String udpPort) {

        LogUtils.i(PlayerRepresenter.class, "onReciveUdpFromDev " + udpPort + " 只要602有回调就可以了,之后就可以通过port创建udp包");

        mPlayerModel.onInitUpdateMsgThreadForRecvUDP(Integer.valueOf(udpPort), new onCallBackFromUDPListenter() {

            @Override
            public void onCallBackFromUDP(int type, int persent) {
                mPlayerView.onShowUpdateFirmwareResult(type, persent);
            }
        });

        mPlayerView.showUpdatingFirmwareProgressDialog();

    }//接受到信息可以显示进度条

    /**
     * Carries the type and percent from the UDP thread unchanged to onShowUpdateFirmwareResult.
     */
    public interface onCallBackFromUDPListenter {

        void onCallBackFromUDP(int type, int persent);

    }

    /**
     * The timer, wake and nap commands pass straight to the model with no view update.
     */
    public void cmdCancleTimer() {
        mPlayerModel.cmdCancleTimer();
    }

    public void cmdWakeUp() {
        mPlayerModel.cmdWakeUp();
    }

    public void cmdTakeNap() {
        mPlayerModel.cmdTakeNap();
    }
}
