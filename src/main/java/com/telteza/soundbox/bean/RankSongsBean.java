/*
 * Wraps a rank's songs two levels deep, data and then lists, and each item reuses the
 * SongDetailBean record unchanged. Either level stays null until it is filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Songs of a rank: {"data":{"lists":[song, ...]}}.
 */
public class RankSongsBean {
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
