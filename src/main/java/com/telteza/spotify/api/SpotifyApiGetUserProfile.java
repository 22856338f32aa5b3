/*
 * Fetches the current user's profile with an authorised GET and stores its id in SpotifyShare;
 * getResult returns null, so callers read the id from there.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;
import com.telteza.soundbox.utils.LogUtils;

public class SpotifyApiGetUserProfile extends SpotifyBaseQuery {

	public SpotifyApiGetUserProfile(OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiUserProfile(), result);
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
		SpotifyUserProfile userProfile = paraser.fromJson(result, SpotifyUserProfile.class);
		LogUtils.d(SpotifyBaseQuery.class, "profile is :" + userProfile.toString());
		// The profile object is local, so only its id outlives this call.
		SpotifyShare.getInstance().updateUserId(userProfile.id);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		return null;
	}

}
