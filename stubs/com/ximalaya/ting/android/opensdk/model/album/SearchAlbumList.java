// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.album;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album search, with the total number of matches.
 */
public class SearchAlbumList {
    private int totalCount;
    private String tagName;
    private List<Album> albums = new ArrayList<Album>();

    public int getTotalCount() {
        return totalCount;
    }

    public String getTagName() {
        return tagName;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
