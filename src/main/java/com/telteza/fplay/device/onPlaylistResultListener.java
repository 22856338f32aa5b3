/*
 * Receives a playlist fetch result: one page of songs with its start index and the total, or a
 * timeout or busy signal.
 */
package com.telteza.fplay.device;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.List;

public interface onPlaylistResultListener {
    public void onPlaylistGet(List<HTSongInfo> list, int startidx, int total);
    public void onTimeout();
    public void onBusy();
}
