package com.telteza.soundbox.bean;

import java.util.List;

/**
 * A song section of the music index page: {"title":..., "list":[song, ...]}.
 */
public class ListSongsBean {
    private String title;
    private List<ListBean> list;
    private String morelink;

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** The address of the section's "more" list (the item_morelink of MusicMenuMoreActivity). */
    public String getMorelink() {
        return morelink;
    }

    public static class ListBean extends SongDetailBean {
    }
}
