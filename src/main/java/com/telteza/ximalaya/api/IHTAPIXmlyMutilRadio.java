/*
 * Requests several radios by ID in one call, using the URL built by ApiUtils.getXmlyMutilRadios,
 * and parses the response text into XmlyRadioInfo entries.
 */
package com.telteza.ximalaya.api;

import android.content.Context;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import java.util.ArrayList;
import java.util.List;

public class IHTAPIXmlyMutilRadio  extends IHTAPIBase {
	private List<XmlyRadioInfo> radioList;
	
	private HTSongInfo mSongInfo = null;
	
	public IHTAPIXmlyMutilRadio(Context context, String[] radio_id){
		super(context, ApiUtils.getXmlyMutilRadios(radio_id), null);
		
	}

	@Override
	protected void parse(String text) {
		try {
			// Each parse starts a fresh list. Parse errors are swallowed, so the list may hold
			// only the entries read before the failure.
			radioList = new ArrayList<XmlyRadioInfo>();
			MusicParser.parseXmlyRadioList(text, radioList);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Appends to the caller's list. radioList is null until parse has run, so calling this earlier
	 * throws NullPointerException.
	 */
	public void getRadioList(List<XmlyRadioInfo> list) {
		list.addAll(this.radioList);
	}

	public HTSongInfo getSongInfo() {
		return mSongInfo;
	}
}
