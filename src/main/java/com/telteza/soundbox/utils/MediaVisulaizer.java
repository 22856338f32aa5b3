/*
 * Wraps a MediaPlayer and a Visualizer attached to that player's audio session, and passes events
 * to an OnWaveCapture callback. prepear() loads a URL asynchronously. Once the player is prepared,
 * the callback gets onStatus and then onDuration. Each waveform capture triggers
 * onWaveDataCaptured, but the sample bytes are not passed on. release() frees both objects and
 * sets them to null, after which no other method can be used.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.Log;

import java.io.IOException;

public class MediaVisulaizer implements Visualizer.OnDataCaptureListener{

	private MediaPlayer mPlayer;
	private Visualizer mVisualizer;
	private OnWaveCapture mCapture;
	private Status status;
	public enum Status{
		INIT_FINISH,INIT_FAILED
	}

	public MediaVisulaizer() {
		mPlayer = new MediaPlayer();
		// The session id ties the visualizer to this player's output only.
		mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
		// Each capture delivers 256 samples.
		mVisualizer.setCaptureSize(256);
		// Captures at half the maximum rate, with waveform capture on and FFT capture off. Only
		// onWaveFormDataCapture is triggered.
		mVisualizer.setDataCaptureListener(
				this,
				Visualizer.getMaxCaptureRate()/2,
				true, false);
		mVisualizer.setEnabled(true);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.getDuration();
				LogUtils.d(MediaVisulaizer.class,"InitOk!!!");
				if(mCapture!=null){
					LogUtils.d(MediaVisulaizer.class,">>>>>>InitOk!!!");
					mCapture.onStatus();
					mCapture.onDuration();
				}
			}
		});


	}



	/**
	 * The callback is set before preparing starts, so the prepared event can reach it.
	 */
	public MediaVisulaizer(Context context, String url,OnWaveCapture capture) {
		this();
		setmCapture(capture);
		prepear(url);
	}


	public void setmCapture(OnWaveCapture capture) {
		this.mCapture = capture;
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		Log.d("xwk_test","waveform"+waveform.length);
		if(mCapture!=null){
			mCapture.onWaveDataCaptured();
		}
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		Log.d("xwk_test","waveform"+fft.length);
		if(mCapture!=null){
			mCapture.onWaveDataCaptured();
		}
	}
	public int getPosition(){
		// Returns 0 whenever the player is not playing, including while paused, rather than the
		// paused position.
		return mPlayer.isPlaying()?mPlayer.getCurrentPosition():0;
	}

	/**
	 * Stops playback and drops the callback so no further events reach it. The visualizer stays
	 * enabled until release().
	 */
	public void stopVisulazier(){
		mPlayer.stop();
		mCapture = null;
	}

	public void prepear(String url){
		try {
			// reset() lets the same player be loaded again with a new URL. A failure here is only
			// printed, and onPrepared never fires, so the callback gets no onStatus.
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	public void play(int ms){
		LogUtils.d(MediaVisulaizer.class,"seek to "+ms);
		// Seeks to the millisecond offset and then starts playback, so playback begins at that
		// point.
		mPlayer.seekTo(ms);
		mPlayer.start();
	}

	public void pause(){
		if(mPlayer!=null)
		mPlayer.pause();
	}
	public void release(){
		// The visualizer is disabled and released before the player it listens to is reset and
		// released.
		mVisualizer.setEnabled(false);
		mVisualizer.release();
		mPlayer.reset();
		mPlayer.release();
		mVisualizer = null;
		mPlayer = null;
		LogUtils.d(MediaVisulaizer.class,">>>>>>> release:");
	}


	public interface OnWaveCapture{
		public void onStatus();
		public void onDuration();
		public void onWaveDataCaptured();
	}

}
