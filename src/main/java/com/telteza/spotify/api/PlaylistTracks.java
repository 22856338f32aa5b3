package com.telteza.spotify.api;

public class PlaylistTracks {

	/**
	 * The date and time the track was added.
	 */
	String added_at;
	/**
	 * The Spotify user who added the track.
	 */
	UserPublic added_by;
	
	boolean is_local;
	
	SpotifyFullTrack track;
	
	/**
	 * These getters read through track and track.album without null checks, so both must be set.
	 */
	public String getName(){
		return track.name;
	}
	
	public String getAlumName(){
		return track.album.name;
	}
	
	public String getUri(){
		return track.uri;
	}
	
	public int getDuration(){
		return track.duration_ms;
	}
	
	/**
	 * Uses the first album image, or returns an empty string when the album has no images.
	 */
	public String getImage(){
		return track.album.getImages().size() > 0 ? track.album.getImages().get(0).getUrl() : "";
	}
	
	@Override
	public String toString(){
		StringBuilder build = new StringBuilder();
		return build.toString();
	}
}
