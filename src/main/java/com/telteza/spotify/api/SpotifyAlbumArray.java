/*
 * Holds a parsed album listing and turns its albums into display entries or a list of names.
 */
package com.telteza.spotify.api;

import com.telteza.spotify.server.SpotifyUtils;

import java.util.List;

public class SpotifyAlbumArray extends SpotifyData {

	Albums albums;
	
	class Albums{
		String href;
		
		List<SpotifySimpleAlbum> items;
		
		int limit;
		
		String next;
		
		int offset;
		
		String pervious;
		
		int total;
	}
	
	/**
	 * Yields one line per album, each starting with a newline and "name:", or an empty string when
	 * albums or its items are null.
	 */
	public String toString(){
		StringBuilder build = new StringBuilder();
		if(albums != null && albums .items != null){
			for(int i = 0 ; i < albums.items.size() ; i++){
				build.append("\n name:" + albums.items.get(i).name);
			}
		}

		return build.toString();
	}

	@Override
	public void toSimpleList(List<SpotifySimpleData> datas) {
		super.toSimpleList(datas);
		// Runs after the base entries are added; unlike toString, this loop expects albums and
		// items to be present, and each userId is taken from the album uri through SpotifyUtils.
		for(int i = 0 ; i < albums.items.size() ; i++){
			SpotifySimpleAlbum ablum = albums.items.get(i);
			SpotifySimpleData data = new SpotifySimpleData();
			data.title = ablum.getName();
			data.image = ablum.getImageUrl();
			data.uri = ablum.getUri();
			data.userId = SpotifyUtils.getUserId(ablum.getUri());
			datas.add(data);
		}
	}
	
	
}
