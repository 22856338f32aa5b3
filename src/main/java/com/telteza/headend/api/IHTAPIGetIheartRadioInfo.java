/*
 * Fetches radio entries for the given ids through the default GET. It fills the song list with
 * MusicParser using type code 11 and silently ignores parse errors.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class IHTAPIGetIheartRadioInfo extends IHTAPIBase {

	private HTSongInfo info;

	private List<HTSongInfo> mSongInfo = new ArrayList<HTSongInfo>();

	public IHTAPIGetIheartRadioInfo(Context context,String[] songId) {
		super(context,ApiUtils.getIheartRadioById(songId),null);
	}

	@Override
	protected void parse(String text) {
		if (text != null) {
			try {
				if (mSongInfo == null)
					mSongInfo = new ArrayList<HTSongInfo>();

				// Exceptions are swallowed, so a failed parse leaves the list with whatever it
				// already held.
				MusicParser.parseSongListByType(11, text, mSongInfo);
			} catch (Exception e) {
			}
		}
	}

	public HTSongInfo getMusicSongInfo() {
		return info;
	}

	/**
	 * Returns the list that the worker thread fills in parse. Read it after the end callback.
	 */
	public List<HTSongInfo> getSongInfos() {
		return mSongInfo;
	}
}
