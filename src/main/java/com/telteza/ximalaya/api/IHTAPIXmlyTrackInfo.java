/*
 * Fetches several tracks by ID in one request and converts each parsed XmlyTrackInfo into an
 * HTSongInfo, kept in response order.
 */
package com.telteza.ximalaya.api;

import android.content.Context;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;

import java.util.ArrayList;
import java.util.List;

public class IHTAPIXmlyTrackInfo extends IHTAPIBase {
	private List<HTSongInfo> mSongInfo = new ArrayList<HTSongInfo>();
	
	public IHTAPIXmlyTrackInfo(Context context, String[] songIds) {
		super(context, ApiUtils.getXmlyTrackBatchApi(songIds), null);
		
	}
	
	@Override
    protected void parse(String text) {
        // Exceptions are swallowed, so songs converted before a failure stay in the list.
        try {
            List<XmlyTrackInfo> trackList = new ArrayList<XmlyTrackInfo>();
            MusicParser.parseXmlyTrackList(text, trackList);
            for (int i = 0; i < trackList.size(); i++) {
            	HTSongInfo songInfo = new HTSongInfo();
                trackList.get(i).toMusicSongInfo(songInfo);
                mSongInfo.add(songInfo);
            }
        } catch (Exception e) {
    
        }
    }
	
	/**
	 * Returns the first song, or null when the list is empty.
	 */
	public HTSongInfo getSongInfo() {
		return mSongInfo.size() > 0 ? mSongInfo.get(0) : null;
	}
	
	 /**
	  * Returns the live list, so changes made by the caller also change what getSongInfo returns.
	  */
	 public List<HTSongInfo> getSongInfos() {
	        return mSongInfo;
	 }
}
