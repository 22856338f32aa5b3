/*
 * Gson target for a search answer that nests artists under an artists page. toSimpleList turns
 * each artist into a SpotifySimpleData row with its name, uri, image url and the value
 * SpotifyUtils.getUserId gives for the uri.
 */
package com.telteza.spotify.api;

import com.telteza.spotify.server.SpotifyUtils;

import java.util.List;

public class SpotifyArtist extends SpotifyData{
    Artist artists;

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        // artists itself must be non-null; only a missing items list is tolerated, and then the
        // result is an empty string.
        if (artists.items!=null){
            for (int i=0;i<artists.items.size();i++){
                builder.append("name: "+artists.items.get(i).name+"\n");
            }
        }
        return builder.toString();
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        super.toSimpleList(list);
        if (artists.items!=null&&artists.items.size()>0){
            for (int i=0;i<artists.items.size();i++){
                SpotifyFullArtist fullArtist=artists.items.get(i);
                SpotifySimpleData data=new SpotifySimpleData();
                data.title=fullArtist.name;
                data.uri=fullArtist.uri;
                data.image=fullArtist.getImagUrl();
                data.userId= SpotifyUtils.getUserId(fullArtist.uri);
                list.add(data);
            }
        }
    }

    /**
     * Mirrors one page of the paged JSON object; only items is read.
     */
    class Artist{
        String href;
        List<SpotifyFullArtist> items;
        int limit,offset,total;
        String next,previous;
    }
}
