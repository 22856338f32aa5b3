// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the content service.
 */
public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlLarge;
    private List<Track> tracks = new ArrayList<Track>();

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
