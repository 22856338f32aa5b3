/*
 * Wraps one song in a list for setMusicSongs, so the inherited popup adds just that song. A null
 * song gives an empty list, and tapping a menu then adds nothing.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The song-menu picker of AddSongsListWindow for a single song.
 */
public class AddSongListWindow extends AddSongsListWindow {

    public AddSongListWindow(Activity context) {
        super(context);
    }

    public void setMusicSong(HTSongInfo song) {
        List<HTSongInfo> songs = new ArrayList<HTSongInfo>();
        if (song != null) {
            songs.add(song);
        }
        setMusicSongs(songs);
    }
}
