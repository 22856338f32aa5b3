/*
 * Wraps a singer's songs two levels deep, data and then lists, each item an unchanged
 * SongDetailBean. getData returns null until it is filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Songs of a singer: {"data":{"lists":[song, ...]}}.
 */
public class SingerSongsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean extends SongDetailBean {
        }
    }
}
