/*
 * Lists or creates playlists, chosen by motify. QUERY sends a GET and, when items were parsed,
 * hands them to SpotifyShare; POST sends parmas as the body with no extra headers.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SpotifyApiGetUserPlaylists extends SpotifyBaseQuery {

	private SpotifySimplePlaylistArray playList;
	private SpotifyMotify motify;
	private Map<String, String> parmas;
	
	public SpotifyApiGetUserPlaylists(SpotifyMotify motify, Map<String, String> parmas,
			String user_id, OnSpotifyResult result) {
		// A null user_id selects the paged form with PAGE_SIZE; otherwise the playlists of the
		// given user are addressed.
		super((user_id == null ? SpotifyEndPoint.getApiUserPlaylists2(0,PAGE_SIZE) : SpotifyEndPoint.getApiUserPlaylists(user_id)), result);
		this.motify = motify;
		this.parmas = parmas; 
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		if(motify == SpotifyMotify.QUERY){
			doGetSearch(null);
		}
		else if(motify == SpotifyMotify.PUT){
			
		}
		else if(motify == SpotifyMotify.POST){
			doPostSearch(new HashMap<String, String>(), parmas);
		}
	}

	@Override
	public void paraseResult(String result) {
		if(motify == SpotifyMotify.QUERY){
			Gson paraser = new Gson();
			playList = paraser.fromJson(result, SpotifySimplePlaylistArray.class);
			if(playList != null && playList.items != null){
				SpotifyShare.getInstance().updateUserPlaylists(playList.items);
			}
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Returns the nested playlists wrapper when the reply had one, otherwise the top-level
		// array itself.
		return playList.playlists != null ? playList.playlists : playList;
	}

}
