package com.telteza.spotify.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the sign-in page for an authorization code (the user accepts); getCode() is null until a
 * code arrives.
 */
public class SpotifyApiAuthorize extends SpotifyBaseQuery {
	private String code;

	public SpotifyApiAuthorize(OnSpotifyResult result) {
		super(SpotifyEndPoint.getAuthorizeApi(), result);
		startSearch();
	}

	@Override
	public void startSearch() {
		doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		try {
			code = new JSONObject(result).optString("code", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return code;
	}

	public String getCode() {
		return code;
	}
}
