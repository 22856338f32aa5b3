/*
 * Wraps song search results in one result list whose items are unchanged SongDetailBean records.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Song search reply: {"result":[song, ...]}.
 */
public class SearchSongBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends SongDetailBean {
    }
}
