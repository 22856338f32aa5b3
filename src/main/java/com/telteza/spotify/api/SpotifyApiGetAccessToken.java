/*
 * Trades a stored refresh token for a new access token with a form POST, sent from the constructor
 * and authenticated with the client id and secret as HTTP Basic. paraseResult copies the reply's
 * JSON fields into content, which the getters expose.
 */
package com.telteza.spotify.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyApiGetAccessToken extends SpotifyBaseQuery {
	public TokenContent content = new TokenContent();
	
	public SpotifyApiGetAccessToken(String refreshToken, OnSpotifyResult reslut) {
		super(SpotifyEndPoint.getTokenApi(), reslut);
		// content already exists from its field initializer here, and must hold the token before
		// startSearch reads it into the body.
		content.refresh_token = refreshToken;
		startSearch();
	}

	@Override
	public void startSearch() {
		Map<String, String> pHeader = new HashMap<String, String>();
		
		pHeader.put("Content-Type", "application/x-www-form-urlencoded");
		String header = "Basic "
				+ Base64.encodeToString((SpotifyEndPoint.CLIENT_ID+":"+SpotifyEndPoint.CLIENT_CICRIET).getBytes(), Base64.DEFAULT);
		// Base64.DEFAULT wraps lines and ends with a newline, which a header value cannot contain.
		header = header.replaceAll("\n", "");
		pHeader.put("Authorization", header);

		Map<String, String> pBody = new HashMap<String, String>();
		pBody.put("grant_type", "refresh_token");
		pBody.put("refresh_token", content.refresh_token);
		doPostSearch(pHeader,  pBody);
	}

	@Override
	public void paraseResult(String result) {
		if(result != null){
			JSONObject OBJ;
			try {
				OBJ = new JSONObject(result);
				// optString gives an empty string for a missing key; refresh_token is not read
				// back, so the token that was sent stays in content.
				content.access_token = OBJ.optString("access_token");
				content.token_type = OBJ.optString("token_type");
				content.expires_in = OBJ.optString("expires_in");
				content.scope = OBJ.optString("scope");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return content.access_token;
	}
	
	public TokenContent getTokenContent(){
		return content;
	}
	
	public String getAccessToken(){
		return content.access_token;
	}
}
