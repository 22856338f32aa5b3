/*
 * Gson target for the saved-tracks page of /me/tracks, filled by SpotifyApiUserTracks;
 * toSimpleList makes one "tracks" row per entry.
 */
package com.telteza.spotify.api;

import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

public class SpotifySaveTrackArray extends SpotifyData{
    String href;
    List<SpotifySaveTrack> items;
    int limit;
    String next;
    String offset;
    String previous;
    int total;

    public List<SpotifySaveTrack> getItems() {
        return items;
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        super.toSimpleList(list);
        if (items!=null){
            for (int i=0;i<items.size();i++){
                SpotifySimpleData data=new SpotifySimpleData();
                // Each entry needs its track and that track's album, or the loop throws.
                data.title=items.get(i).track.name;
                data.subtitle=items.get(i).track.album.getName();
                data.image=items.get(i).track.album.getImageUrl();
                data.uri=items.get(i).track.uri;
                data.type="tracks";

                // Saved tracks belong to the signed-in user, so each row takes the stored user id
                // rather than one derived from the uri.
                data.userId= SpotifyShare.getInstance().getLocalUserId();
                LogUtils.d(SpotifyBaseQuery.class,"add list");
                list.add(data);
            }
        }
    }
}
