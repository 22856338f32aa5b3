/*
 * Carries a titled recommendation list whose entries are SongDetailBean records with no extra
 * fields. Both title and data stay null until they are filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Recommended songs: {"title":..., "data":[song, ...]}.
 */
public class RecomendListBean {
    private String title;
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends SongDetailBean {
    }
}
