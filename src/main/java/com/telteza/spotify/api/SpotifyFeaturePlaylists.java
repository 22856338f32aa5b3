/*
 * Gson target for the featured playlists answer, a message plus a page of SpotifySimplePlaylist;
 * toString lists the playlist names.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyFeaturePlaylists {
    String message;
    Playlists playlists;

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        // playlists may be missing, but when it is present its items list must be set.
        if (playlists!=null){
            for (int i=0;i<playlists.items.size();i++){
                builder.append("\n name :"+playlists.items.get(i).name);
            }
        }
        return builder.toString();
    }

    class Playlists{
        String href;
        List<SpotifySimplePlaylist> items;
        int limit,offset;
        String next,pervious;
        int total;
    }
}
