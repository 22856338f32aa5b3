/*
 * Fetches the tracks of one user's playlist, with paging arguments 0 and 20, through an authorised
 * GET started in the constructor.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetPlayListTracks extends SpotifyBaseQuery {
	private SpotifyPlaylistTrackArray tracks;

	public SpotifyApiGetPlayListTracks(String user_id, String playlist_id, OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiPlayListTracks(user_id, playlist_id , 0, 20), result);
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
		tracks = paraser.fromJson(result, SpotifyPlaylistTrackArray.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Returns the parsed items list, which exists only once paraseResult has run.
		return tracks.items;
	}

}
