/*
 * Callbacks for playlist row actions: removing or selecting a song by index, or clearing the list.
 */
package com.telteza.soundbox.model;

public interface OnPlaylistMotify {
    void onRemoveClicked(int index);

    void onSongClicked(int index);

    void onClearClicked();
}
