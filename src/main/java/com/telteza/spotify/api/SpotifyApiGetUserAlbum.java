/*
 * Reads, saves or removes the current user's saved albums, chosen by motify. QUERY sends a GET and
 * parses a SpotifyUserAblum; PUT and the other modes send PUT or DELETE with the album ids and
 * parse nothing, leaving getResult null.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SpotifyApiGetUserAlbum extends SpotifyBaseQuery {
	private SpotifyMotify motify;
	private String[] ids;
	private SpotifyUserAblum albums;
	
	public SpotifyApiGetUserAlbum(SpotifyMotify motify, String[] ids, OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiUserAlbum(), result);
		this.ids = ids;
		this.motify = motify;
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		// QUERY issues a GET; PUT saves and DELETE removes the albums.
		if(motify == SpotifyMotify.QUERY){
			doGetSearch(null);
		}
		else{
			Map<String, String> params = new HashMap<String, String>();
			if(ids != null){
				JSONArray array = new JSONArray();
				for(int i = 0 ; i < ids.length ; i++){
					array.put(ids[i]);
				}
				// With ids {"x","y"} the body is {"ids":["x","y"]}; with ids null the lookup
				// yields null and the body becomes {"ids":null}.
				params.put("", array.toString());
			}
			doMethodSearch(motify == SpotifyMotify.PUT ? "PUT" : "DELETE", "{\"ids\":" + params.get("") + "}");
		}
	}

	@Override
	public void paraseResult(String result) {
		if(motify == SpotifyMotify.QUERY){
			Gson paraser = new Gson();
			albums = paraser.fromJson(result, SpotifyUserAblum.class);
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return albums;
	}

}
