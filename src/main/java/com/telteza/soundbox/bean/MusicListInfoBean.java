package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Song list whose entries are themselves lists of song records: {"songs":[[song, ...], ...]}.
 */
public class MusicListInfoBean {
    private List<List<SongsBean>> songs;

    public List<List<SongsBean>> getSongs() {
        return songs;
    }

    public static class SongsBean extends SongDetailBean {
    }
}
