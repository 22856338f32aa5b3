/*
 * Holds singer categories as pairs of a display title and a key string, in the order the list
 * arrives. Both stay null until they are filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Singer categories: {"lists":[{"title":..., "key":...}, ...]}.
 */
public class SingerCategoryListBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String title;
        private String key;

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }
    }
}
