/*
 * Exchanges an authorization code for access and refresh tokens with a form POST, sent from the
 * constructor and authenticated with the client id and secret as HTTP Basic. paraseResult builds a
 * fresh TokenContent from the JSON reply for the two getters; getResult returns null.
 */
package com.telteza.spotify.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyApiGetRefeshToken extends SpotifyBaseQuery {
	private String autorCode;
	private TokenContent content;
	
	public SpotifyApiGetRefeshToken(String autorCode, OnSpotifyResult result) {
		super(SpotifyEndPoint.getTokenApi(), result);
		// Set before startSearch, which puts it in the body as code.
		this.autorCode = autorCode;
		startSearch();
	}

	@Override
	public void startSearch() {
		Map<String, String> pHeader = new HashMap<String, String>();
		Map<String, String> pBody = new HashMap<String, String>();
		String header = "Basic "
				+ Base64.encodeToString((SpotifyEndPoint.CLIENT_ID+":"+SpotifyEndPoint.CLIENT_CICRIET).getBytes(), Base64.DEFAULT);
		// Strips the newlines that Base64.DEFAULT adds, since a header value cannot hold them.
		header = header.replaceAll("\n", "");
		pHeader.put("Authorization", header);
		pHeader.put("Content-Type", "application/x-www-form-urlencoded");
		pBody.put("grant_type", "authorization_code");
		pBody.put("code", autorCode);
		// In an OAuth 2.0 authorization-code grant this must match the redirect uri used when the
		// code was issued.
		pBody.put("redirect_uri", SpotifyEndPoint.REDIRECT_URI);
		doPostSearch(pHeader, pBody);
	}

	@Override
	public void paraseResult(String result) {
		try {
			content = new TokenContent();
			JSONObject OBJ = new JSONObject(result);
			content.access_token = OBJ.optString("access_token");
			content.token_type = OBJ.optString("token_type");
			content.expires_in = OBJ.optString("expires_in");
			content.refresh_token = OBJ.optString("refresh_token");
			content.scope = OBJ.optString("scope");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return null;
	}

	/**
	 * content is null until paraseResult runs, so call this only after the reply is parsed.
	 */
	public String getRefreshToken(){
		return content.refresh_token;
	}
	
	public String getAccessToken(){
		return content.access_token;
	}
}
