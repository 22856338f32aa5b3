/*
 * Changes a playlist's tracks, chosen by motify, at an endpoint built from the user and playlist
 * ids. For POST, the track uris are wrapped as a JSON object and sent with an authorised POST; no
 * reply is parsed and getResult returns null.
 */
package com.telteza.spotify.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyApiMotifyPlaylist extends SpotifyBaseQuery {
	private SpotifyMotify motify;
	private String[] uris;
	
	public SpotifyApiMotifyPlaylist(SpotifyMotify motify,
			String userID, String playlistId, String[] uris,
			OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiMotifyPlaylist(userID, playlistId), result);
		this.motify = motify;
		this.uris = uris;
		startSearch();
	}

	@Override
	public void startSearch() {
		Map<String, String> body = new HashMap<String, String>();
		if(uris != null){
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			try {
				for(int i =0 ; i < uris.length ; i++){
					array.put(uris[i]);
				}
				if(motify == SpotifyMotify.POST){
					obj.put("uris", array);
					// With uris {"u1","u2"} the POST body is {"uris":["u1","u2"]}; with uris null,
					// body.get yields null.
					body.put("uris", obj.toString());
				}
				else if(motify == SpotifyMotify.DELETE){
					obj.put("tracks", array);
					obj.put("tracks", obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if(motify == SpotifyMotify.DELETE){
			
		}
		else if(motify == SpotifyMotify.PUT){
			
		}
		else if(motify == SpotifyMotify.POST){
			// Authorisation is turned on only on this path, just before sending.
			setAutor(true);
			doMethodSearch("POST", body.get("uris"));
		}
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
