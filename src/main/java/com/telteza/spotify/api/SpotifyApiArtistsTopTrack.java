/*
 * Fetches an artist's top tracks with an authorised GET, started from the constructor, and exposes
 * the parsed track list.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiArtistsTopTrack extends SpotifyBaseQuery {
	private SpotifyToptracks tracks;

	public SpotifyApiArtistsTopTrack(String artistId, OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiArtistTopTrack(artistId), result);
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		Gson gson = new Gson();
		tracks = gson.fromJson(result, SpotifyToptracks.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Reads the list inside the parsed SpotifyToptracks, so call this only after paraseResult
		// has run.
		return tracks.tracks;
	}

}
