/*
 * Gson target that mirrors a full album object, with field names matching the JSON keys so Gson
 * can fill them; nested tracks come as a page of SpotifySimpleTrack.
 */
package com.telteza.spotify.api;

import java.util.List;
import java.util.Map;

public class SpotifyFullAlbum {
    String album_type;
    List<SpotifySimpleArtist> artists;
    List<String> available_markets;
    List<CopyRights> copyrights;
    Map<String,String> external_ids;
    Map<String,String> external_urls;
    List<String> genres;
    String href;
    String id;
    List<Image> images;
    String label,name;
    int popularity;
    String release_date,release_date_precision;
    Track tracks;
    String type,uri;

    public String getImageUrl(){
        // Returns the first image's url, or an empty string when images is null or empty, so
        // callers need no null check.
        return images!=null&&images.size()>0?images.get(0).getUrl():"";
    }

    class Track{
        String href;
        List<SpotifySimpleTrack> items;
        int limit,offset;
        String next,previous;
        int total;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
