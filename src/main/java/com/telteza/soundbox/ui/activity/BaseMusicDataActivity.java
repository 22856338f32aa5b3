/*
 * Base screen that binds the player service while it is visible, and passes player updates to an
 * optional bottom bar and song-list popup. All data work is handed to a MusicPageRepresenter.
 * onCreate builds the representer and runs two subclass hooks before handing it the intent extras.
 * onStart binds the service, then asks the representer for music data and page info. When the
 * binding connects, onServicebinded sets up the player control model with the extras and binder
 * and registers the representer as the player callback. onStop unbinds and clears the binder.
 */
package com.telteza.soundbox.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.representer.MusicPageRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PlayerSongMenulWindow;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.BottomViewHolder;
import com.telteza.soundbox.view.IPlayerView;

import java.util.ArrayList;
import java.util.List;

/** 获取数据、更新model的基类
 *
 *  1.绑定播放服务
 *  2.进入到播放页面
 */
public class BaseMusicDataActivity  extends AppCompatActivity  implements IPlayerView {

    /**
     * Set in onServiceConnected and cleared in onStop and onServiceDisconnected. It is null from
     * onStart until the asynchronous connection arrives.
     */
    PlayerService.MusicPlayBinder mBinder;
    /**
     * Non-null only between bindMusicService and onStop. It guards unbindService so only an active
     * binding is released.
     */
    private PlayerConnection conn;

    /**
     * Created lazily on the first showPlayList, reused after that, and dismissed in onDestroy.
     */
    private PlayerSongMenulWindow mMenuWindow;
    /**
     * Stays null unless enableBottomView is called, which is why each IPlayerView setter checks it
     * first.
     */
    BottomViewHolder mBottomViewHolder;

    MusicPageRepresenter musicPageRepresenter;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicPageRepresenter = new MusicPageRepresenter();
        // Both hooks run after the representer exists and before setBundle receives the intent
        // extras.
        setMusicPageModel();
        setMusicPageView();
        musicPageRepresenter.setBundle(getIntent().getExtras());
    }


    /**
     * Empty here; a subclass may override it, and it runs inside onCreate.
     */
    public void setMusicPageModel() {
    }

    public void setMusicPageView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bind request only starts the connection, so getMusicData and setPageInfo run while
        // mBinder may still be null.
        bindMusicService();
        getMusicData();
        setPageInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check makes onStop a no-op when nothing is bound; the next onStart binds again.
        if (conn != null) {
            unbindService(conn);
            conn = null;
            mBinder = null;
        }
    }

    /** 绑定播放服务
     */
    private void bindMusicService() {
        int type;
        // A positive DID selects play type 3, otherwise type 2. For example, a DID of 0 gives type
        // 2.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        if (did > 0) {
            type = 3;
        } else {
            type = 2;
        }
        // The extras go onto the activity's own intent, not the service intent, because
        // onServicebinded later reads DEVICE_ID and PLAY_TYPE from getIntent().getExtras().
        Intent mineIntent = getIntent();
        mineIntent.putExtra("DEVICE_ID", did);
        mineIntent.putExtra("PLAY_TYPE", type);
        Intent serviceIntent = new Intent(this, PlayerService.class);
        conn = new PlayerConnection();
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        LogUtils.i(BaseMusicDataActivity.class,"Start BindService DID:"+did+"Type :"+type);
    }

    class PlayerConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BaseMusicDataActivity.this.mBinder = (PlayerService.MusicPlayBinder) service;
            LogUtils.i(BaseMusicDataActivity.class,"BinderServiceSuccess");
            // The cast yields null only when the service argument is null, and in that case
            // onServicebinded is skipped.
            if (BaseMusicDataActivity.this.mBinder != null) {
                onServicebinded();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared, so conn stays set and onStop still unbinds.
            BaseMusicDataActivity.this.mBinder = null;
            LogUtils.i(BaseMusicDataActivity.class,"BinderFailed");
        }

    }


    /** 底部按钮的点击事件
     */
    class BottomViewClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids other than the three below are ignored.
            switch (view.getId()) {
                case R.id.player_label: {
                    musicPageRepresenter.enterPlayerView();
                    break;
                }
                case R.id.iv_bottom_menu:{
                    musicPageRepresenter.showPlaylist();
                    break;
                }
                case R.id.iv_bottom_play :{
                    musicPageRepresenter.changePlaystate();
                    break;
                }
            }
        }
    }


    /**
     * Must run after the content view is set, since it is given the android.R.id.content view.
     * Until it runs, the bottom-bar setters do nothing.
     */
    void enableBottomView() {
        mBottomViewHolder = new BottomViewHolder(this, findViewById(android.R.id.content), new BottomViewClick());
    }

    /** 初始化播放器信息，
     *  绑定IPlayerView给播放器，
     *  mBinder绑定回调函数
     */
    public void onServicebinded() {
        // Without a player control model nothing is wired: no view link and no player callback, so
        // player updates never reach this screen.
        if (musicPageRepresenter.getMusicPageModel() .getmPlayerCtrlModel() != null) {
            // The model receives the binder before the callback is registered, so it is ready when
            // the first callback arrives.
            musicPageRepresenter.getMusicPageModel().getmPlayerCtrlModel().initPlayerModel(getIntent().getExtras(), mBinder);
            musicPageRepresenter.getMusicPageView().setmPlayerView(BaseMusicDataActivity.this);
            mBinder.setPlayerCallback(musicPageRepresenter);
        }
    }


    @Override
    public void setSongInfo(IHTMusicData data) {
        if (mBottomViewHolder != null) {
            mBottomViewHolder.setSongInfo(data);
        }
    }

    @Override
    public void setDeviceName(String name) {
    }

    //服务取到播放器的进度和时间，通知View，View通知的百分比，显示给播放器
    @Override
    public void setPosition(int position,int progress) {
        // Only the progress value reaches the bottom bar; position is not used here.
        if (mBottomViewHolder != null) {
            mBottomViewHolder.setProgress(progress);
        }
    }


    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setVolume() {
    }

    @Override
    public void setSongPoster(String url) {
        if (mBottomViewHolder != null) {
            mBottomViewHolder.setPoster(url);
        }
    }

    @Override
    public void setSongSingerName(String singerName) {
        if (mBottomViewHolder != null) {
            mBottomViewHolder.setSongSingerName(singerName);
        }
    }


    @Override
    public void showNoNeedUpdateFirmWareDialog() {

    }

    @Override
    public void showNeedUpdateFirmWareDialog() {

    }

    @Override
    public void showUpdatingFirmwareProgressDialog() {

    }


    @Override
    public void back() {
    }

    @Override
    public void backToMainActivity() {
    }

    @Override
    public void onShowUpdateFirmwareResult(int type, int percent) {
    }


    @Override
    public void showPlayList( List<HTSongInfo> songlist, int index, int beginidx,String currentSongId, int total) {

        // Later calls just refresh the list and show the popup again if it was hidden.
        if (mMenuWindow == null) {
            mMenuWindow = new PlayerSongMenulWindow(this, musicPageRepresenter);
        }
        mMenuWindow.refreshSongList(songlist, index, beginidx, currentSongId,total);
        if (!mMenuWindow.isShowing()){
            // Expects a view with id R.id.main in the current layout, and anchors the popup at
            // bottom centre.
            mMenuWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    //刷新播放器以及各个按钮的信息
    @Override
    public void setPlayState(PlayerStatus state) {
        if (mBottomViewHolder != null) {
            mBottomViewHolder.setStatus(state);
        }
    }

    @Override
    public void setPlayMode(PlayMode playMode) {

    }

    @Override
    public void showDeviceMenu() {
    }

    /** 跳转到页面
     * @param toPageTag
     */
    @Override
    public void jumpPage(String toPageTag) {
        // This is a substring match, so any tag containing the text opens the player; a null tag
        // throws NullPointerException.
        if (toPageTag.contains("MusicPlayerActivity")) {
            Intent intent = new Intent();
            intent.setClass(this, MusicPlayerActivity.class);

            long did = IHTPreferencesUser.getInstance().getMotifyDid();

            intent.putExtra("DEVICE_ID", did);
            // The play type is fixed at 3 here, unlike bindMusicService, which picks 2 when the
            // DID is not positive.
            intent.putExtra("PLAY_TYPE", 3);

            startActivity(intent);
            overridePendingTransition(R.anim.music_activity_open,
                    R.anim.music_activity_default_alpha);

        } else {
            LogUtils.i(BaseMusicDataActivity.class,"page not support"+toPageTag);
        }
    }

    @Override
    public void setFavor(boolean isFavor) {
    }

    @Override
    public void resetView() {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void showToast(String message) {
        // No toast is shown once the activity is destroyed, and null messages are dropped.
        if (isDestroyed()){
            return;
        }
        if (message!=null){
            ToastSNS.show(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
        super.onDestroy();
    }


//*****************************************数据加载层**************************************************************************************//

    void addFavor( IHTMusicData data) {
        musicPageRepresenter.addFavor(data);
    }

    void addFavors( List<IHTMusicData> datas) {
        musicPageRepresenter.addFavors(datas);
    }

    void removeFavor(HTFavorInfo data) {
        musicPageRepresenter.removeFavor(data);
    }

    void updateFavor() {
        LogUtils.sc(BaseMusicDataActivity.class,"updateFavor !!");
        musicPageRepresenter.updateFavorList();
    }

    void getFavorList(int type) {
        musicPageRepresenter.getFavorlist(type);
    }

    void getMusicData() {
        musicPageRepresenter.getMusicData();
    }


    void setPageInfo() {
        musicPageRepresenter.setPageInfo();
    }

    void playSong( List<IHTMusicData> datas, int position) {
        // position must be a valid index into datas. The song-info view is updated first, then the
        // whole list is queued and played from that index.
        musicPageRepresenter.getMusicPageView().getMusicDataView().updateSongInfo(datas.get(position));
        // datas must really be an ArrayList, or this cast throws ClassCastException.
        musicPageRepresenter.getMusicPageModel().getmPlayerCtrlModel().addPlayListAndPlay((ArrayList<IHTMusicData>)datas,position);
    }

}
