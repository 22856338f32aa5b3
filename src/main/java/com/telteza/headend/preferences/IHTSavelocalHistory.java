/*
 * Keeps a play history of MusicHistoryInfo entries, newest first and capped at MAX_NUM, backed by
 * the "play_history" file through ConfigFileSave. The constructor loads the file. Each change
 * marks the list dirty, schedules a delayed save on mHandler and then calls every registered
 * listener synchronously. Entries are matched by type plus mediaId, so replaying an item moves it
 * to the front instead of adding a copy.
 */
package com.telteza.headend.preferences;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telteza.headend.api.parser.MusicHistoryInfo;
import com.telteza.soundbox.utils.ConfigFileSave;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class IHTSavelocalHistory extends ConfigFileSave {

	private static IHTSavelocalHistory mInstance = null;

	private final int MAX_NUM = 50;

	private final int MESSAGE_SAVE_LIST = 0x100;

	private List<MusicHistoryInfo> mHistoryInfos = new ArrayList<MusicHistoryInfo>();

	private boolean mChanged = false;

	private List<OnMusicPlayHistoryListener> mListeners = new ArrayList<OnMusicPlayHistoryListener>();

	/**
	 * Call the Context overload once before the no-argument getInstance, which returns null until
	 * then.
	 */
	public static IHTSavelocalHistory getInstance(Context context) {
		if (mInstance == null)
			mInstance = new IHTSavelocalHistory(context, "play_history");

		return mInstance;
	}

	public static IHTSavelocalHistory getInstance() {
		return mInstance;
	}

	/**
	 * Built without a Looper, so it binds to the looper of the thread that creates the instance;
	 * that thread must have one, and save() runs on it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SAVE_LIST:
				save();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 播放历史发生变化的接口
	 */
	public interface OnMusicPlayHistoryListener {

		public void OnMusicPlayHistoryChanged();
	}

	public void registerOnMusicPlayHistoryListener(
			OnMusicPlayHistoryListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void removeOnMusicPlayHistoryListener(
			OnMusicPlayHistoryListener l) {
		if (mListeners.contains(l)) {
			mListeners.remove(l);
		}
	}

	private IHTSavelocalHistory(Context context, String filename) {
		super(context, filename);

		load();
	}

	/**
	 * Writes only when mChanged is set; a failed write is swallowed and mChanged is still cleared,
	 * so those changes are not written again until the next edit.
	 */
	@Override
	public void save() {
		if (mChanged) {
			try {
				JSONArray jsonArray = new JSONArray();

				for (MusicHistoryInfo history : mHistoryInfos) {
					jsonArray.put(history.toJsonObject());
				}

				String jsonStr = jsonArray.toString();

				saveStringToFile(jsonStr);
			} catch (Exception e) {

			}

			mChanged = false;
		}
	}

	/**
	 * A missing or malformed file leaves the list empty, or holding only the entries parsed before
	 * the first exception stopped the loop.
	 */
	@Override
	public void load() {
		try {
			mHistoryInfos.clear();

			String fileStr = readStringFromFile();

			JSONArray jsonArray = new JSONArray(fileStr);

			for (int i = 0; i < jsonArray.length(); i++) {
				MusicHistoryInfo history = new MusicHistoryInfo();

				history.parse(jsonArray.getJSONObject(i));

				mHistoryInfos.add(history);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void clear() {
		mChanged = true;

		mHistoryInfos.clear();

		trySave();

		notifyHistoryChanged();
	}

	/**
	 * Returns the live list, so edits made through it skip mChanged, the save and the listeners.
	 */
	public List<MusicHistoryInfo> getHistoryList() {
		return mHistoryInfos;
	}

	public MusicHistoryInfo getHistory(int type, long mediaId) {
		Iterator<MusicHistoryInfo> iterator = mHistoryInfos.iterator();
		while (iterator.hasNext()) {
			MusicHistoryInfo info = iterator.next();
			if (info.type == type && info.mediaId == mediaId)
				return info;
		}

		return null;
	}

	public int getCount() {
		return mHistoryInfos.size();
	}

	public void removeHistory(MusicHistoryInfo history) {
		if (mHistoryInfos.contains(history)) {
			mHistoryInfos.remove(history);

			mChanged = true;

			trySave();

			notifyHistoryChanged();
		}
	}
	/**
	 * Example: with 50 entries, a new (type, mediaId) pair goes in at index 0, the size becomes 51
	 * and the last, oldest entry is dropped. A repeated pair replaces the old object at the front
	 * and the size stays the same.
	 */
	public void putHistory(MusicHistoryInfo history) {
		mChanged = true;

		MusicHistoryInfo existInfo = getHistory(history.type, history.mediaId);

		if (null != existInfo) {
			mHistoryInfos.remove(existInfo);
			mHistoryInfos.add(0, history);

			trySave();

			notifyHistoryChanged();
		} else {
			mHistoryInfos.add(0, history);

			if (mHistoryInfos.size() > MAX_NUM) {
				mHistoryInfos.remove(mHistoryInfos.size() - 1);
			}

			trySave();

			notifyHistoryChanged();
		}
	}

	private void notifyHistoryChanged() {
		for (OnMusicPlayHistoryListener l : mListeners) {
			l.OnMusicPlayHistoryChanged();
		}
	}

	// Debounces saving: writes the list one second after the last change
	private void trySave() {
		if (null != mHandler) {
			mHandler.removeMessages(MESSAGE_SAVE_LIST);

			mHandler.sendEmptyMessageDelayed(MESSAGE_SAVE_LIST, 1000);
		}
	}

}
