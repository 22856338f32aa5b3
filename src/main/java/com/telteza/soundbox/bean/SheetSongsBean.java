/*
 * Wraps the songs of one sheet in a single songs list of unchanged SongDetailBean records.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Songs of a sheet: {"songs":[song, ...]}.
 */
public class SheetSongsBean {
    private List<SongsBean> songs;

    public List<SongsBean> getSongs() {
        return songs;
    }

    public static class SongsBean extends SongDetailBean {
    }
}
