/*
 * Read-only holder for editor-picked songs. Each entry is a SongDetailBean, so its fields and
 * getters come from that class.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Editor-picked songs: {"lists":[song, ...]}.
 */
public class EditSlectedSongsBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean extends SongDetailBean {
    }
}
