/*
 * Runs a bound Android service that owns the active music player (a remote device player or the
 * phone's local player), an optional parked previous player, and the playback notification.
 * Clients bind, receive MusicPlayBinder, and drive playback, playlists, queries and the visualizer
 * through it, while Spotify tracks are also forwarded to a Spotify binder that clients hand in.
 * Players report back by posting messages to mPlayMsgHandler, which refreshes the notification and
 * forwards song, status, position, playlist and UDP-port events to the one listener set on the
 * binder. Notification buttons, audio-focus changes and phone-call states come in as broadcasts or
 * callbacks and pause or resume through the same binder methods. A player must first be built by
 * setDevice or a download, query or remove call, because several binder methods read mPlayer
 * without a null check.
 */
package com.telteza.soundbox.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.fplay.device.FplayLog;
import com.telteza.fplay.device.onPlaylistResultListener;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MediaVisulaizer;
import com.telteza.spotify.server.SpotifyMeidaService;

import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service {

    private final String TAG = "MusicPlayer";
    /**
     * Prefix put in front of log messages from seekTo and PlayReceiver.
     */
    private final String FTAG = "PlayMusicService ";
    /**
     * Poster that Glide loads in showNotifycation for urlBmp. It stays null until that load
     * finishes and is set back to null whenever the poster URL changes; while it is null the
     * notification shows the placeholder icon.
     */
    private Bitmap bitmap;
    /**
     * Poster URL last requested into bitmap. A new load starts only when the current song's poster
     * differs from it.
     */
    private String urlBmp;
    /**
     * Poster URL last requested by goDownImage. Because it is set before the load starts, the
     * refresh fired by the load's callback finds the same URL and starts no second load.
     */
    private String lastImage;
    /**
     * Bitmap converted from the drawable that goDownImage loads. It changes only when a load
     * succeeds.
     */
    private Bitmap mCurBit;
    /**
     * Set after the first focus request, so later startMedia calls neither request again nor
     * replace mFocusListener. Nothing in this class resets it.
     */
    private boolean hasRequest;
    /**
     * Kept so that onDestroy can abandon focus with the same listener object it requested focus
     * with.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusListener;
    /**
     * Status last passed to showNotifycation. It picks the pause icon (while playing) or the play
     * icon for the play button.
     */
    private PlayerStatus playStatus;

    /**
     * what values that players post to mPlayMsgHandler. COMPLETE makes the player move on with
     * autoPlayNext.
     */
    public static final int MESSAGE_PLAY_COMPLETE = 0x1005;

    /**
     * SONG_INFO asks the handler to re-read the player's current status and report it.
     * STATUS_CHANGE does the same after storing the PlayerStatus whose ordinal is in arg1.
     */
    public static final int MESSAGE_PLAY_SONG_INFO = 0x1007;
    public static final int MESSAGE_PLAY_STATUS_CHANGE = 0x1008;


    /**
     * LIST_CHANGED only notifies the listener. For UDP_PORT, msg.obj must be a String holding the
     * port.
     */
    public static final int MESSAGE_PLAY_SONG_LIST_CHANGED = 0x1009;
    public static final int MESSAGE_DEV_UDP_PORT = 0x1010;

    /**
     * True only while tempPause has paused playback that was running. tempStart clears it before
     * resuming, so a focus gain or a hung-up call never starts music that the user paused.
     */
    private boolean playBefor;

    /**
     * Null until initVisulazer runs, and null again after releaseMediaVisulaizer. Every visualizer
     * method on the binder dereferences it.
     */
    private MediaVisulaizer mediaVisulaizer;
    /**
     * Raised by each initMediaVisulazier call. A delayed release compares its captured copy with
     * this value and skips the release if they differ.
     */
    private int mVisulaizerGeneration;

    /**
     * Callbacks fired from mPlayMsgHandler on the service's main thread. For one message,
     * onSongChange comes first, then onStatusChange (only when a status is known), then
     * onPositionChange.
     */
    public interface onPlayerStateListener {
        void onSongChange(HTSongInfo info);

        void onStatusChange(PlayerStatus stat, PlayMode mode);

        void onPositionChange(int pos, int duration);

        void onPlaylistChange();

        void onVolumeChange();

        void onReciveUdpFromDev(String udpPort);
    }

    /**
     * Single binder instance handed to every client by onBind. getService exposes the service
     * itself, so these calls are plain method calls on the service's fields.
     */
    public class MusicPlayBinder extends Binder {
        /**
         * Only one listener is kept: setting a new one replaces the old one. While it is null, the
         * handler drops every event and logs an error for the UDP-port event.
         */
        onPlayerStateListener playerStateCallback;


        /**
         * Reads the current song's first resource before the switch, so it needs a current song
         * with at least one resource. Case 1 replays the current index on the current player. Case
         * 2 downloads that resource through getPlayer, which keeps the existing player. Any other
         * value changes only mIsForcePlay.
         */
        public void switchPlayType(int playType, long controlId, int pagerSelectItem) {
            if (mPlayer != null) {
                HTSongInfo mHTSongInfo = mPlayer.getCurrentSong();
                MusicResourceInfo mMusicResourceInfo = mHTSongInfo.getMusicRes().get(0);
                mIsForcePlay = true;
                switch (pagerSelectItem) {
                    case 1:
                        mMusicPlayBinder.startMedia(mPlayer.getPlayIndex());
                        break;

                    case 2:
                        mMusicPlayBinder.downloadMedia(mHTSongInfo, mMusicResourceInfo, playType, controlId);
                        break;
                }

            }

        }

        /**
         * mPlayer is read without a check, so a NullPointerException is thrown when no player
         * exists.
         */
        public int getplayIndex() throws NullPointerException {
            return mPlayer.getPlayIndex();
        }

        public HTSongInfo getCurrentSongInfo() {
            return mPlayer.getCurrentSong();
        }

        public void setHandler() {
        }

        /**
         * Needs an existing player. Both branches end in showNotifycation with the same id and
         * PLAYING, so the notification is rebuilt either way.
         */
        public void startMedia(int index) {
            requestAudioFoucs();
            // a Spotify track too: the speaker asks the phone's Spotify service for the one it plays
            mPlayer.playIndex(index);
            if (mNotification == null) {
                showNotifycation(MusicPlayerActivity.NOTIFICATION_ID_A, PlayerStatus.PLAYER_STAT_PLAYING);
            } else {
                updateNotifyStatus(PlayerStatus.PLAYER_STAT_PLAYING);
            }

        }

        /**
         * getPlayer returns the existing player unchanged, so playType and controlId only matter when
         * no player exists yet. The same holds for the query and remove methods below.
         */
        public void downloadMedia(HTSongInfo inSoninfo, MusicResourceInfo inResourceinfo, int playType, long controlId) {
            mPlayer = getPlayer(playType, controlId);
            mPlayer.downloadUrl(inSoninfo, inResourceinfo);

        }

        public void downloadMediaQuery(int playType, long controlId) {
            mPlayer = getPlayer(playType, controlId);
            mPlayer.queryDownloadList();
        }

        public void localMediaQuery(int playType, long controlId) {
            mPlayer = getPlayer(playType, controlId);
            mPlayer.queryLocalList();
        }

        public void localMediaremove(HTSongInfo inSoninfo, int playType, long controlId) {
            mPlayer = getPlayer(playType, controlId);
            mPlayer.removeLocalList(inSoninfo);
        }

        /**
         * Not null-checked. tempPause checks mPlayer and its status before calling this.
         */
        public PlayerStatus getplaystatus() {
            return mPlayer.getCurStatus().getPlayStatus();
        }


        /**
         * With no player this does nothing at all, not even a notification update. Otherwise the
         * notification switches to the play icon.
         */
        public void stopMedia() {
            if (mPlayer != null) {
                mPlayer.stop();
                if (mNotification == null) {
                    showNotifycation(MusicPlayerActivity.NOTIFICATION_ID_A, PlayerStatus.PLAYER_STAT_PAUSED);
                } else {
                    updateNotifyStatus(PlayerStatus.PLAYER_STAT_PAUSED);
                }
            }
        }

        public void seekTo(int position) {
            Log.d(TAG, FTAG + "seekTo position:" + position);
            if (checkSpotify()) {
                // the service seeks by percent of the track; position is in the status' units
                int duration = mPlayer.getCurStatus().getDuratioin();
                // Example: position 30000 and duration 200000 give 30000*100/200000 = 15, with
                // integer division truncating the result. A zero duration sends 0 so the division
                // never runs. position * 100 is int arithmetic, so it stays exact only while
                // position is at most 21474836.
                mSpotifyBinder.seekPosition(duration > 0 ? position * 100 / duration : 0);
            }
            if (mPlayer != null) {
                // This runs for Spotify tracks too, so the speaker's own player is moved to the
                // same place.
                mPlayer.seekTo(position);
            }
        }

        /**
         * The speaker plays a Spotify track (type 100, as the speaker reports it), which the
         * phone's Spotify service streams to it: pause, resume and seek act on that stream too,
         * and the speaker is told as for any song, so its reported state stays the one shown.
         */
        private boolean checkSpotify() {
            // Each check guards the next call in the chain. A missing binder, player, status or
            // song gives false instead of an exception.
            return mSpotifyBinder != null && mPlayer != null && mPlayer.getCurStatus() != null
                    && mPlayer.getCurStatus().getSongInfo() != null
                    && mPlayer.getCurStatus().getSongInfo().type == MusicType.TYPE_SPOTIFY;
        }

        public void pauseMedia() {
            if (checkSpotify()) {
                mSpotifyBinder.pauseMedia();
            }
            if (mPlayer != null) {
                // The stored status is set to PAUSED before pause() is called on the player, and
                // the Spotify stream (if any) is paused first.
                mPlayer.setPlayStatus(PlayerStatus.PLAYER_STAT_PAUSED);
                mPlayer.pause();
            }
            // With no player, showNotifycation returns at once, so nothing is shown.
            if (mNotification == null) {
                showNotifycation(MusicPlayerActivity.NOTIFICATION_ID_A, PlayerStatus.PLAYER_STAT_PAUSED);
            } else {
                updateNotifyStatus(PlayerStatus.PLAYER_STAT_PAUSED);
            }
        }

        public String getPlayingURL() {
            return "";
        }

        public void resumeMedia() {
            if (checkSpotify()) {
                mSpotifyBinder.resumeMedia();
            }
            if (mPlayer != null) {
                // Mirrors pauseMedia: Spotify resumes first, then the stored status becomes
                // PLAYING before resume() is called.
                mPlayer.setPlayStatus(PlayerStatus.PLAYER_STAT_PLAYING);
                mPlayer.resume();
            }
            if (mNotification == null) {
                showNotifycation(MusicPlayerActivity.NOTIFICATION_ID_A, PlayerStatus.PLAYER_STAT_PLAYING);
            } else {
                updateNotifyStatus(PlayerStatus.PLAYER_STAT_PLAYING);
            }
        }

        /**
         * Not null-checked: this needs an existing player.
         */
        public ArrayList<IHTMusicData> getPlayList() {
            return mPlayer.getPlayList();
        }

        public PlayerService getService() {
            return PlayerService.this;
        }

        public void clearPlayList() {
            if (mPlayer != null) {
                mPlayer.clearPlayList();
            }
        }

        /**
         * With no player the list is only logged and dropped, so setDevice has to run first.
         */
        public void addPlayListAndPlay(ArrayList<IHTMusicData> playList, int index) {
            if (mPlayer != null) {
                FplayLog.d("BasePlayer Add Playlist :%d", index);
                mPlayer.addPlayListAndPlay(playList, index);
            } else {
                FplayLog.d("BasePlayer is null !!!");
            }
        }

        public void remPlayList(int idx) {
            if (mPlayer != null) {
                mPlayer.remPlayList(idx);
            }
        }

        public PlayerStatus getPlaystatus() {
            return mPlayer.getCurStatus().getPlayStatus();
        }

        public void getPosition() {
            getPlayPosition();
        }

        public void getPlayInfo() {
            if (mPlayer != null) {
                mPlayer.getPlayInfo();
            }
        }


        /**
         * Returns true whether or not a player exists to take the volume.
         */
        public boolean setVolume(int volume) {
            if (mPlayer != null) {
                mPlayer.setVolume(volume);
            }
            return true;
        }

        /**
         * -1 means there is no player. getPlayMode, getDid and getPlayType use the same sentinel,
         * and getDName returns null instead.
         */
        public int getVolume() {
            if (mPlayer != null) {
                return mPlayer.getVolume();
            } else {
                return -1;
            }
        }

        /**
         * Not null-checked. The value is in the same units that seekTo takes.
         */
        public int getMediaDuration() {
            return mPlayer.getCurStatus().getDuratioin();
        }


        public void setPlayMode(int playmode) {
            if (mPlayer != null) {
                mPlayer.setPlayMode(playmode);
            }
        }

        public int getPlayMode() {
            if (mPlayer != null) {
                return mPlayer.getPlayMode();
            } else {
                return -1;
            }

        }

        /**
         * Scans the playlist one item at a time and calls equals on each item's id, so item ids
         * must be non-null. info must also be non-null. With no player the result is false.
         */
        public boolean containSong(HTSongInfo info) {
            if (mPlayer != null) {
                List<IHTMusicData> HTSongInfos = mPlayer.getPlayList();
                for (int i = 0; i < HTSongInfos.size(); i++) {
                    if (HTSongInfos.get(i).getId().equals(info.id)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public long getDid() {
            return mPlayer != null ? mPlayer.getPlayDeviceid() : -1;
        }

        public int getPlayType() {
            return mPlayer != null ? mPlayer.getPlaytype() : -1;
        }

        public void queryPlayList() {
            LogUtils.d(PlayerService.class, "queryList ");
            if (mPlayer != null) {
                mPlayer.queryPlayList();
            } else {
                Log.d(TAG, "query failed player is null");
            }
        }

        public void queryPlayList(int offset) {
            LogUtils.d(PlayerService.class, "queryList offset " + offset);
            if (mPlayer != null) {
                mPlayer.queryPlayList(offset);
            } else {
                Log.d(TAG, "query failed player is null");
            }
        }

        /**
         * Always releases the parked previous player. The current player is released only if its
         * type differs from type, so a player of the requested type survives.
         */
        public void releasePlayer(int type) {
            if (mPrePlayer != null) {
                mPrePlayer.release();
                mPrePlayer = null;
            }
            if (mPlayer != null && mPlayer.getPlaytype() != type) {
                mPlayer.release();
                mPlayer = null;
            }
        }

        public void setDevice(int playType, long deviceId) {
            // Rebuilds when there is no player, when the type or the device id differs, or when
            // the device is no longer valid. && binds tighter than ||, and mPlayer == null
            // short-circuits first, so getPlayDeviceid is never called on null.
            if (mPlayer == null ||
                    (mPlayer != null && mPlayer.getPlaytype() != playType
                            || mPlayer.getPlayDeviceid() != deviceId) || !mPlayer.isDeviceVaild()) {
                // a local player is kept aside as the previous player instead of being released
                if (mPlayer != null && mPlayer.getPlaytype() != PlayerType.MUSIC_PLAY_TYPE_LOCAL) {
                    Log.d(TAG, "line 622 release source");
                    mPlayer.release();
                    mPlayer = null;
                } else {
                    // Also reached when mPlayer is null. In that case the old previous player is
                    // released and mPrePlayer becomes null.
                    if (mPrePlayer != null) {
                        mPrePlayer.release();
                    }
                    mPrePlayer = mPlayer;
                    // instanceof is false for null, so this is skipped when no player was parked.
                    if (mPrePlayer instanceof LocalPlayer) {
                        ((LocalPlayer) mPrePlayer).clearHandler();
                        LogUtils.d(PlayerService.class, "Clear Handler");
                    }
                    mPlayer = null;
                    Log.d("tmpTest", "mPrePlayer 222:" + mPrePlayer + "Player :" + mPlayer);

                }
                // mPlayer is null here, so getPlayer builds a new player. Example: a local player
                // that is switched to setDevice(remote type, 42) is parked in mPrePlayer, and a
                // RemotePlayer for device 42 takes its place. Any other type leaves mPlayer null.
                mPlayer = getPlayer(playType, deviceId);
            }

        }

        public void setSpotifyBinder(SpotifyMeidaService.SpotifyPlayBinder binder) {
            // Passing null turns off the Spotify branch of checkSpotify, so pause, resume and seek
            // reach only the speaker's player.
            mSpotifyBinder = binder;

        }

        public void playNext() {
            // Both of these go through the service methods, which do nothing when there is no
            // player.
            PlayerService.this.playNext();
        }

        public void playPre() {
            PlayerService.this.playLast();
        }

        public void prepareVisulaizer(String playUrl) {
            // Like the other visualizer calls below, this needs initVisulazer first and must not
            // come after a delayed release has run.
            mediaVisulaizer.prepear(playUrl);
        }

        public void playVisuliazer(int startTime) {
            mediaVisulaizer.play(startTime);
        }

        public void pauseVisuliazer() {
            mediaVisulaizer.pause();
        }

        public int getVisuliazerPosition() {
            return mediaVisulaizer.getPosition();
        }

        public void registerWaveData(MediaVisulaizer.OnWaveCapture capture) {
            mediaVisulaizer.setmCapture(capture);
        }

        public void initVisulazer() {
            // Reuses an existing visualizer, and raising the generation cancels any release still
            // waiting.
            initMediaVisulazier();
        }

        /**
         * Release runs 5000 ms later on the main looper, unless initVisulazer is called in
         * between. Other visualizer calls after that need
         * initVisulazer first, because the field is then null.
         */
        public void releseVisulazor() {
            // Example: the generation captured here is 4. If initVisulazer runs within the 5000 ms
            // it becomes 5, the runnable sees 4 != 5, and the visualizer is kept.
            final int generation = mVisulaizerGeneration;
            // Posting to the main looper runs the release on the main thread, whatever thread
            // called this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation == mVisulaizerGeneration) {
                        releaseMediaVisulaizer();
                    }
                }
            }, 5000);
        }

        public void stopVisulazer() {
            mediaVisulaizer.stopVisulazier();
            // Clearing the capture drops the reference to the registered OnWaveCapture after
            // stopping.
            mediaVisulaizer.setmCapture(null);
        }

        public void setPlayerCallback(onPlayerStateListener listener) {
            playerStateCallback = listener;
        }

        public void playIndex(int playIndex) {
            // Unlike startMedia, this requests no audio focus and does not touch the notification.
            if (mPlayer != null) {
                mPlayer.playIndex(playIndex);
            }
        }

        public void getPlayList(int dataindex, int datasize, onPlaylistResultListener listener) {
            // Not null-checked. Results come back through listener, not as a return value.
            mPlayer.getPlayList(dataindex, datasize, listener);
        }

        public String getDName() {
            return mPlayer != null ? mPlayer.getDName() : null;
        }

    }



    /**
     * Registers three receivers: notification close commands, the notification's play/next/last
     * actions, and phone-call state. Their action strings must keep matching the intents built in
     * showNotifycation.
     */
    @Override
    public void onCreate() {
        // receiversRegistered marks the receivers as registered so onDestroy only unregisters what was registered
        // here.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        receiversRegistered = true;
        mCmdReceiver = new CommandReceiver();
        mPlayReceiver = new PlayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Same action as closeIntent in showNotifycation. CommandReceiver acts only when the extra
        // cmd is 0.
        intentFilter.addAction("com.soundbox.serviceControler");
        registerReceiver(mCmdReceiver, intentFilter);
        IntentFilter playFilter = new IntentFilter();
        // PlayReceiver treats "play" as a toggle between pause and resume.
        playFilter.addAction("play");
        playFilter.addAction("pause");
        playFilter.addAction("next");
        playFilter.addAction("last");
        registerReceiver(mPlayReceiver, playFilter);
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction("android.intent.action.PHONE_STATE");
        phoneFilter.setPriority(Integer.MAX_VALUE);
        mPhoneCallreceiver = new PhoneCallRevicer();
        registerReceiver(mPhoneCallreceiver, phoneFilter);
        super.onCreate();

    }

    /**
     * Runs once per service instance. A full focus loss pauses through tempPause and a gain
     * resumes through tempStart. Other focus changes, such as transient losses, are ignored. The
     * request's result is not checked, and hasRequest is set either way.
     */
    private void requestAudioFoucs() {

        if (!hasRequest) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        tempPause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        tempStart();
                    }
                }
            };
            audioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            hasRequest = true;

        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The flag is set in onCreate, so this unregisters exactly the three receivers registered
        // there.
        if (receiversRegistered) {
            unregisterReceiver(mCmdReceiver);
            unregisterReceiver(mPlayReceiver);
            unregisterReceiver(mPhoneCallreceiver);
        }
        if (mFocusListener != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mFocusListener);
        }
        // Players are released after focus is abandoned.
        stopAllPlayer();
        super.onDestroy();
    }

    private void initMediaVisulazier() {
        // The generation rises even when a visualizer already exists, which is what stops a
        // pending delayed release.
        mVisulaizerGeneration++;
        if (mediaVisulaizer == null) {
            mediaVisulaizer = new MediaVisulaizer();
        }
    }

    /**
     * Safe to call more than once: after the first call the field is null and later calls do
     * nothing.
     */
    public void releaseMediaVisulaizer() {
        if (mediaVisulaizer != null) {
            mediaVisulaizer.release();
            mediaVisulaizer = null;
        }

    }

    /**
     * An existing player is always returned as is. A new one is built only for playType 3 or 2; any
     * other playType leaves mPlayer null.
     */
    private BasePlayer getPlayer(int playType, long deviceId) {

        // Because of this early return, the playType and deviceId of a later call are ignored
        // until mPlayer is cleared.
        if (mPlayer != null) {
            return mPlayer;
        }
        Log.d(TAG, "set Player Dtype :" + playType + "Did:" + deviceId);
        // 3: remote device player, 2: local player
        switch (playType) {
            case PlayerType.MUSIC_PLAY_TYPE_REMOTE:
                // Both kinds of player get mPlayMsgHandler, which is how their events reach
                // handleMessage.
                mPlayer = new RemotePlayer(mPlayMsgHandler, deviceId);
                break;
            case PlayerType.MUSIC_PLAY_TYPE_LOCAL:
                mPlayer = new LocalPlayer(this, mPlayMsgHandler);
                break;
        }
        return mPlayer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The current player and any kept previous player are released here.
     */
    private void stopAllPlayer() {
        Log.d(TAG, "line 317 release source");
        // The parked player is cleared after release. The current player is only released here.
        if (mPrePlayer != null) {
            mPrePlayer.release();
            mPrePlayer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Null until setSpotifyBinder. checkSpotify requires it to be set.
     */
    private SpotifyMeidaService.SpotifyPlayBinder mSpotifyBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return mMusicPlayBinder;
    }

    /**
     * Created with the service and returned by every onBind, so all clients share the same
     * listener slot.
     */
    public MusicPlayBinder mMusicPlayBinder = new MusicPlayBinder();
    private NotificationManager mNotifyManager = null;


    /**
     * Active player. It is null until setDevice or a download, query or remove call builds one
     * through getPlayer, and releasePlayer or setDevice can set it back to null.
     */
    private BasePlayer mPlayer = null;

    /**
     * Local player that setDevice parks instead of releasing. It is released by the next
     * setDevice, by releasePlayer or by stopAllPlayer.
     */
    private BasePlayer mPrePlayer = null;

    private boolean isForceAlive = true;

    private CommandReceiver mCmdReceiver = null;

    private boolean receiversRegistered;

    private boolean mIsForcePlay = false;

    private void getPlayPosition() {
        if (mPlayer != null) {
            mPlayer.getPosition();
        }
    }


    /**
     * Notification "last" broadcasts and the binder's playPre both end here.
     */
    public void playLast() {
        if (mPlayer != null) {
            mPlayer.playPre();
        }
    }

    public void playNext() {
        if (mPlayer != null) {
            mPlayer.playNext();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * for an Android service is the main thread. All listener callbacks and notification updates
     * therefore run there.
     */
    private Handler mPlayMsgHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_SONG_LIST_CHANGED: {
                    if (mMusicPlayBinder.playerStateCallback != null) {
                        mMusicPlayBinder.playerStateCallback.onPlaylistChange();
                    }
                }
                break;
                // The phone's player: the song ended, go on to the next one.
                case MESSAGE_PLAY_COMPLETE:
                    if (mPlayer != null) {
                        mPlayer.autoPlayNext();
                    }
                    break;
                // The phone's player changed state (arg1 a PlayerStatus ordinal): keep it and
                // report it as a status report does.
                case MESSAGE_PLAY_STATUS_CHANGE:
                    if (mPlayer == null) {
                        break;
                    }
                    // arg1 must be a valid PlayerStatus ordinal, or values()[arg1] throws. No
                    // break follows, so control falls into the SONG_INFO case.
                    mPlayer.setPlayStatus(PlayerStatus.values()[msg.arg1]);
                case MESSAGE_PLAY_SONG_INFO: {
                    // Needs a current player: mPlayer is read here without a check.
                    IDeviceStatus statusBean = mPlayer.getCurStatus();
                    if (statusBean == null) {
                        Log.e(TAG, "Status is null");

                    } else {
                        if (statusBean.getSongInfo() != null) {
                            Log.d(TAG, "handleMessage: statusBean is " + statusBean.getSongInfo().toString());
                        } else {
                            Log.d(TAG, "handleMessage: song info is null");
                        }
                        // The notification is rebuilt for every status or song-info message,
                        // before the listener is told.
                        updateNotifyStatus(statusBean.getPlayStatus());
                        if (mMusicPlayBinder.playerStateCallback != null) {
                            mMusicPlayBinder.playerStateCallback.onSongChange(statusBean.getSongInfo());
                            if (statusBean.getPlayStatus() != null) {
                                mMusicPlayBinder.playerStateCallback.onStatusChange(statusBean.getPlayStatus(), statusBean.getPlayMode());
                            }
                            mMusicPlayBinder.playerStateCallback.onPositionChange(statusBean.getPosition(), statusBean.getDuratioin());

                        }

                    }
                }
                break;
                case MESSAGE_DEV_UDP_PORT: {
                    // The cast needs msg.obj to be a String, or it throws ClassCastException.
                    String udpPort = (String) msg.obj;
                    LogUtils.i(PlayerService.class, "udpPort is " + udpPort);
                    if (mMusicPlayBinder.playerStateCallback != null) {
                        mMusicPlayBinder.playerStateCallback.onReciveUdpFromDev(udpPort);
                    } else {
                        LogUtils.e(PlayerService.class, "mMusicPlayBinder.playerStateCallback is null");
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private class CommandReceiver extends BroadcastReceiver {

        /**
         * A missing cmd extra gives -1 and is ignored. For cmd 0, stopSelf ends the started state,
         * but Android keeps the service alive while clients remain bound.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
            if (cmd == 0) {
                NotificationManager manager = (NotificationManager) PlayerService.this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(MusicPlayerActivity.NOTIFICATION_ID_A);
                stopSelf();
            }
        }
    }

    private PlayReceiver mPlayReceiver;
    private PhoneCallRevicer mPhoneCallreceiver;

    private class PhoneCallRevicer extends BroadcastReceiver {
        public PhoneCallRevicer() {
            // Receiver is built in onCreate, so any interrupted-playback flag starts out false.
            playBefor = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                doReceivePhone(context, intent);
            }
        }


        /**
         * The state is read from TelephonyManager rather than from the intent. Ringing pauses and
         * idle resumes only what tempPause paused. An answered call (offhook) just logs, so music
         * paused while ringing stays paused until the call ends. A call that goes straight to
         * offhook never pauses playback.
         */
        public void doReceivePhone(Context context, Intent intent) {
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            int state = telephony.getCallState();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);
                    tempPause();

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
                    tempStart();


                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);


                    break;
            }
        }
    }

    /**
     * Example: if the user had paused, the status is PAUSED, playBefor stays false, and the later
     * tempStart does nothing.
     */
    private void tempPause() {
        if (mMusicPlayBinder != null && mPlayer != null && mPlayer.getCurStatus() != null
                && mMusicPlayBinder.getplaystatus() == PlayerStatus.PLAYER_STAT_PLAYING) {
            playBefor = true;
            mMusicPlayBinder.pauseMedia();
        }
    }

    private void tempStart() {
        // playBefor is cleared before resuming, so a second gain or idle event does not resume
        // again.
        if (mMusicPlayBinder != null && playBefor) {
            playBefor = false;
            mMusicPlayBinder.resumeMedia();
        }
    }

    private class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getAction();
            Log.d(TAG, FTAG + "PlayReceiver cmd: " + cmd);
            if (cmd.equalsIgnoreCase("play")) {
                // With no player resumeMedia is chosen, and it does nothing because checkSpotify
                // is false and showNotifycation returns at once.
                if (mPlayer != null && mMusicPlayBinder.getPlaystatus() == PlayerStatus.PLAYER_STAT_PLAYING) {
                    mMusicPlayBinder.pauseMedia();
                } else {
                    mMusicPlayBinder.resumeMedia();
                }
            } else if (cmd.equalsIgnoreCase("next")) {
                playNext();
            } else if (cmd.equalsIgnoreCase("last")) {
                playLast();
            }
        }
    }


    /**
     * Rebuilds the whole notification on every call and reposts it under uniqueid, replacing the
     * previous one. The small and big layouts get identical content. A missing name or singer
     * shows a fixed placeholder text.
     */
    private void showNotifycation(int uniqueid, PlayerStatus playerStat) {
        LogUtils.d(PlayerService.class, "show NotifyC music");
        if (mPlayer == null) {
            return;
        }
        playStatus = playerStat;

        Notification.Builder builder = new Notification.Builder(this);
        RemoteViews rootView = new RemoteViews(getPackageName(), R.layout.custom_notification_small);
        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        HTSongInfo info = mPlayer.getCurrentSong();
        if (info != null) {
            rootView.setTextViewText(R.id.tv_song_menu_name, info.name != null ? info.name : "无");
            bigView.setTextViewText(R.id.tv_song_menu_name, info.name != null ? info.name : "无");
            rootView.setTextViewText(R.id.tv_singer, info.singer != null ? info.singer : "无");
            bigView.setTextViewText(R.id.tv_singer, info.singer != null ? info.singer : "无");

            goDownImage();
            if (mCurBit != null) {
                rootView.setImageViewBitmap(R.id.iv_songer_pic, mCurBit);
                bigView.setImageViewBitmap(R.id.iv_songer_pic, mCurBit);
            }
        }
        Intent playIntent = new Intent("play");
        // All the broadcast PendingIntents share the request code uniqueid but differ in action,
        // so they stay distinct. Flag 0 reuses a matching one, which is enough because their
        // contents never change.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueid, playIntent, 0);
        rootView.setOnClickPendingIntent(R.id.play_music, pendingIntent);
        bigView.setOnClickPendingIntent(R.id.play_music, pendingIntent);

        Intent playNextIntent = new Intent("next");
        PendingIntent pnPendingIntent = PendingIntent.getBroadcast(this, uniqueid, playNextIntent, 0);
        rootView.setOnClickPendingIntent(R.id.next_music, pnPendingIntent);
        bigView.setOnClickPendingIntent(R.id.next_music, pnPendingIntent);

        Intent playLastIntent = new Intent("last");
        PendingIntent plPendingIntent = PendingIntent.getBroadcast(this, uniqueid, playLastIntent, 0);
        rootView.setOnClickPendingIntent(R.id.last_music, plPendingIntent);
        bigView.setOnClickPendingIntent(R.id.last_music, plPendingIntent);

        // the service's command receiver takes cmd 0: drop the notification and stop
        Intent closeIntent = new Intent("com.soundbox.serviceControler").putExtra("cmd", 0);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, uniqueid, closeIntent, 0);
        rootView.setOnClickPendingIntent(R.id.ibtn_close, closePendingIntent);
        bigView.setOnClickPendingIntent(R.id.ibtn_close, closePendingIntent);

        mNotification = builder.setContent(bigView).build();

        mNotification.icon = R.drawable.icon_notify_logo;
        mNotification.tickerText = getResources().getString(com.leochuan.R.string.app_name);
        // The user cannot swipe this notification away; the close button's cmd 0 broadcast is the
        // way to remove it.
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(this, MusicPlayerActivity.class);
        if (info != null)
            mIntent.putExtra("SONG_INFO", info.toJson().toString());
        mIntent.putExtra("RES_INDEX", 0);
        mIntent.putExtra("PLAY_TYPE", mPlayer.getPlaytype());
        mIntent.putExtra("DEVICE_ID", mPlayer.getPlayDeviceid());
        // SINGLE_TOP reuses the player activity when it is already on top, delivering the intent
        // to it instead of stacking a new one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so tapping the
        // picture always opens the current song, type and device.
        PendingIntent mContentIntent = PendingIntent.getActivity(this, uniqueid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This runs after the mCurBit step and overwrites the picture on both views: bitmap if it
        // has loaded, otherwise the placeholder.
        if (bitmap != null) {
            LogUtils.i(PlayerService.class, "bitmap != null");
            rootView.setImageViewBitmap(R.id.iv_songer_pic, bitmap);
            bigView.setImageViewBitmap(R.id.iv_songer_pic, bitmap);
        } else {
            LogUtils.i(PlayerService.class, "bitmap == null");
            rootView.setImageViewResource(R.id.iv_songer_pic, R.drawable.icon_no_pic);
            bigView.setImageViewResource(R.id.iv_songer_pic, R.drawable.icon_no_pic);
        }
        rootView.setOnClickPendingIntent(R.id.iv_songer_pic, mContentIntent);
        bigView.setOnClickPendingIntent(R.id.iv_songer_pic, mContentIntent);


        if (playStatus == PlayerStatus.PLAYER_STAT_PLAYING) {
            rootView.setImageViewResource(R.id.play_music, R.drawable.play_video_button_pause_normal);
            bigView.setImageViewResource(R.id.play_music, R.drawable.play_video_button_pause_normal);
        } else {
            rootView.setImageViewResource(R.id.play_music, R.drawable.play_video_button_play_normal);
            bigView.setImageViewResource(R.id.play_music, R.drawable.play_video_button_play_normal);
        }
        mNotification.bigContentView = bigView;
        mNotification.contentView = rootView;
        LogUtils.d(PlayerService.class, "notify music");
        manager.notify(uniqueid, mNotification);
        // The callback only stores the bitmap and posts nothing. The poster therefore appears at
        // the next showNotifycation call, such as the one fired when goDownImage's load finishes.
        if (info != null && info.posters != null && !info.posters.equals(urlBmp)) {
            urlBmp = info.posters;
            bitmap = null;
            Glide.with(this).load(urlBmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bitmap = resource;
                }
            });
        }

    }

    private void updateNotifyStatus(PlayerStatus stat) {
        showNotifycation(MusicPlayerActivity.NOTIFICATION_ID_A, stat);
    }

    /**
     * A BitmapDrawable yields its bitmap. A NinePatchDrawable is drawn at its intrinsic size into
     * a new bitmap, using ARGB_8888 when it is not opaque and the smaller, alpha-free RGB_565 when
     * it is. Any other drawable type gives null.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            LogUtils.d(PlayerService.class, "Bitmap drawable");
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            LogUtils.d(PlayerService.class, "NinePatchDrawable");
            Bitmap bitmap2 = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            bitmap = bitmap2;
        }
        return bitmap;
    }

    /**
     * Needs a current song, since info.posters is read without a check. The refresh in the
     * callback calls back into showNotifycation and so into this method, and lastImage already
     * matching the URL is what stops that from starting another load.
     */
    private void goDownImage() {
        if (mPlayer != null) {
            HTSongInfo info = mPlayer.getCurrentSong();
            if (lastImage == null || !lastImage.equals(info.posters)) {
                LogUtils.d(PlayerService.class, "go DownImage :" + info.posters);
                lastImage = info.posters;
                Glide
                        .with(getBaseContext())
                        .load(info.posters)
                        .placeholder(R.drawable.icon_no_pic)
                        .error(R.drawable.icon_no_pic)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mCurBit = drawable2Bitmap(resource);
                                // The player may have been released or replaced while the image
                                // loaded, so it is checked again before the refresh.
                                IDeviceStatus curStatus = mPlayer != null ? mPlayer.getCurStatus() : null;
                                if (curStatus != null) {
                                    updateNotifyStatus(curStatus.getPlayStatus());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Null until showNotifycation first runs with a player. Callers test it to choose between
     * showing and updating, and both paths rebuild the notification.
     */
    private Notification mNotification = null;

}
