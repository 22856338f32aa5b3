/*
 * Listener for what the page wrapper reports; in the shown code only onMusicResource is called,
 * with one captured track.
 */
package com.telteza.soundbox.webview;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.List;

public interface IHTWebviewCallback {
    void onMusicResource(HTSongInfo songInfo);
    void onMusicResourceList(List<HTSongInfo> infoList);
    void onEnterPlayer();
    void onPlaystateChange(boolean playing);
}
