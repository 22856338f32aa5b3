/*
 * Two-method callback reporting either success or failure to a listener.
 */
package com.telteza.spotify.server;

public interface onSpotifyStatus {
	public void onSuccess();
	public void onFailed();
}
