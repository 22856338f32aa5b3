// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks asked for by id.
 */
public class BatchTrackList {
    private List<Track> tracks = new ArrayList<Track>();

    public List<Track> getTracks() {
        return tracks;
    }
}
