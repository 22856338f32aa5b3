/*
 * Connects one page's models (favors, music data, player control) to its views. Favor adds and
 * removes go to FavorModel as asynchronous requests; on success the shared IHTUserMng favor cache
 * is updated first and the favor view second, and errors reach the view through notifyFavorStatus.
 * Play-list window events fetch a slice of the play list around an index and redraw it on the main
 * thread. Player-service events push progress, song info and play state to the player view on the
 * main thread, and song changes are also posted on the default EventBus.
 */
package com.telteza.soundbox.representer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.HTUserFavors;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.model.FavorModel;
import com.telteza.soundbox.model.MusicDataModel;
import com.telteza.soundbox.model.MusicPageModel;
import com.telteza.soundbox.model.PlayerModel;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PlayerSongMenulWindow;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.soundbox.view.IMusicDataView;
import com.telteza.soundbox.view.IPlayerView;
import com.telteza.soundbox.view.MusicPageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the play-list window's scroll and click events and the player service's state
 * events, so one instance serves as the listener for each.
 */
public class MusicPageRepresenter implements PlayerSongMenulWindow.onSongMeneMotify, PlayerService.onPlayerStateListener
{
    /**
     * Created with the representer and never replaced, so the sub-models that callers register
     * through getMusicPageModel stay in place for its whole life.
     */
    MusicPageModel mMusicPageModel = new MusicPageModel();
    /**
     * Same lifetime as the model; every callback reads the view it needs from here at the moment
     * it runs, so a view attached later is still reached.
     */
    MusicPageView mMusicPageView = new MusicPageView();

    public MusicPageModel getMusicPageModel() {
        return mMusicPageModel;
    }

    public MusicPageView getMusicPageView() {
        return mMusicPageView;
    }

    /**
     * Poster most recently pushed by setPageInfo; it is null until the first push and lets
     * repeated calls with an unchanged poster skip the view.
     */
    private String lastPoster;

    /**
     * A null item returns at once, and nothing is sent when no FavorModel is set; the outcome
     * arrives only through the callback below.
     */
    public void addFavor(final IHTMusicData data) {
        if (data==null)
        {
            LogUtils.d(MusicPageRepresenter.class, "data null return ");
            return;
        }

        LogUtils.d(MusicPageRepresenter.class,"addFavor");
        FavorModel favorModel = mMusicPageModel.getFavorModel();
        if (favorModel != null) {
            LogUtils.d(MusicPageRepresenter.class,"addFavor 2222222");
            favorModel.addUserFavor(data, new IHTRequestResult<HTResponse>() {
                @Override
                public void onRequestSuccess(int code, HTResponse response) {
                    LogUtils.i(MusicPageRepresenter.class,"onSuccess" + " data " + response.id());
                    IFavorView mView = mMusicPageView.getFavorView();
                    // Entered when a view exists or the request succeeded, so the failure branch
                    // below runs only when mView is non-null.
                    if (mView != null || response.ret()==HTStatusCode.REQUEST_SUCCESS.value()) {
                        if (response.ret()==HTStatusCode.REQUEST_SUCCESS.value())
                        {
                            ArrayList<String> favors =   response.getFavorids();
                            // One HTFavorInfo is built for each favor id the server returns; every
                            // one carries the same title, poster, media id and type, taken from
                            // the single item.
                            for (int j = 0;j < favors.size(); j ++)
                            {
                                final HTFavorInfo info = new HTFavorInfo();
                                info.favorId = favors.get(j);
                                info.title = data.getTitle();
                                info.imgUrl = data.getPoster();
                                info.mediaId = data.getId();
                                info.type = data.getSongType();
                                Date date = new Date();
                                // The stamp is the device's local time as year-month-day
                                // hour:minute:second with a 24-hour clock.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                info.tm = format.format(date);
                                LogUtils.sc(MusicPageRepresenter.class,"add favorid  "+favors.get(j));
                                // The local favor cache is updated only after a successful
                                // response, whether or not a favor view is attached, and before
                                // the view, so a tap on the updated view finds the entry.
                                IHTUserMng.getInstance().addSingleFavor(response.id(),info);
                                if (mView != null)
                                    mView.setFavorView(true,info);
                            }

                        } else {
                            mView.notifyFavorStatus(response.ret(), response.msg());
                        }
                    }
                }

                // A timeout is dropped: neither the cache nor the view is touched.
                @Override
                public void onRequestTimeout() {

                }

                // Transport errors pass the callback code and message straight to the view, if one
                // is attached.
                @Override
                public void onRequestError(int code, String msg) {
                    IFavorView mView = mMusicPageView.getFavorView();
                    if (mView != null) {
                        mView.notifyFavorStatus(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Only null is rejected; an empty list is still sent as a request.
     */
    public void addFavors(final List<IHTMusicData> datas) {
        if (datas==null)
        {
            LogUtils.d(MusicPageRepresenter.class, "data null return ");
            return;
        }

        LogUtils.sc(MusicPageRepresenter.class,"addFavors");
        FavorModel favorModel = mMusicPageModel.getFavorModel();
        if (favorModel != null) {
            LogUtils.sc(MusicPageRepresenter.class,"addFavors 2222222");
            favorModel.addMutilFavor(datas, new IHTRequestResult<HTResponse>() {
                @Override
                public void onRequestSuccess(int code, HTResponse response) {
                    LogUtils.i(MusicPageRepresenter.class,"onSuccess" + " data " + response.id());
                    IFavorView mView = mMusicPageView.getFavorView();
                    if (mView != null || response.ret()==HTStatusCode.REQUEST_SUCCESS.value()) {
                        if (response.ret()==HTStatusCode.REQUEST_SUCCESS.value())
                        {
                            ArrayList<String> favors =   response.getFavorids();
                            LogUtils.sc(MusicPageRepresenter.class, "favors size is " + favors.size());
                            // The j-th returned favor id is paired with datas.get(j), so the
                            // response must list ids in the order of datas and hold no more ids
                            // than datas has entries, or get(j) throws.
                            for (int j = 0;j < favors.size(); j ++)
                            {
                                final HTFavorInfo info = new HTFavorInfo();
                                info.favorId = favors.get(j);
                                IHTMusicData data = datas.get(j);
                                info.title = data.getTitle();
                                info.imgUrl = data.getPoster();
                                info.mediaId = data.getId();
                                info.type = data.getSongType();

                                Date date = new Date();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                info.tm = format.format(date);
                                LogUtils.sc(MusicPageRepresenter.class,"add HTFavorInfo  "+info);
                                IHTUserMng.getInstance().addSingleFavor(response.id(),info);
                                if (mView != null)
                                    mView.setFavorView(true,info);
                            }

                        } else {
                            // Reached only with a view attached, because of the combined check
                            // above.
                            mView.notifyFavorStatus(response.ret(), response.msg());
                        }
                    }
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int code, String msg) {
                    IFavorView mView = mMusicPageView.getFavorView();
                    if (mView != null) {
                        mView.notifyFavorStatus(code, msg);
                    }
                }
            });
        }
    }

    /**
     * A null favorInfo, or a missing FavorModel, means no request is made.
     */
    public void removeFavor(final HTFavorInfo favorInfo)
    {
        if (favorInfo != null) {
            FavorModel favorModel = mMusicPageModel.getFavorModel();
            if (favorModel != null) {
                favorModel.removeUserFavor(favorInfo, new IHTRequestResult<HTResponse>() {
                    @Override
                    public void onRequestSuccess(int code, HTResponse response) {

                        IFavorView mView = mMusicPageView.getFavorView();
                        if (mView != null || response.ret()==HTStatusCode.REQUEST_SUCCESS.value()) {
                            if (response.ret()==HTStatusCode.REQUEST_SUCCESS.value())
                            {
                                // The cache entry is dropped before the view is told, the same
                                // order as in the add paths.
                                IHTUserMng.getInstance().removeSingleFavor(favorInfo);
                                if (mView != null)
                                    mView.setFavorView(false,favorInfo);
                            } else {
                                // Reports the callback code, not response.ret(), together with the
                                // server message.
                                mView.notifyFavorStatus(code, response.msg());
                            }
                        }
                    }

                    @Override
                    public void onRequestTimeout() {

                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        IFavorView mView = mMusicPageView.getFavorView();
                        if (mView != null) {
                            mView.notifyFavorStatus(code, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null or empty list returns without a request, unlike addFavors, which sends an empty list.
     */
    public void removeFavors(final List<HTFavorInfo> favorInfos) {
        if (favorInfos == null || favorInfos.isEmpty()) {

            return;
        }

        FavorModel favorModel = mMusicPageModel.getFavorModel();
        if (favorModel != null) {

            favorModel.removeMutilFavor(favorInfos, new IHTRequestResult<HTResponse>() {
                @Override
                public void onRequestSuccess(int code, HTResponse response) {

                    IFavorView mView = mMusicPageView.getFavorView();
                    if (mView != null || response.ret()==HTStatusCode.REQUEST_SUCCESS.value()) {
                        if (response.ret()==HTStatusCode.REQUEST_SUCCESS.value())
                        {
                            // On success every item passed in is removed locally, whatever the
                            // response lists, and the view gets one setFavorView(false, ...) per
                            // item.
                            for (int j = 0;j < favorInfos.size(); j++)
                            {
                                HTFavorInfo info = favorInfos.get(j);
                                LogUtils.sc(MusicPageRepresenter.class, "remove item " + info.getTitle());
                                IHTUserMng.getInstance().removeSingleFavor(info);
                                if (mView != null)
                                    mView.setFavorView(false, info);
                            }
                            // After the per-item updates the success code and message are passed
                            // on as well, so the view also learns that the whole batch finished.
                            if (mView != null)
                                mView.notifyFavorStatus(response.ret(),response.msg());
                        } else {
                            mView.notifyFavorStatus(code, response.msg());
                        }
                    }
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int code, String msg) {
                    IFavorView mView = mMusicPageView.getFavorView();
                    if (mView != null) {
                        mView.notifyFavorStatus(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Null when no MusicDataModel is set, or when none has been given page info by setBundle.
     */
    public HTSongMenuInfo getAlbumInfo(){
        return mMusicPageModel.getMusicDataModel() != null ? mMusicPageModel.getMusicDataModel().getPageInfo() : null;
    }

    /**
     * Refreshes the favor list from the server; on success the view receives only the
     * UPDATE_MUSIC_LIST code with an empty message, not the data. Errors and timeouts are dropped.
     */
    public void updateFavorList() {
        FavorModel favorModel = mMusicPageModel.getFavorModel();
        if (favorModel != null) {

            favorModel.updateFavor(new IHTRequestResult<HTUserFavors>() {
                @Override
                public void onRequestSuccess(int code, HTUserFavors response) {
                    if(response.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                        IFavorView mView = mMusicPageView.getFavorView();
                        if(mView != null){
                            mView.notifyFavorStatus(HTStatusCode.UPDATE_MUSIC_LIST.value(),"");
                        }
                    }
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int code, String msg) {

                }
            });
        }
    }

    /**
     * Synchronous: getUserFavor fills the fresh list passed in, with flag forwarded unchanged, and
     * the view receives the list even if it stays empty.
     */
    public void getFavorlist(int flag)
    {
        FavorModel favorModel = mMusicPageModel.getFavorModel();
        if (favorModel != null)
        {
            List<HTFavorInfo> lists = new ArrayList<HTFavorInfo>();
            favorModel.getUserFavor(flag,lists);
            IFavorView mView = mMusicPageView.getFavorView();
            if (mView != null)
            {
                mView.updateFavorlistView(lists);
            }
        }
    }

    /**
     * Resets the request parameters held by the MusicDataModel; without a data model it does
     * nothing.
     */
    public void resetRequestDataApi(){
        MusicDataModel dataModel = mMusicPageModel.getMusicDataModel();
        if(dataModel != null)
            dataModel.resetRequestParamData();
    }

    /**
     * Each result is passed to the music data view with true as the second argument; that view is
     * not null-checked, so one must be attached before data arrives. Timeouts are dropped.
     */
    public void getMusicData(){
        MusicDataModel dataModel = mMusicPageModel.getMusicDataModel();
        if(dataModel != null){
            dataModel.getMusicData(new MusicDataModel.onMusicDataResult() {
                @Override
                public void onMusicDataGet(int mtype, List<? extends IHTMusicData> configs) {
                    mMusicPageView.getMusicDataView().updateMusicList(configs, true);
                }

                @Override
                public void onTimeout(int mtype, String err) {
                }
            });
        }
    }

    /**
     * Expects the "musicinfo" extra to be a JSON object string. If parsing throws, the stack trace
     * is printed and the unfilled HTSongMenuInfo is still stored as the page info.
     */
    public void setBundle(Bundle bundle)
    {
        if (bundle != null) {

            HTSongMenuInfo info = new HTSongMenuInfo();
            String musicinfo =  bundle.getString("musicinfo");
            LogUtils.i(MusicPageRepresenter.class, "requeset musicInfo is  " + musicinfo);
            try {
                info.parseSimpleJson(new JSONObject(musicinfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.i(MusicPageRepresenter.class, ">>>>>getExtra");
            MusicDataModel dataModel = mMusicPageModel.getMusicDataModel();
            if (dataModel != null) {
                dataModel.setPageInfo(info);
            }

        }
    }

    /**
     * Pushes the page info from setBundle to the views: the poster only when it differs from
     * lastPoster, the title only when non-null, and the favor state every time.
     */
    public  void setPageInfo()
    {
        HTSongMenuInfo pageinfo = getAlbumInfo();
        if (pageinfo != null)
        {
            // Example: the first call sees lastPoster null and sets the poster; a second call with
            // the same poster skips setPoster.
            if (lastPoster == null || ! lastPoster.equals(pageinfo.getPoster()))
            {
                mMusicPageView.getMusicDataView().setPoster(pageinfo.getPoster());
                lastPoster = pageinfo.getPoster();
            }
            if (pageinfo.getTitle() != null)
            {
                mMusicPageView.getMusicDataView().setTitle(pageinfo.getTitle());
            }
            // The favor cache is looked up by song type and id; a null result marks the page as
            // not favored and passes the null info along.
            HTFavorInfo favorifno = IHTUserMng.getInstance().findFavor(pageinfo.getSongType(),pageinfo.getId());
            mMusicPageView.getFavorView().setFavorView(favorifno != null,favorifno);
        }
    }

    public void addMusicsAndPlay(List<IHTMusicData> mDatas,int curIndex)
    {
    }

    /**
     * Toggles play and pause through the player control model; the model must be set, as it is not
     * null-checked.
     */
    public void changePlaystate(){
        PlayerModel playModel = getMusicPageModel().getmPlayerCtrlModel();
        playModel.changePlayState();

    }

    /**
     * Opens the play list at the current song, asking for the 10 entries that start there.
     */
    public void showPlaylist()
    {
        int curpos = mMusicPageModel.getmPlayerCtrlModel().getCurIndex();
        getPlayListAndShow(curpos,10);
    }

    /**
     * The list is first shown with null entries, start -1 and total 0, then refilled when the
     * asynchronous fetch returns. A negative length, as sent by onTopReach, asks for entries
     * before index.
     */
    private void getPlayListAndShow(int index,int length)
    {
        final PlayerModel playerModel = mMusicPageModel.getmPlayerCtrlModel();
        mMusicPageView.getmPlayerView().showPlayList(null, playerModel.getCurIndex(), -1, playerModel.getCurSong().id,0);
        mMusicPageModel.getmPlayerCtrlModel().getPlayList(index, length, new onPlaylistResultListener() {
            @Override
            public void onPlaylistGet(final List<HTSongInfo> ret, final int startidx,final int total) {

                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        mMusicPageView.getmPlayerView().showPlayList(ret, playerModel.getCurIndex(), startidx, playerModel.getCurSong().id,total);
                    }
                });
            }

            // A timeout or busy reply leaves the placeholder list from the first showPlayList call
            // on screen.
            @Override
            public void onTimeout() {

            }

            @Override
            public void onBusy() {

            }
        });
    }

    /**
     * Scrolling to the top fetches the 10 entries before topidx, shown by the negative length.
     */
    @Override
    public void onTopReach(int topidx) {
        FplayLog.d("TopReach :%d",topidx);
        getPlayListAndShow(topidx,-10);
    }

    /**
     * Scrolling to the bottom fetches the 10 entries after bottomid.
     */
    @Override
    public void onBottomReach(int bottomid) {
        getPlayListAndShow(bottomid,10);
    }

    @Override
    public void onSongClicked(int index) {
        mMusicPageModel.getmPlayerCtrlModel().playSongByIdx(index);
    }

    @Override
    public void onSongRemoveClicked(int index) {
        mMusicPageModel.getmPlayerCtrlModel().removeSongByidx(index);
    }

    /**
     * Clearing the whole list is sent to the player model as removal of index -1.
     */
    @Override
    public void onSongClearClicked() {
        mMusicPageModel.getmPlayerCtrlModel().removeSongByidx(-1);
    }

    /**
     * Progress is a whole percentage, e.g. curpos 45 of total 180 gives 4500 / 180 = 25. A total
     * of 0 or less skips the update, so no division by zero happens.
     */
    @Override
    public void onPositionChange(int curpos, int total) {
        if (total > 0) {
            int progress = (curpos  * 100) / total;
            mMusicPageView.getmPlayerView().setPosition(curpos, progress);
        }

    }

    /**
     * A non-null song is posted on the default EventBus; a null one is not, but it is still passed
     * to the views.
     */
    @Override
    public void onSongChange(HTSongInfo info) {
        if(info!=null) {
            EventBus.getDefault().post(info);
        }
        // The views are captured when this is called, so a posted update reaches these views even
        // if the page's views change before it runs.
        final IPlayerView playerView = mMusicPageView.getmPlayerView();
        final IMusicDataView dataView = mMusicPageView.getMusicDataView();

        if (playerView!=null) {
            // On the main thread the views are updated at once; from any other thread the update
            // is posted to the main looper, so the views are always touched on the UI thread.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                playerView.setSongInfo(info);
                if (dataView != null)
                    dataView.updateSongInfo(info);
            }
            else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        playerView.setSongInfo(info);
                        if (dataView != null)
                            dataView.updateSongInfo(info);
                    }
                });
            }
        }
    }

    @Override
    public void onPlaylistChange() {

    }

    @Override
    public void onVolumeChange() {

    }

    /**
     * Always posted to the main looper, even when called on it, and the player view is looked up
     * only when the post runs; playmode is not used.
     */
    @Override
    public void onStatusChange(final PlayerStatus status, PlayMode playmode) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                IPlayerView iPlayerView = mMusicPageView.getmPlayerView();
                if (iPlayerView != null)
                {
                    iPlayerView.setPlayState(status);
                }

            }
        });
    }

    @Override
    public void onReciveUdpFromDev(String udpPort) {

    }

    /**
     * Asks the player view to switch to MusicPlayerActivity, identified by its class name; without
     * a player view nothing happens.
     */
    public void enterPlayerView()
    {
        IPlayerView iPlayerView = mMusicPageView.getmPlayerView();
        if(iPlayerView != null) {
            iPlayerView.jumpPage(MusicPlayerActivity.class.getName());
        }
    }
}
