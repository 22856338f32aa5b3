package com.telteza.soundbox.bean;

import java.util.List;

/**
 * A song section of the music index page: {"title":..., "list":[song, ...]}.
 */
public class ListSongsBean {
    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends SongDetailBean {
    }
}
