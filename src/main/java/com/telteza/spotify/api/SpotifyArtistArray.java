/*
 * Gson target that accepts artists either as a top-level page in items or nested under an artists
 * key. It flattens them into SpotifySimpleData rows typed "artists".
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyArtistArray extends SpotifyData{
    String href;
    List<SpotifyFullArtist> items;
    int limit;
    String next,previous;
    int total;
    ArtistArray artists;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The top-level items must be non-null here; the nested artists page is not printed.
        for (int i=0;i<items.size();i++){
            builder.append("\n name :"+items.get(i).name);
        }
        return builder.toString();
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        super.toSimpleList(list);
        // The top-level items take precedence, and the nested page is used only when items is
        // null. With both absent, nothing is added.
        if (items!=null){
            for (int i=0;i<items.size();i++){
                SpotifySimpleData data=new SpotifySimpleData();
                data.title=items.get(i).name;
                data.image=items.get(i).getImagUrl();
                data.uri=items.get(i).uri;
                data.type="artists";
                list.add(data);
            }
        }else if (artists!=null){
            for (int i=0;i<artists.items.size();i++){
                SpotifySimpleData data=new SpotifySimpleData();
                data.title=artists.items.get(i).name;
                data.image=artists.items.get(i).getImagUrl();
                data.uri=artists.items.get(i).uri;
                data.type="artists";
                list.add(data);
            }
        }
    }

    class ArtistArray{
        String href;
        List<SpotifyFullArtist> items;
        int limit;
        String next,previous;
        int total;
    }
}
