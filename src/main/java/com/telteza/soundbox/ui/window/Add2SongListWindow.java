package com.telteza.soundbox.ui.window;

import android.app.Activity;

/**
 * Older name of the single-song "add to song menu" popup; it is AddSongListWindow.
 */
public class Add2SongListWindow extends AddSongListWindow {

    public Add2SongListWindow(Activity context) {
        super(context);
    }
}
