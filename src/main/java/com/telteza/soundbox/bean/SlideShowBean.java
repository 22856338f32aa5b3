package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Carousel of the music index page: {"lists":[song, ...]}.
 */
public class SlideShowBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean extends SongDetailBean {
    }
}
