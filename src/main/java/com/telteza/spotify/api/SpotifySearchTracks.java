/*
 * Gson target for a track search answer, with the tracks nested under a tracks page. getItems
 * exposes the raw tracks. toSimpleList maps each track to a row with its name, uri, album name,
 * album image and a user id taken from the uri.
 */
package com.telteza.spotify.api;

import com.telteza.spotify.server.SpotifyUtils;

import java.util.List;

public class SpotifySearchTracks extends SpotifyData {
    Tracks tracks;

    public List<SpotifyFullTrack> getItems(){
        return tracks.items;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        if (tracks.items!=null){
            for (int i=0;i<tracks.items.size();i++){
                builder.append(" name :"+tracks.items.get(i).name+"\n");
            }
        }
        return builder.toString();
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        super.toSimpleList(list);
        // tracks must be non-null; a missing or empty items list adds nothing. These rows get no
        // type, unlike those from SpotifyArtistArray and SpotifySaveTrackArray.
        if (tracks.items!=null&&tracks.items.size()>0){
            for (int i=0;i<tracks.items.size();i++){
                SpotifyFullTrack fullTrack=tracks.items.get(i);
                SpotifySimpleData data=new SpotifySimpleData();
                data.title=fullTrack.name;
                data.uri=fullTrack.uri;
                data.subtitle=fullTrack.album.getName();
                data.image=fullTrack.album.getImageUrl();
                data.userId= SpotifyUtils.getUserId(fullTrack.uri);
                list.add(data);
            }
        }
    }

    class Tracks{
        String href;
        List<SpotifyFullTrack> items;
        int limit,offset,total;
        String next,previous;
    }
}
