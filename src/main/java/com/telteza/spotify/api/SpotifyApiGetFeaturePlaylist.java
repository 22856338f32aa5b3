/*
 * Fetches featured playlists with paging arguments 0 and 20 through an authorised GET issued by
 * the constructor.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetFeaturePlaylist extends SpotifyBaseQuery {
	private SpotifyFeaturePlaylists playList;

	public SpotifyApiGetFeaturePlaylist(OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiFeaturedPlaylists(0, 20), result);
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
		playList = paraser.fromJson(result, SpotifyFeaturePlaylists.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// The list sits one level down, under playlists; read it only after paraseResult has run.
		return playList.playlists.items;
	}

}
