package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetAlbumTracks extends SpotifyBaseQuery {
	private SpotifySTrackArray tracks;

	/**
	 * Starts in the constructor and is sent with the bearer token, as every Web API call needs.
	 */
	public SpotifyApiGetAlbumTracks(String album_id, OnSpotifyResult reslut) {
		super(SpotifyEndPoint.getApiAlbumTrack(album_id), reslut);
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
		tracks = paraser.fromJson(result, SpotifySTrackArray.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Valid only after a response has been parsed; tracks is null before that.
		return tracks.items;
	}

}
