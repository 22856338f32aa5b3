/*
 * Plays the in-memory queue mSongList on one Android MediaPlayer and reports each state change as
 * a Message to the Handler given at construction. playIndex picks a song's resource and clears the
 * stored times, then calls playUrl, which resets the player and prepares the source
 * asynchronously. onPrepared starts playback and posts PLAYING, and onCompletion posts
 * MESSAGE_PLAY_COMPLETE. pause, resume and stop act only in the matching playing state and post
 * the new status. getCurStatus fills one shared status object from the queue and the player.
 * release frees the player and drops the handler.
 */
package com.telteza.soundbox.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.bean.LocalStatusBean;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.util.ArrayList;

public class LocalPlayer extends BasePlayer
{
    private static final String TAG = "MusicPlayer";
    private static final String FTAG = "LocalPlayer ";

    /**
     * The one MediaPlayer, created in the constructor; release sets it to null, and most methods
     * then do nothing because they check for null.
     */
    MediaPlayer mMediaPLayer=null;
    /**
     * Receives every status message; once clearHandler or release sets it to null,
     * sendHandlerMessage drops messages silently.
     */
    Handler mLocalMsgHandler=null;
    /**
     * A single status object that getCurStatus updates in place and returns, so every caller sees
     * the same instance.
     */
    private final LocalStatusBean mStatus = new LocalStatusBean();
    /**
     * Index into mSongList of the current song; -1 means none. remPlayList shifts it down when an
     * earlier entry is removed.
     */
    private int mPlayIndex = -1;

    public LocalPlayer(Context cxt, Handler inHandler) {
        this(inHandler);
    }

    public LocalPlayer(Handler inHandler) {

        mLocalMsgHandler = inHandler;
        if (mMediaPLayer == null) {
            mMediaPLayer = new MediaPlayer();
        }

        mMediaPLayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPLayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            }
        });
        
        mMediaPLayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
        
        //实现onPrepared接口，告诉主线程更新播放信息
        mMediaPLayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mplayer)
            {
                // Playback starts here, after the prepareAsync call in playUrl has finished, so
                // PLAYING is posted only once the source is ready. arg1 carries the PlayerStatus
                // ordinal and arg2 the player type.
                mMediaPLayer.start();
                //播放器成功prepare之后发送消息给主线程

                Message msg = new Message();
                msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
                msg.arg1 = PlayerStatus.PLAYER_STAT_PLAYING.ordinal();
                msg.arg2 = PlayerType.MUSIC_PLAY_TYPE_LOCAL;

                sendHandlerMessage(msg, 0);
            }
        });
        
        mMediaPLayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                // Returning false means MediaPlayer goes on to call the completion listener, so an
                // error also leads to a MESSAGE_PLAY_COMPLETE message.
                Log.e(TAG, "onError-----what = " + what + " extra = " + extra);
                return false;
            }
        });
        
        mMediaPLayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {

                Log.d(TAG, "LocalPlayer -->Local:onCompletion");
                // Completion sends only the bare what code MESSAGE_PLAY_COMPLETE, with no payload.
                sendHandlerMessage(null, PlayerService.MESSAGE_PLAY_COMPLETE);
            }
        });

        mMediaPLayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {

            }
        });
    }

    /**
     * Only the message target is dropped; the MediaPlayer stays alive and can keep playing.
     */
    public void clearHandler(){
    	mLocalMsgHandler=null;
    }

    @Override
    public void playUrl(HTSongInfo inSonginfo, MusicResourceInfo inResourceinfo) {
        try{
            // A null inResourceinfo throws here; the exception is caught below, which resets the
            // player and posts ERROR.
            String psUrl = inResourceinfo.url;
            // A queued MESSAGE_PLAY_COMPLETE completion from the previous track is removed so it is not handled
            // after the new track starts.
            if (mLocalMsgHandler!=null)
                mLocalMsgHandler.removeMessages(PlayerService.MESSAGE_PLAY_COMPLETE);

            Log.d(TAG, "url is"+ psUrl );
                // reset returns the player to the Idle state from any state, which setDataSource
                // requires.
                mMediaPLayer.reset();
                // The URL goes through OkHttpUtils.route before it is handed to the player.
                mMediaPLayer.setDataSource(OkHttpUtils.route(psUrl));
                // prepareAsync returns at once; playback begins in onPrepared.
                mMediaPLayer.prepareAsync();

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // On any failure the MediaPlayer is reset and an ERROR status is sent.
            mMediaPLayer.reset();

            Message msg = new Message();
            msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
            msg.arg1 = PlayerStatus.PLAYER_STAT_ERROR.ordinal();
            msg.arg2 = PlayerType.MUSIC_PLAY_TYPE_LOCAL;

            sendHandlerMessage(msg, 0);
        }

    }

    /**
     * Despite its name, this sends no position. When the player is not playing, it posts PAUSED;
     * arg2 is not assigned here, so it stays 0, unlike the other status messages, which carry
     * MUSIC_PLAY_TYPE_LOCAL.
     */
    @Override
    public void getPosition() {

        if (mMediaPLayer != null) {
            if (mLocalMsgHandler != null) {
                Message msg   = mLocalMsgHandler.obtainMessage();
                if (msg == null)
                {
                    msg = new Message();
                }

                if (!mMediaPLayer.isPlaying()) {
                    msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
                    msg.arg1 = PlayerStatus.PLAYER_STAT_PAUSED.ordinal();
                    sendHandlerMessage(msg, 0);
                }
            }
        }

    }

    @Override
    public void pause() {
        // Acts only while playing: pausing an already paused player posts nothing.
        if (mMediaPLayer!=null && mMediaPLayer.isPlaying())
        {
            mMediaPLayer.pause();
            Message msg = new Message();
            msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
            msg.arg1 = PlayerStatus.PLAYER_STAT_PAUSED.ordinal();
            msg.arg2 = PlayerType.MUSIC_PLAY_TYPE_LOCAL;
            Log.d(TAG, FTAG+"pause "+msg.toString());
            sendHandlerMessage(msg, 0);
        }
    }

    @Override
    public void resume() {
        // Starts playback whenever the player is not playing, then posts PLAYING.
        if (mMediaPLayer!=null && !mMediaPLayer.isPlaying()) {
            mMediaPLayer.start();

            Message msg = new Message();
            msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
            msg.arg1 = PlayerStatus.PLAYER_STAT_PLAYING.ordinal();
            msg.arg2 = PlayerType.MUSIC_PLAY_TYPE_LOCAL;
            Log.d(TAG, FTAG+"resume "+msg.toString());
            sendHandlerMessage(msg, 0);
        }
    }

    @Override
    public void stop() {
    	// Acts only while playing: a paused player is left as is and no STOPPED message is posted.
    	if (mMediaPLayer!=null && mMediaPLayer.isPlaying()) {
            mMediaPLayer.stop();
            Message msg = new Message();
            msg.what = PlayerService.MESSAGE_PLAY_STATUS_CHANGE;
            msg.arg1 = PlayerStatus.PLAYER_STAT_STOPPED.ordinal();
            msg.arg2 = PlayerType.MUSIC_PLAY_TYPE_LOCAL;

            Log.d(TAG, FTAG+"stop "+msg.toString());
            sendHandlerMessage(msg, 0);
        }

    }

    @Override
    public void release() {
        // After this, the player and the handler are both null, so a second call only logs.
        if (null != mMediaPLayer) {
            if(mMediaPLayer.isPlaying())
                mMediaPLayer.stop();
            mMediaPLayer.release();
            mMediaPLayer = null;
            mLocalMsgHandler = null;
            Log.d(TAG, FTAG+"release acture");
        }
        else {
            Log.d(TAG, FTAG+"release need not");
        }

    }

    @Override
    public void seekTo(int inMs) {
        // Only while playing; a seek request while paused is ignored. inMs is multiplied by 1000
        // before MediaPlayer.seekTo, which takes milliseconds, so seekTo(30) moves to 30000 ms.
        if (mMediaPLayer!=null && mMediaPLayer.isPlaying()) {
            mMediaPLayer.seekTo(inMs * 1000);
            Log.d(TAG, FTAG+"seekTo " + inMs + "ms");
        }
    }

    @Override
    public void setVolume(int volume) {
        // Dividing by the float 100f keeps the fraction: 50 gives 0.5f, where integer division 50
        // / 100 would give 0.
        if (mMediaPLayer!=null )
        {
            // The level (0..100) becomes the player's gain (0.0..1.0), the same on both channels.
            mMediaPLayer.setVolume(volume / 100f, volume / 100f);
            Log.d(TAG, FTAG+"setVolume " + volume + " db");
        }
    }

    @Override
    public void queryPlayList()
    {}

    @Override
    public void queryPlayList(int inStart) {

    }

    @Override
    public void getPlayInfo() {

    }
    
    @Override
    public int getVolume()
    {
	// The volume is not read back from the player; -1 is returned.
	return -1;
    }

    @Override
    public void setPlayMode(int playmode)
    {
        
    }

    @Override
    public int getPlayMode()
    {
        // Always 0; the mode is not tracked.
        return 0;
    }

    @Override
    public int getPlaytype()
    {
        return PlayerType.MUSIC_PLAY_TYPE_LOCAL;
    }

    @Override
    public long getPlayDeviceid()
    {
        // -1 stands for "no device id" here.
        return -1;
    }

    @Override
    public void setPlayStatus(PlayerStatus inPlaysts)
    {
        // The stored status controls whether getCurStatus reads times from the player; fromRemote
        // is always false in this class.
        mStatus.setPlayStatus(inPlaysts, false);
    }

    /** The state now: song, index and times (seconds) read from the MediaPlayer. */
    @Override
    public IDeviceStatus getCurStatus() {
        mStatus.setSongInfo(getCurrentSong(), false);
        mStatus.setPlayIndex(mPlayIndex, false);
        mStatus.setSongTotal(mSongList.size());
        // Times are read only when the stored status is neither STOPPED nor ERROR; otherwise the
        // last stored values are kept. The division truncates, so 125400 ms becomes 125.
        if (mMediaPLayer != null && mStatus.getPlayStatus() != PlayerStatus.PLAYER_STAT_STOPPED
                && mStatus.getPlayStatus() != PlayerStatus.PLAYER_STAT_ERROR) {
            mStatus.setPosition(mMediaPLayer.getCurrentPosition() / 1000, false);
            mStatus.setDuration(mMediaPLayer.getDuration() / 1000, false);
        }
        return mStatus;
    }

    @Override
    public ArrayList<IHTMusicData> getPlayList() {
        // Returns a copy, so changes the caller makes to it don't affect the queue.
        return new ArrayList<IHTMusicData>(mSongList);
    }

    @Override
    public void addPlayListAndPlay(ArrayList<IHTMusicData> inSongList, int inpos) {
        // Appends rather than replaces, so inpos indexes the combined list: with 3 songs queued
        // and 2 added, inpos 0 plays the old first song, and the new songs start at 3.
        mSongList.addAll(inSongList);
        playIndex(inpos);
    }

    @Override
    public void clearPlayList() {
        // Setting the index to -1 makes getCurrentSong return null; playback itself is not
        // stopped.
        mSongList.clear();
        mPlayIndex = -1;
    }

    @Override
    public void remPlayList(int inIndex) {
        if (inIndex >= 0 && inIndex < mSongList.size()) {
            mSongList.remove(inIndex);
            // Removing an earlier entry keeps the index on the same song: with current 3, removing
            // 1 makes the current index 2. If the current entry itself is removed, the index
            // points at the next song, or past the end, and then getCurrentSong is null.
            if (inIndex < mPlayIndex) {
                mPlayIndex--;
            }
        }
    }

    @Override
    public void playIndex(int index) {
        // Out-of-range indexes and entries that are not HTSongInfo are ignored, and mPlayIndex is
        // left unchanged.
        if (index < 0 || index >= mSongList.size() || !(mSongList.get(index) instanceof HTSongInfo)) {
            return;
        }
        mPlayIndex = index;
        HTSongInfo song = (HTSongInfo) mSongList.get(index);
        // the resource of known quality, else the first one
        MusicResourceInfo res = song.getDefaultReses() != null || song.getMusicRes().isEmpty()
                ? song.getDefaultReses() : song.getMusicRes().get(0);
        if (res == null) {
            return;
        }
        // Clears the previous song's times before the new source is prepared.
        mStatus.setPosition(0, false);
        mStatus.setDuration(0, false);
        playUrl(song, res);
    }

    @Override
    public void playNext() {
        if (!mSongList.isEmpty()) {
            // Wraps around: with 4 songs, index 3 goes to 0, and from -1 it also goes to 0.
            playIndex((mPlayIndex + 1) % mSongList.size());
        }
    }

    @Override
    public void playPre() {
        if (!mSongList.isEmpty()) {
            // Adding the size keeps the operand non-negative: with 4 songs, index 0 goes to 3, and
            // from -1 it goes to (-2 + 4) % 4 = 2.
            playIndex((mPlayIndex - 1 + mSongList.size()) % mSongList.size());
        }
    }

    @Override
    public void autoPlayNext() {
        // Advances exactly as playNext does; no play mode is consulted.
        playNext();
    }

    @Override
    public int getPlayIndex() {
        return mPlayIndex;
    }

    @Override
    public HTSongInfo getCurrentSong() {
        // Null when the index is -1, past the end of the list, or points at an entry that is not
        // HTSongInfo.
        return mPlayIndex >= 0 && mPlayIndex < mSongList.size() && mSongList.get(mPlayIndex) instanceof HTSongInfo
                ? (HTSongInfo) mSongList.get(mPlayIndex) : null;
    }

    @Override
    public void sendHandlerMessage(Message inMsg, int inWhat) {
        // With no handler, messages are dropped without notice.
        if (mLocalMsgHandler!=null) {
            if (inMsg!=null)
            mLocalMsgHandler.sendMessage(inMsg);
            else
                mLocalMsgHandler.sendEmptyMessage(inWhat);
        }
    }

    @Override
    public String getDName() {
        // This player reports no name.
        return null;
    }
}
