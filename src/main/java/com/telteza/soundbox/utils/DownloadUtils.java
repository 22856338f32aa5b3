package com.telteza.soundbox.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.List;

/**
 * If isDeviceValid is true, the device picker is shown and the songs go to the picked device (or
 * the phone); otherwise downloads start on the phone.
 */
public class DownloadUtils {

	private MusicDownUtils down, mDnldUtil;
	private Activity activity;
	/** The songs waiting for the device picker. */
	private List<HTSongInfo> mSongs;
	
	public void download(Activity activity, List<HTSongInfo> list) {
		this.activity = activity;
		mSongs = list;
		if (down == null)
			down = new MusicDownUtils(activity, mHandler, 0);
		if (mDnldUtil == null)
			mDnldUtil = new MusicDownUtils(activity, mHandler, 0);
		if (mDnldUtil.isDeviceValid())
			mDnldUtil.showPlayDialog();
		else {
			// A list is handed to the handler as message 1, so its downloads start on the
			// handler's thread after this call returns.
			Message msg = mHandler.obtainMessage();
			msg.obj = list;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
	
	public void download(Activity activity, HTSongInfo info) {
		this.activity = activity;
		mSongs = java.util.Collections.singletonList(info);
		if (down == null)
			down = new MusicDownUtils(activity, mHandler, 0);
		if (mDnldUtil == null)
			mDnldUtil = new MusicDownUtils(activity, mHandler, 0);
		if (mDnldUtil.isDeviceValid())
			mDnldUtil.showPlayDialog();
		else {
			// A single song starts downloading at once, without going through the handler.
			ToastSNS.show(activity, "正在下载,请稍后...");
			mDnldUtil.startDnldMusic(info, null, 0);
		}
	}

	/**
	 * The handler is created at field init, on the looper of the constructing thread.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // the device picker: arg1 is the picked device's row
				for (HTSongInfo song : mSongs) {
					mDnldUtil.startDnldMusic(song, null, msg.arg1);
				}
				break;
			case 1:
				ToastSNS.show(activity, "正在下载,请稍后...");
				List<HTSongInfo> list = (List<HTSongInfo>) msg.obj;
				// Each song is started separately; an empty list still shows the toast.
				for (int i = 0; i < list.size(); i++) {
					mDnldUtil.startDnldMusic(list.get(i), null, 0);
				}
				break;
			}
			return false;
		}
	});
}
