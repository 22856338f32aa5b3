package com.telteza.spotify.api;

/**
 * Follower info: a link and the total follower count.
 */
public class Followers {

	String href;
	/**
	 * The total number of followers.
	 */
	int total;
	
}
