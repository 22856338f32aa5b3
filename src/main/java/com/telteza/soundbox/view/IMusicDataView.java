/*
 * Callbacks for a music list screen: poster and title, current song info, replacing or appending
 * the list, and adding or removing single items.
 */
package com.telteza.soundbox.view;

import com.telteza.headend.api.data.IHTMusicData;

import java.util.List;

public interface IMusicDataView {
    void setPoster(String url);
    void  setTitle(String title);
    //更新音乐信息
    void updateSongInfo(IHTMusicData song_info);
    void updateMusicList(List<? extends IHTMusicData> lstData, boolean append);
    void addMusicData(IHTMusicData data);
    void removeMusicData(IHTMusicData removeData);

}
