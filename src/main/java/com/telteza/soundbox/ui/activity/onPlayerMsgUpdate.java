/*
 * Callbacks telling a listener about song changes and play/pause changes.
 */
package com.telteza.soundbox.ui.activity;

import com.telteza.headend.api.data.HTSongInfo;

public interface onPlayerMsgUpdate {

    void onSongChange(HTSongInfo songMenuInfo);

    void onPlayStatusChange(boolean isPlaying);
}
