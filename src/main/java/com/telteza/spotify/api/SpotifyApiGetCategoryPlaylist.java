/*
 * Fetches the playlists of one category, with paging arguments 0 and 50, through an authorised GET
 * sent from the constructor.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetCategoryPlaylist extends SpotifyBaseQuery {

	private SpotifySimplePlaylistArray mPlayList;
	
	public SpotifyApiGetCategoryPlaylist(String id, OnSpotifyResult reslut) {
		super(SpotifyEndPoint.getApiCategoryPlaylist(id, 0, 50), reslut);
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		Gson paraser = new Gson();
		mPlayList = paraser.fromJson(result, SpotifySimplePlaylistArray.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Unwraps the nested playlists object to its items; valid only after paraseResult.
		return mPlayList.playlists.items;
	}

}
