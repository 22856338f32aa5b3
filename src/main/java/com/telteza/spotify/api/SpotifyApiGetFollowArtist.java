/*
 * Reads, follows or unfollows artists for the current user, chosen by motify. QUERY sends a GET
 * and parses the reply into a SpotifyArtistArray; the other modes send the ids as a JSON body and
 * parse nothing, so getResult stays null for them.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyApiGetFollowArtist extends SpotifyBaseQuery {
	private SpotifyMotify motify;
	private String[] ids;
	private SpotifyArtistArray array;
	
	public SpotifyApiGetFollowArtist(SpotifyMotify motify, String[] ids, OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiUserFollowArtist(), result);
		this.ids = ids;
		this.motify = motify;
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		// QUERY issues a GET; PUT follows and DELETE unfollows the artists.
		if(motify == SpotifyMotify.QUERY){
			doGetSearch(null);
		}
		else{
			Map<String, String> params = new HashMap<String, String>();
			if(ids != null){
				JSONObject obj;
				try {
					obj = new JSONObject();
					JSONArray array = new JSONArray();
					for(int i = 0 ; i < ids.length ; i++){
						array.put(ids[i]);
					}
					// With ids {"a","b"} the body is {"ids":["a","b"]}; when ids is null or a
					// JSONException is thrown, params.get returns null and no body is passed.
					obj.put("ids", array);
					params.put("ids", obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			doMethodSearch(motify == SpotifyMotify.PUT ? "PUT" : "DELETE", params.get("ids"));
		}
	}

	@Override
	public void paraseResult(String result) {
		if(motify == SpotifyMotify.QUERY){
			Gson parser = new Gson();
			array = parser.fromJson(result, SpotifyArtistArray.class);
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return array;
	}

}
