/*
 * Fetches new album releases, with paging arguments 0 and 50, through an authorised GET sent by
 * the constructor.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetNewRelease extends SpotifyBaseQuery {
	private SpotifyAlbumArray album;

	public SpotifyApiGetNewRelease(OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiNewReleases(0, 50), result);
		startSearch();
	}

	@Override
	public void startSearch() {
		this.setAutor(true);
		this.doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		Gson paraser = new Gson();
		album = paraser.fromJson(result, SpotifyAlbumArray.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Returns the SpotifySimpleAlbum list under albums; call only after paraseResult.
		return album.albums.items;
	}

}
