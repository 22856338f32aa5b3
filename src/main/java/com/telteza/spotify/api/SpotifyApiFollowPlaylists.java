/*
 * Follows or unfollows a playlist by sending an authorised PUT or DELETE with an empty JSON body;
 * nothing is parsed or returned.
 */
package com.telteza.spotify.api;

public class SpotifyApiFollowPlaylists extends SpotifyBaseQuery {
	SpotifyMotify motify;
	
	public SpotifyApiFollowPlaylists(SpotifyMotify motify,
			String user_id, String playlistid,
			OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiPlaylistFollow(user_id, playlistid), result);
		// Assigned before startSearch so the method choice below sees it.
		this.motify = motify;
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		// Any motify other than DELETE sends PUT.
		doMethodSearch(motify == SpotifyMotify.DELETE ? "DELETE" : "PUT", "{}");
	}

	@Override
	public void paraseResult(String result) {

	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return null;
	}

}
