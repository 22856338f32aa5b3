/*
 * Callback receiving a URI, its play status, start offset and total time.
 */
package com.telteza.spotify.server;

public interface onSpotifyRequest {

	public void onUriReceived(String uri, PlayStatus status,long durationTime, int mTotalTime);
}
