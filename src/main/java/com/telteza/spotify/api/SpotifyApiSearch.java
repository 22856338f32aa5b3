/*
 * Runs a search for one type through an authorised GET sent by the constructor. The type chosen at
 * construction decides which field paraseResult fills and which one getResult returns.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;
import com.telteza.soundbox.utils.LogUtils;

/**
 * Search api. The type is one of:
 * album
 * artist
 * playlist
 * track
 */
public class SpotifyApiSearch extends SpotifyBaseQuery {

	/**
	 * Must be album, artist, track or playlist; any other value leaves every result field null and
	 * getResult returns null.
	 */
	private String type;
	private SpotifyAlbumArray album;
	private SpotifyArtist artist;
	private SpotifySimplePlaylistArray playList;
	private SpotifySearchTracks tracks;
	
	private String[] searchType = new String[]{"album", "artist","playlist", "track"};
	
	public SpotifyApiSearch(String q, String type,OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiSearch(q, type), result);
		this.type = type;
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		LogUtils.d(SpotifyBaseQuery.class, "search parase result");
		LogUtils.d(SpotifyBaseQuery.class, "result :" + result);
		Gson paraser = new Gson();
		// Artist searches are parsed as a single SpotifyArtist, while the other types use their
		// own wrapper classes.
		if(type.equals("album"))
			album = paraser.fromJson(result, SpotifyAlbumArray.class);
		else if(type.equals("artist"))
			artist = paraser.fromJson(result, SpotifyArtist.class);
		else if(type.equals("track"))
			tracks = paraser.fromJson(result, SpotifySearchTracks.class);
		else if(type.equals("playlist"))
			playList = paraser.fromJson(result, SpotifySimplePlaylistArray.class);
		LogUtils.d(SpotifyBaseQuery.class, "end..");
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return type.equals("album") ? album : 
			type.equals("artist") ? artist :
				type.equals("track") ? tracks :
					type.equals("playlist") ? playList : null;
	}

}
