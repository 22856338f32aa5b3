/*
 * Fetches the current user's top artists with an authorised GET sent by the constructor and
 * returns their items.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetUserTop extends SpotifyBaseQuery {
	private SpotifyArtistArray artists;

	public SpotifyApiGetUserTop(OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiTop("artists"), result);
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
		artists = paraser.fromJson(result, SpotifyArtistArray.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Valid only after paraseResult has filled artists.
		return artists.items;
	}

}
