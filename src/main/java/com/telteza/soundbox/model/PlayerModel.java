/*
 * Connects a music player screen to a bound PlayerService and to the server and device APIs.
 * initPlayerModel stores the service binder, and most methods read playback state or the current
 * device id from it. Favorite toggling, device unbinding and firmware lookups run as asynchronous
 * server requests, and each reports back through onRequestResultListener with a code and a
 * message. The firmware steps must run in order: getCurFirmwareInfo fills mInfoBean,
 * getHardwareLastUrl reads it and stores LastHardwareUpdateUrl, and sendFirmwareUrl2Dev pushes
 * that URL to the device. A background UDP thread reads progress datagrams for the device in
 * mInfoBean until onDestoryUpdateMsgThreadForRecvUDP stops it.
 */
package com.telteza.soundbox.model;

import android.os.Bundle;
import android.util.Log;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.HTDevRequestMannager;
import com.telteza.fplay.device.RequestExc;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTDeviceHardwareLastInfo;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequest;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.DeviceBean;
import com.telteza.soundbox.player.PlayMode;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no playback state of its own apart from the binder. mInfoBean and LastHardwareUpdateUrl
 * are set only inside request callbacks, so they read as null until those requests succeed.
 */
public class PlayerModel implements IPlayerModel {

    /**
     * Shared result callback for the asynchronous operations here. The code is usually an
     * HTStatusCode value or the server's ret or errcode, but changeFavor passes a string resource
     * id for local files, so callers must compare against the exact value each method sends.
     */
    public interface onRequestResultListener{
        void onRequestResult(int code , String msg);
    }

    private String TAG ="PlayerModel.class";

    /**
     * Set only in getCurFirmwareInfo's success callback. getHardwareLastUrl and the UDP receiver
     * thread both read its devid.
     */
    private DeviceBean mInfoBean;
    /**
     * A non-null value means a receiver thread has been started, so
     * onInitUpdateMsgThreadForRecvUDP will not start another until the destroy method clears this
     * field.
     */
    private Thread tUpdateMsg;
    /**
     * Bound by createUdpConn on the receiver thread and closed from the destroy method on the
     * caller's thread. Closing it makes a blocked receive throw, which lets the loop wake up.
     */
    private DatagramSocket mUpdateSocket;
    /**
     * Stays null until getHardwareLastUrl succeeds. sendFirmwareUrl2Dev forwards whatever value is
     * here at the time it is called.
     */
    private String LastHardwareUpdateUrl;
    /**
     * Written on the caller's thread and read by the receiver loop, so it is volatile to make a
     * stop request visible there.
     */
    private volatile boolean isRun;
    private PlayerService.MusicPlayBinder mPlayerBinder;

    @Override
    public void initPlayerModel(Bundle bundle,PlayerService.MusicPlayBinder mBinder) {
        // The binder is stored before the bundle is checked, so binder-based methods still work
        // when the bundle is null or carries no song list.
        this.mPlayerBinder  = mBinder;
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, and the did > 0 test below treats that
            // as "no device to select". Missing int keys likewise give 0, so play type 0 and song
            // index 0 are used.
            long did  = bundle.getLong("DEVICE_ID");
            String jsonSongStr = bundle.getString("SONG_LIST_JSON_STR");
            int resIdx = bundle.getInt("RES_INDEX");
            int playType  = bundle.getInt("PLAY_TYPE");
            int curSongIndex = bundle.getInt("CUR_SONG_INDEX");
            boolean isClearSongList = bundle.getBoolean("IS_CLEAR_SONG_LIST",false);
            if(jsonSongStr == null){
                FplayLog.e("NoSongList");
            }else{
                FplayLog.d("GetSongList:%s",jsonSongStr);
            }
            // The JSON is parsed even when it is null. Only a null parse result skips playback,
            // and then only an error is logged.
            List<HTSongInfo> mSongInfoList = MusicParser.jsonStringToSongList(jsonSongStr);
            if (did > 0) {
                mPlayerBinder.setDevice(playType, did);
            }
            if (mSongInfoList != null) {
                if(isClearSongList)
                    mPlayerBinder.clearPlayList();
                // The songs are copied into a new ArrayList typed by the interface because
                // addPlayListAndPlay takes ArrayList<IHTMusicData>. The cast below is valid
                // because the list was created as an ArrayList.
                List<IHTMusicData> musicDataList = new ArrayList<>();
                musicDataList.addAll(mSongInfoList);
                FplayLog.d("PlaySongIndex:%d\n",curSongIndex);
                addPlayListAndPlay((ArrayList<IHTMusicData>) musicDataList,curSongIndex);
            } else {
                FplayLog.e("SongList is null");
            }
        } else {
            FplayLog.e("Empty Bundle");
        }
    }


    @Override
    public long getDeviceId() {
        // Returns -1 when no binder is set, the same value the UDP loop treats as "device
        // offline".
        return mPlayerBinder != null?mPlayerBinder.getDid(): -1;
    }

    @Override
    public void addPlayListAndPlay(ArrayList<IHTMusicData> songInfoList, int index) {
        if(mPlayerBinder != null){
            FplayLog.d("Start Add Playlist :%d",index);
            mPlayerBinder.clearPlayList();
            mPlayerBinder.addPlayListAndPlay(songInfoList, index);
        }else{
            FplayLog.d("mPlayerBinder is null !!!");
        }
    }

    @Override
    public void removeSongByidx(int idx) {
        if(mPlayerBinder != null){
            mPlayerBinder.remPlayList(idx);
        }

    }

    @Override
    public void playSongByIdx(int idx) {
        if(mPlayerBinder != null){
            mPlayerBinder.startMedia(idx);
        }

    }
    /**
     * 绑定MusicPlayService
     */
    @Override
    @Deprecated
    public void bindPlayerService() { }


    /**
     * 获取MusicPlayService里面的播放列表
     * @param offset ：起始位置
     * @param max ：获取数量
     */

    @Override
    public void getPlayList(int offset,int max,onPlaylistResultListener listener) {
        // Unlike most methods here, this one does not check the binder, so initPlayerModel must
        // have supplied one first. Results arrive asynchronously through the listener.
        mPlayerBinder.getPlayList(offset,max,listener);
    }
    /**
     * 播放和暂停
     */
    @Override
    public void changePlayState() {
        // Only the playing state pauses. Paused, stopped, error and any other state all call
        // resumeMedia.
        if(mPlayerBinder != null){
            PlayerStatus status  =  mPlayerBinder.getPlaystatus();
            if(status == PlayerStatus.PLAYER_STAT_PLAYING){
                mPlayerBinder.pauseMedia();
            }else if(status == PlayerStatus.PLAYER_STAT_PAUSED){
                mPlayerBinder.resumeMedia();
            }else{
                mPlayerBinder.resumeMedia();
            }
        }
    }

    /** 获取播放状态
     */
    @Override
    public PlayerStatus getPlayState() {
        if(mPlayerBinder != null){
            return mPlayerBinder.getPlaystatus();
        }else{
            // Reports an error state rather than null when there is no binder, so callers can
            // switch on the result directly.
            return  PlayerStatus.PLAYER_STAT_ERROR;
        }
    }

    /**
     * 改变播放模式
     */
    @Override
    public void changePlayMode() {
        // Steps to the next PlayMode ordinal and wraps to SINGLE_LOOP once the value would pass
        // RANDOM_LOOP. For example, the mode at RANDOM_LOOP's ordinal becomes SINGLE_LOOP's
        // ordinal. This method also needs a binder to be set.
        int playmode = mPlayerBinder.getPlayMode();
        mPlayerBinder.setPlayMode(playmode+1> PlayMode.RANDOM_LOOP.ordinal() ? PlayMode.SINGLE_LOOP.ordinal() : playmode+1);
    }

    /**
     * 获取播放模式
     */
    @Override
    public PlayMode getPlayMode() {
        PlayMode playMode;
        if(mPlayerBinder != null){
            int mode = mPlayerBinder.getPlayMode();
            // A negative mode from the binder is mapped to index 0, the first PlayMode constant,
            // so the array lookup below does not go below the start of the array.
            if(mode<0)
                mode =0;
            playMode = PlayMode.values()[mode];
        }else{
            playMode  = PlayMode.UNKOWN;
        }
        return playMode;
    }

    /**
     * 下一曲
     */
    @Override
    public void playNext() {
        if(mPlayerBinder != null){
            mPlayerBinder.playNext();
        }
    }

    /**
     * 上一曲
     */
    @Override
    public void playPre() {
        if(mPlayerBinder != null){
            mPlayerBinder.playPre();
        }
    }


    /**
     * 判断当前是否收藏了这首歌
     */
    @Override
    public boolean isFavor(HTSongInfo songInfo) {
        // The result comes only from findFavor on the user manager's cached favorites, matched by
        // song type and id. The two log lines above it query the same cache but do not affect the
        // result. A null song yields false.
        boolean isFavor = false;
        if (songInfo != null) {
            LogUtils.i(MusicPlayerActivity.class, "favor count == " + IHTUserMng.getInstance().getFavorCount());
            LogUtils.i(MusicPlayerActivity.class, "IHTUserMng.getInstance().isFavorMedia(mBinder.getCurrentSongInfo().type, mBinder.getCurrentSongInfo().id)---> " + IHTUserMng.getInstance().isFavorMedia(songInfo.type, songInfo.id));
            HTFavorInfo favorInfo =  IHTUserMng.getInstance().findFavor(songInfo.type,songInfo.id);
            isFavor = favorInfo != null?true:false;
        } else {
            LogUtils.d(MusicPlayerActivity.class, "favor check failed song info is null");
        }
        return isFavor;
    }





    /**
     * 改变收藏列表
     */
    @Override
    public void changeFavor(final onRequestResultListener callback) {
        // Toggles the favorite state of whatever song the binder is playing at call time. A
        // missing song reports REQUEST_FAILD, and a local file reports a string resource id as its
        // code. Neither case sends a request.
        final HTSongInfo songInfo = mPlayerBinder.getCurrentSongInfo();
        if(songInfo == null){

            callback.onRequestResult(HTStatusCode.REQUEST_FAILD.value(),"歌曲为空");
            return;
        }else if (songInfo.type == MusicType.TYPE_LOCAL_FILE){
            callback.onRequestResult(R.string.local_file_can_not_save,"不能收藏本地歌曲");
            return;
        }

        HTFavorRequestBuilder fbuilder = new HTFavorRequestBuilder();
        HTBaseRequest favorRequest;
        // If the song is already a favorite, a remove request is built from its stored favorId.
        // Otherwise an add request is built from the song itself.
        if (isFavor(songInfo)) {
            HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(songInfo.type, songInfo.id);
            LogUtils.i(PlayerModel.class, "isFavor true,删除 HTFavorInfo " + favorInfo.toString());
            favorRequest = fbuilder.createRemoveMusicFavorRequest(favorInfo.favorId);
        } else {
            LogUtils.i(PlayerModel.class, "isFavor false,添加 songInfo " + songInfo.toString());
            favorRequest = fbuilder.createAddMusicFavorRequest(songInfo);
        }

        // Keeps a final reference so the success callback can tell a remove from an add by the
        // request URL.
        final  HTBaseRequest request = favorRequest;
        HTRequestExecutor.getInstance().start(favorRequest, new IHTRequestResult<HTResponse>() {

            @Override
            public void onRequestTimeout() {
                callback.onRequestResult(HTStatusCode.REQUEST_FAILD.value(),"timeout");
            }

            @Override
            public void onRequestSuccess(int errcode, HTResponse requestObj) {

                LogUtils.i(PlayerModel.class,"request url is " + request.getUrl());

                // Only a URL equal to the remove endpoint's music URL counts as a removal. Any
                // other URL is handled as an add.
                if(request.getUrl().equals(HTApi.USER_FAVORITE_REMOVE.musicUrl())){
                    LogUtils.d(PlayerModel.class, "remove");
                    // The favorite is looked up again when the response arrives and removed from
                    // the local cache, so the cache matches the server.
                    HTFavorInfo info = IHTUserMng.getInstance().findFavor(songInfo.getSongType(), songInfo.getId());
                    IHTUserMng.getInstance().removeSingleFavor(info);
                    callback.onRequestResult(requestObj.ret(),"remove");
                }else{
                    LogUtils.d(PlayerModel.class, "add");
                    HTFavorInfo info = new HTFavorInfo();
                    info.musicInfoToFavor(songInfo,requestObj.id());
                    // One local favorite entry is built for each favor id the server returns. Each
                    // entry copies title, poster, id and type from the song and takes the phone's
                    // current time as its timestamp.
                    ArrayList<String> favorids = requestObj.getFavorids();

                    for(int i = 0; i< favorids.size(); i++){
                        HTFavorInfo htFavorInfo = new HTFavorInfo();
                        htFavorInfo.favorId = favorids.get(i);
                        htFavorInfo.title = songInfo.getTitle();
                        htFavorInfo.imgUrl = songInfo.getPoster();
                        htFavorInfo.mediaId = songInfo.getId();
                        htFavorInfo.type = songInfo.getSongType();
                        Date date = new Date();
                        // Formats the timestamp with the device's default time zone and locale,
                        // for example "2024-01-31 18:05:09". A new formatter is made on each loop
                        // pass.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        htFavorInfo.tm = simpleDateFormat.format(date);
                        IHTUserMng.getInstance().addSingleFavor(requestObj.id(),htFavorInfo);
                    }
                    // Reports the server's ret value, not the errcode passed to this callback.
                    callback.onRequestResult(requestObj.ret(),"add");
                }

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                LogUtils.e(PlayerModel.class, "errcode is :" + errcode +" message is :"+ errmsg);
                callback.onRequestResult(errcode,errmsg);
            }
        });
    }


    @Override
    public void reFreshFavorList() {

    }

    /**  解除绑定
     */
    @Override
    public void unBindDevice(final onRequestResultListener callback) {
        // Does nothing and calls no callback when there is no binder or the device id is not
        // positive. The device object is looked up before the request so the success callback can
        // use it later.
        if(mPlayerBinder != null){
            final long did = mPlayerBinder.getDid();
            final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
            LogUtils.i(PlayerModel.class, "unBindDevice did " + did);
            if(did > 0){
                HTBaseRequest request = new HTBaseRequest(HTUserDevices.class);
                request.setUrl(HTApi.DEVICE_UNBIND_API.url());

                Map<String,String> params = new HashMap<>();
                // The server expects the numeric device id as a decimal string under "did".
                params.put("did",""+did);
                request.setParams(params);
                HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTUserDevices>() {
                    @Override
                    public void onRequestTimeout() {

                    }

                    @Override
                    public void onRequestSuccess(int errcode, HTUserDevices request) {

                        // Both the device update command and the result are gated on the callback.
                        // When resetDevice passes null, a successful unbind sends no device
                        // command either.
                        if(callback != null){
                            if(device != null){
                                device.cmdUpdate();
                                LogUtils.i(PlayerModel.class, "cmd action 610");
                            }else{
                                LogUtils.e(PlayerModel.class, "dev is null 发送action 610 失败");
                            }
                            LogUtils.i(PlayerModel.class, "request success " + request.msg());
                            callback.onRequestResult(request.ret(),request.msg());
                        }

                    }

                    @Override
                    public void onRequestError(int errcode, String errmsg) {
                        LogUtils.e(PlayerModel.class, "request  error " + errmsg);
                        if(callback != null){
                            callback.onRequestResult(errcode,errmsg);
                        }
                    }
                });
            }
        }
    }


   /**  获取设备hversion sversion
    */

    @Override
    public void getCurFirmwareInfo(final onRequestResultListener callback) {

        // Falls back to 0 when no binder is set, and that value is then stored in DeviceBean after
        // the cast to int.
        final long finalDid = mPlayerBinder!=null? mPlayerBinder.getDid():0;
        LogUtils.i(PlayerModel.class,"getCurFirmwareInfo()");

        HTBaseRequest devlistRequest = new HTBaseRequest(HTUserDevices.class);
        // Requests the user's whole device list. The raw response is handed to DeviceBean together
        // with the current device id.
        devlistRequest.setUrl(HTApi.USERDEVICE_API.url());

        HTRequestExecutor.getInstance().start(devlistRequest, new IHTRequestResult<HTUserDevices>() {
            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestSuccess(int errcode, HTUserDevices request) {
                List<HTDeviceInfo> deviceInfos= request.deviceInfos;
                // This is the only place mInfoBean is set, so this request must succeed before
                // getHardwareLastUrl or the UDP loop can use the device info.
                mInfoBean = new DeviceBean(request.rawData,(int)(finalDid));
                callback.onRequestResult(errcode,"success");
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                LogUtils.e(PlayerModel.class, "request  error " + errmsg);
                callback.onRequestResult(errcode,errmsg);
            }
        });

    }


    @Override
    public void getHardwareLastUrl(final onRequestResultListener callback) {

        LogUtils.i(PlayerModel.class, "getHardwareLastUrl()");
        // Needs mInfoBean and its devid. If either is null, the method only logs and never calls
        // the callback.
        if (mInfoBean != null) {
            String devid = mInfoBean.devid;
            String hversion = mInfoBean.configs.hversion;
            String sversion = mInfoBean.configs.sversion;
            if (devid != null) {
                HTBaseRequest request = new HTBaseRequest(HTDeviceHardwareLastInfo.class);
                request.setUrl(HTApi.DEVICE_UPDATE_API.url());
                // Sends the device id together with its current hardware and software versions, so
                // the server can return an update URL that fits them.
                request.setMethod(IHTRequest.Method.POST);

                Map<String, String> params = new HashMap<>();
                params.put("devid", devid);
                params.put("hw", hversion);
                params.put("sw", sversion);
                request.setParams(params);
                HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTDeviceHardwareLastInfo>() {
                    @Override
                    public void onRequestTimeout() {

                    }

                    @Override
                    public void onRequestSuccess(int errcode, HTDeviceHardwareLastInfo request) {
                        LastHardwareUpdateUrl = request.getLastHardwareUpdateUrl();
                        LogUtils.i(PlayerModel.class, "data is " + request.msg() + "updateUrl is " + LastHardwareUpdateUrl);
                        // On success the update URL, not a status text, is passed as the message
                        // argument.
                        callback.onRequestResult(errcode,LastHardwareUpdateUrl);
                    }

                    @Override
                    public void onRequestError(int errcode, String errmsg) {
                        LogUtils.e(PlayerModel.class, "request  error " + errmsg);
                        callback.onRequestResult(errcode,errmsg);
                    }
                });
            } else {
                LogUtils.e(PlayerModel.class, "devid is null!!");
            }
        } else {
            LogUtils.e(PlayerModel.class, "mInfoBean is null!!");
        }

    }

    @Override
    public void sendFirmwareUrl2Dev() {
        // Sends the stored URL even when it is still null, because nothing here checks that
        // getHardwareLastUrl has succeeded.
        FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
        LogUtils.i(PlayerModel.class, "send img url is " + LastHardwareUpdateUrl);
        if (device != null) {
            device.cmdUpdateFirmware(LastHardwareUpdateUrl);
        } else {
            LogUtils.e(PlayerModel.class, "sendFirmwareUrl2Dev device is null");
        }
    }

    /**  收到固件更新包报文
     */

    @Override
    public void onInitUpdateMsgThreadForRecvUDP(final int udpPort, final PlayerRepresenter.onCallBackFromUDPListenter onCallBackFromUDPListenter) {
        // The flag is set before the thread check, so calling this again after a destroy starts a
        // fresh loop. If a thread already exists, only the flag changes.
        isRun =true;
        if(tUpdateMsg == null){
            tUpdateMsg = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            //创建用户接收的socket
                            createUdpConn(udpPort);
                            if(mUpdateSocket == null){
                                return;
                            }
                            while(isRun){
                                LogUtils.i(PlayerModel.class,"in while 循环中");
                                // A 256-byte buffer is allocated for each packet, and any longer
                                // datagram is cut to fit it. The text is decoded with the
                                // platform's default charset.
                                byte[] receData = new byte[256];
                                DatagramPacket packet = new DatagramPacket(receData, receData.length);//获取端口里的数据
                                try {
                                    mUpdateSocket.receive(packet);// receive 在收到UDP之前一直阻塞
                                    if (packet.getLength() > 0) {
                                        String str = new String(receData, 0, packet.getLength());
                                        LogUtils.i(PlayerModel.class,"receive DatagramPacket msg-->" + str);
                                        // Expected form: prefix, then fields split by '$' with at
                                        // least five parts. For example "hitinga$AB12$x$2$45%"
                                        // gives the device id AB12, type 2 and percent 45. Packets
                                        // that do not match are ignored without a log.
                                        if(str.startsWith("hitinga")){
                                            String []cmdStr = str.split("\\$");
                                            if(cmdStr.length >= 5){
                                                if(mPlayerBinder.getDid() != -1){
                                                    // Only packets whose device id matches
                                                    // mInfoBean.devid, compared without regard to case,
                                                    // reach the listener.
                                                    if(cmdStr[1].equalsIgnoreCase(mInfoBean.devid)){
                                                        // 百分比取 '%' 之前的部分
                                                        int i=0;
                                                        // Scans for the first '%' in the fifth field. If
                                                        // none is found, i ends at the field's length and
                                                        // the whole field is parsed as the percent.
                                                        for(;i<cmdStr[4].length();i++){
                                                            if((cmdStr[4].charAt(i)) == '%'){
                                                                break;
                                                            }
                                                        }
                                                        // A field that is not numeric throws
                                                        // NumberFormatException. The catch below logs it and
                                                        // the loop goes on to the next packet.
                                                        int percent = Integer.parseInt(cmdStr[4].substring(0,i));
                                                        int type = Integer.parseInt(cmdStr[3]);
                                                        LogUtils.i(PlayerModel.class,"revy udp type " + type  + "percent " + percent );
                                                        onCallBackFromUDPListenter.onCallBackFromUDP(type,percent);
                                                    }
                                                }else{
                                                    LogUtils.e(PlayerModel.class,"did is -1 设备不在线");
                                                }
                                            }
                                        }
                                    }else{
                                        LogUtils.e(PlayerModel.class,"recv packet length is " + packet.getLength());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.e(PlayerModel.class,"exception is " + e.getMessage());
                                }
                            }

                        }
                    }
            );
            tUpdateMsg.start();
        }


    }

    private void createUdpConn(int udpPort) {
        try {
            Log.d(TAG, "startCreateConn udp port is " + udpPort);
            // Binds to the given port on all local addresses. If the port is already in use, a
            // SocketException is thrown and the field keeps its earlier value, normally null.
            mUpdateSocket = new DatagramSocket(udpPort);//监听udpPort指定的端口
            if (mUpdateSocket == null) {
                Log.d(TAG, "mUpdateSocket is null");
            } else {
                Log.d(TAG, "mUpdateSocket created");
            }
        }catch (SocketException e) {
            e.printStackTrace();
            LogUtils.e(PlayerModel.class,"socketexception is " + e.getMessage());
        }
    }

    /**
     * 销毁用户接收的socket 线程
     */

    @Override
    public void onDestoryUpdateMsgThreadForRecvUDP() {
        // Closing the socket first makes a blocked receive throw. Clearing isRun afterwards makes
        // the loop exit on its next check instead of waiting forever for a packet.
        if(mUpdateSocket != null){
            mUpdateSocket.close();
            mUpdateSocket = null;
        }
        if(tUpdateMsg != null){
            isRun  = false;// 一定要设置成false 关闭while循环
            // Interrupt alone would not wake a blocked DatagramSocket.receive, so the socket close
            // above and the flag are what actually stop the thread.
            tUpdateMsg.interrupt();
            tUpdateMsg = null;
        }

    }

    /**
     * 取消定时
     */

    @Override
    public void cmdCancleTimer() {
        // Each device command here looks up the device by the binder's current id at call time.
        // When the device is not found, the command is skipped and only a log entry is written.
        FplayDevice mDevice = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
        if (mDevice != null) {
            mDevice.cmdCloseTimer();
            LogUtils.z(MusicPlayerActivity.class, "cmd 16---");
        } else {
            LogUtils.z(MusicPlayerActivity.class, "cmd 16 mDevice is null");
        }
    }

    /**
     * 小眠
     */

    @Override
    public void cmdTakeNap() {
        FplayDevice mDevice = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
        if (mDevice != null) {
            mDevice.cmdTakeNap();
            LogUtils.z(MusicPlayerActivity.class, "cmd 632---");
        } else {
            LogUtils.z(MusicPlayerActivity.class, "cmd 632 mDevice is null");
        }
    }

    @Override
    public void cmdWakeUp() {
        // Unlike the two commands above, a missing device here is skipped without any log.
        FplayDevice mDevice = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
        if (mDevice != null) {
            mDevice.cmdWakeUp();
        }
    }




    @Override
    public void resetDevice(final onRequestResultListener callback) {
        final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(mPlayerBinder.getDid());
        if (device != null) {
           // The factory reset is queued with the device request manager, keyed by device id and
           // the reset action, rather than sent directly.
           HTDevRequestMannager.getInstance().addRequest(new RequestExc(device.getDevid(),MESSAGE.ACTION_FACTORY_RESET,new RequestExc.RequestFunc(){

               @Override
               public boolean isAlive() {
                   return true;
               }

               @Override
               public boolean doRequest() {
                   // Success is reported as soon as the command is sent, not when the device
                   // confirms the reset.
                   device.cmdFactoryReset();
                   if(callback != null){
                       callback.onRequestResult(HTStatusCode.REQUEST_SUCCESS.value(),"恢复出厂设置!!");
                   }
                   return false;
               }

               @Override
               public void onResult() {

               }
           }));
            // Unbinding starts right after the reset is queued, without waiting for doRequest to
            // run. With a null callback, its result is not reported.
            unBindDevice(null);
        } else {
            LogUtils.e(PlayerModel.class,"resetDevice failure because of device is null");
        }

    }

    @Override
    public void updateDeviceFirmware(onRequestResultListener onRequestResultListener) {

    }

    @Override
    public void releasPlayer() {
        if(mPlayerBinder != null){
            // Releases the player for the binder's current play type.
            mPlayerBinder.releasePlayer(mPlayerBinder.getPlayType());
        }
    }



    @Override
    public void seekMedia(int progress) {
        if(mPlayerBinder != null){
            int duration = mPlayerBinder.getMediaDuration();
            // Progress is taken as a percent of the media duration, in the same units
            // getMediaDuration returns. For example, a duration of 200000 with progress 25 seeks
            // to 200000 * 25 / 100 = 50000. Multiplying before dividing keeps the integer result
            // exact for whole percents.
            mPlayerBinder.seekTo(duration * progress / 100);
            FplayLog.d("Seek t:%d",duration * progress / 100);
        }
    }

    @Override
    public HTSongInfo getCurSong() {
        // Returns null when there is no binder.
        return mPlayerBinder != null?mPlayerBinder.getCurrentSongInfo():null;
    }

    @Override
    public int getCurIndex() throws NullPointerException {
        // There is no binder check here, so callers must make sure initPlayerModel ran first, or
        // catch the declared NullPointerException.
        return mPlayerBinder.getplayIndex();
    }

}
