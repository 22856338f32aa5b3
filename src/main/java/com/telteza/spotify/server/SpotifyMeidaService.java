/*
 * Runs a local HTTP server on a fixed port next to a Spotify SDK player, and plays what that
 * server asks for. The server reports requests through onUriReceived, which posts play or seek
 * messages to mHandler. The player is built only in onBind, when the binding Intent carries an
 * access_token extra. Play requests are held back until onSuccess sets isLoginSuccess. A Wi-Fi and
 * connectivity receiver restarts the server whenever the device's Wi-Fi IP no longer matches the
 * address held by SpotifyShare, and bound clients steer playback through SpotifyPlayBinder.
 */
package com.telteza.spotify.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.WifiConnUtils;
import com.telteza.spotify.api.SpotifyShare;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Connectivity;
import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.PlaybackState;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

public class SpotifyMeidaService extends Service implements onSpotifyRequest, ConnectionStateCallback, Player.NotificationCallback, Player.OperationCallback {

    /**
     * Refreshed from the player, along with mCurrentPlaybackState, on every playback event.
     */
    private Metadata mMetadata;
    private SpotifyPlayer mPlayer;
    private PlaybackState mCurrentPlaybackState;
    private SpotifyPlayBinder mBinder;
    /**
     * Receives the player's audio and is replaced on each player initialization; it holds the
     * duration, position, seek buffer and output method.
     */
    private HTAudioController htAudioController;
    /**
     * Set only in onSuccess; MESSAGE_PLAY_URI keeps retrying until it is true.
     */
    private boolean isLoginSuccess;
    /**
     * Listening port given to SpotifyHttpServer on every start, including restarts.
     */
    private static final int PORT = 52820;

    private static final int MESSAGE_PLAY_URI = 0x0110;
    private static final int MESSAGE_SEEK_POSITION = 0x0111;
    private static final int MESSAGE_GET_POSITION = 0x0112;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that initializes the
     * service, and play and seek requests are handled one at a time there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_PLAY_URI:
                    if(isLoginSuccess) {
                        playUri((String) msg.obj, msg.arg2);
                    }else {
                        // not logged in yet, retry later with the same uri and duration
                        mHandler.removeMessages(MESSAGE_PLAY_URI);
                        // A copy is posted because the handled message is recycled once
                        // handleMessage returns. Removing pending play messages first leaves at
                        // most one retry queued, so a newer request replaces an older waiting one.
                        mHandler.sendMessageDelayed(Message.obtain(msg), 200);
                    }
                    break;
                case MESSAGE_SEEK_POSITION:
                    seekToPosition(msg.arg1);
                    break;
                case MESSAGE_GET_POSITION:
                    // Only re-posts itself every 1200 ms, so once sent it repeats until the
                    // pending messages are removed.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_GET_POSITION, 1200);
                    break;
            }
        }
    };
    private SpotifyHttpServer mServer;
    private WifiChangeRecive mWifiReceiver;
    /**
     * Stops restartHttpServer from starting a second restart while one is in progress.
     */
    private boolean isRestarting;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new SpotifyPlayBinder();
        // Server and receiver start before any client binds, so requests can arrive while mPlayer
        // is still null; playUri and seekToPosition then do nothing.
        startHttpServer();
        registerWifiChange();
    }

    private void registerWifiChange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiReceiver = new WifiChangeRecive();
        registerReceiver(mWifiReceiver, filter);
    }

    private void startHttpServer() {
        mServer = new SpotifyHttpServer(this, PORT);
        mServer.setDaemon(true);
        mServer.start();
        mServer.setOnSpotifyRequest(this);
    }

    private void restartHttpServer() {
        if (!isRestarting) {
            isRestarting = true;
            // The old server is released before a new one is opened on the same PORT.
            mServer.releaseServer();
            startHttpServer();
            isRestarting = false;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver goes first, so a Wi-Fi change cannot start the server again.
        unregisterReceiver(mWifiReceiver);
        mServer.releaseServer();
        Spotify.destroyPlayer(mPlayer);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind Intent with this extra rebuilds the player; binding without it just returns
        // the binder and keeps the current player, or none.
        String accessToken = intent.getStringExtra("access_token");
        LogUtils.d(SpotifyMeidaService.class, "service receive token:" + (accessToken != null));

        if(accessToken != null) {
            // The old player is detached from this service's callbacks and destroyed before a new
            // one is requested.
            releasePlayer();
            initSpotifyPlayer(accessToken);
        }

        return mBinder;
    }

    @Override
    public void onUriReceived(String uri, PlayStatus status, long range, int duration) {
        Log.d("SpotifyDebug", "Uri Received is :" + uri + "duration :" + duration);
        // Only PLAYING and SEEKING are acted on; for any other status the obtained message is
        // never sent.
        Message msg = mHandler.obtainMessage();

        if (status == PlayStatus.PLAYING){
            SpotifyUtils.d("start play...");
            msg.what = MESSAGE_PLAY_URI;
            // The duration travels in arg2 and the URI in obj; the handler defers playback until
            // login succeeds.
            msg.arg2 = duration;
            msg.obj = uri;
            mHandler.sendMessage(msg);
        }else if (status == PlayStatus.SEEKING){
            SpotifyUtils.d("start seek...");
            msg.what = MESSAGE_SEEK_POSITION;
            // The long range is narrowed to int, so values beyond Integer.MAX_VALUE wrap; it
            // reaches the SDK as a millisecond position.
            msg.arg1 = (int)range;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLoggedIn() {
        SpotifyUtils.d(">>>>player login in!!!");
    }

    @Override
    public void onLoggedOut() {
        SpotifyUtils.d(">>>>player login out!!!");
    }

    @Override
    public void onLoginFailed(int i) {
        SpotifyUtils.d(">>>>pl ayer login failed!!!");
    }

    @Override
    public void onTemporaryError() {
        SpotifyUtils.d(">>>>player onTemporaryError!!!");
    }

    @Override
    public void onConnectionMessage(String s) {
        SpotifyUtils.d(">>>>player login failed!!!");
    }

    @Override
    public void onPlaybackEvent(PlayerEvent playerEvent) {
        // Re-reads state and metadata on every event, so later reads reflect the latest track.
        mCurrentPlaybackState = mPlayer.getPlaybackState();
        mMetadata = mPlayer.getMetadata();
        SpotifyUtils.d("Player state: " + mCurrentPlaybackState);
        SpotifyUtils.d("Metadata: " + mMetadata );
    }

    @Override
    public void onPlaybackError(Error error) {
        SpotifyUtils.d("onPlaybackError :" + error.name());
    }

    @Override
    public void onSuccess() {
        isLoginSuccess = true;
        SpotifyUtils.d("Logging success");
    }

    @Override
    public void onError(Error error) {

    }


    private void initSpotifyPlayer(String access_token) {
        SpotifyUtils.d("init SpotifyPlayer");
        // Now we have an access token, we will initialize the SpotifyPlayer with it
        Config playerConfig = new Config(this, access_token,
                "YOUR_SPOTIFY_CLIENT_ID",
                Config.DeviceType.SMARTPHONE);

        SpotifyPlayer.Builder builder = new SpotifyPlayer.Builder(playerConfig);
        htAudioController = new HTAudioController();
        builder.setAudioController(htAudioController);

        // Initialization is asynchronous: mPlayer is assigned only in onInitialized, which is why
        // each use of it checks for null.
        Spotify.getPlayer(builder, this, new SpotifyPlayer.InitializationObserver() {
            @Override
            public void onInitialized(SpotifyPlayer spotifyPlayer) {
                // The player has been initialized
                mPlayer = spotifyPlayer;
                // Reports the current network type to the player, then registers this service for
                // connection and playback notifications.
                mPlayer.setConnectivityStatus(SpotifyMeidaService.this, getNetworkConnectivity(SpotifyMeidaService.this));
                mPlayer.addConnectionStateCallback(SpotifyMeidaService.this);
                mPlayer.addNotificationCallback(SpotifyMeidaService.this);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private Connectivity getNetworkConnectivity(Context context) {
        ConnectivityManager connectivityManager;
        connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A missing or disconnected active network maps to OFFLINE; otherwise the SDK converts the
        // Android network type.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return Connectivity.fromNetworkType(activeNetwork.getType());
        } else {
            return Connectivity.OFFLINE;
        }
    }

    private int getPosition(){
        return htAudioController != null ? htAudioController.getCurPositionPercent() : 0;
    }

    private void releasePlayer() {
        if (mPlayer != null){
            mPlayer.removeConnectionStateCallback(this);
            mPlayer.removeNotificationCallback(this);
            mPlayer.destroy();
        }
    }

    private void playUri(String uri, int duration) {
        if (mPlayer != null){
            SpotifyUtils.d("going to play :" + uri);
            // The requested duration is stored on the controller before playback starts, at the
            // first track and position 0 ms.
            htAudioController.setDurationT(duration);
            mPlayer.playUri(new Player.OperationCallback() {
                @Override
                public void onSuccess() {
                    SpotifyUtils.d("Start playuri success...");
                }

                @Override
                public void onError(Error error) {
                    SpotifyUtils.d("Start playuri false...");
                }
            }, uri, 0, 0);
        }
    }

    private void seekToPosition(final int position) {
        if (mPlayer != null){
            SpotifyUtils.d("position :" + position);
            mPlayer.seekToPosition(new Player.OperationCallback() {
                @Override
                public void onSuccess() {
                    SpotifyUtils.d("seek success");
                    // After a successful seek, the buffered audio is discarded so that pre-seek
                    // data is not output. The controller's position is then set to the target and
                    // WorkerThreadMannager gets SEEK_SUCCESS; on failure it gets SEEK_FAILED.
                    htAudioController.mAudioBuffer.clear();
                    htAudioController.setCurrentPosition(position);
                    WorkerThreadMannager.getInstance().setSeek(PlayStatus.SEEK_SUCCESS);
                }

                @Override
                public void onError(Error error) {
                    SpotifyUtils.d("seek failed");
                    WorkerThreadMannager.getInstance().setSeek(PlayStatus.SEEK_FAILED);
                }
            }, position);
        }
    }

    public class SpotifyPlayBinder extends Binder{
        public void setOutputMethod(HTAudioController.OUTPUT_METHOD outputMethod){
            if (htAudioController != null){
                htAudioController.setOutputMethod(outputMethod);
            }
        }

        public void seekPosition(int progress){
            // The failure log belongs only to this outer check (no player or no metadata); a null
            // current track skips the seek silently.
            if (mPlayer != null && mPlayer.getMetadata() != null){
                Metadata.Track track = mPlayer.getMetadata().currentTrack;
                if (track != null){
                    long totalDuration = track.durationMs;
                    // progress is a percentage of the track length: for a 200000 ms track,
                    // progress 25 gives 200000 * 25 / 100 = 50000 ms, multiplied in long before
                    // the cast.
                    int position = (int)(totalDuration * progress / 100);
                    SpotifyUtils.d("SpotifySeekTo :" + position);
                    mPlayer.seekToPosition(null, position);
                }
            }else
                SpotifyUtils.d("seek failed!!!");
        }

        public void pauseMedia(){
            if (mPlayer != null){
                // Null callbacks here and in resumeMedia mean the outcome is never reported.
                mPlayer.pause(null);
            }
        }

        public void resumeMedia(){
            if (mPlayer != null){
                mPlayer.resume(null);
            }
        }

        public int getPosition(){
            // Whole seconds, truncated: 61500 ms gives 61; 0 when there is no player or playback
            // state.
            return (mPlayer != null && mPlayer.getPlaybackState() != null) ? (int)(mPlayer.getPlaybackState().positionMs / 1000) : 0;
        }
        public int getDuration(){
            if (mPlayer != null && mPlayer.getMetadata() != null){
                Metadata.Track track = mPlayer.getMetadata().currentTrack;
                // Track length in whole seconds, truncated, or 0 when the player, metadata or
                // current track is missing.
                return track != null ? (int)(track.durationMs / 1000) : 0;
            }
            return 0;
        }

        public void playUri(String uri){
            if (mPlayer != null){
                // Unlike the server path, this starts at once, without waiting for login and
                // without setting the controller's duration.
                mPlayer.playUri(null, uri, 0, 0);
            }

        }
    }

    /**
     * 监听网络变化时重启服务器
     */
    class WifiChangeRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on both Wi-Fi state and connectivity broadcasts, but restarts the server only
            // when checkIpchange reports a different address.
            if (checkIpchange()) {
                restartHttpServer();
            }
        }
    }

    private boolean checkIpchange(){
        WifiManager mannager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The int IP is turned into text by WifiConnUtils and compared with the address
        // SpotifyShare holds. A missing stored address counts as a change; a null WifiInfo counts
        // as none.
        WifiInfo info = mannager.getConnectionInfo();
        if (info != null){
            String ip = WifiConnUtils.intToIp(info.getIpAddress());
            String serIp = SpotifyShare.getInstance().getServerAddr();
            LogUtils.d(SpotifyMeidaService.class, "wifi might change : ip is:" + ip + " server ip :" + serIp);
            if (serIp == null || !serIp.equals(ip))
                return true;
        }
        return false;
    }
}
