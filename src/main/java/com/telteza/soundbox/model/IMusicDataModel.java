/*
 * Fetches a song list for page info set beforehand and reports it through a callback.
 */
package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTSongMenuInfo;

public interface IMusicDataModel {
    void getMusicData(MusicDataModel.onMusicDataResult listener);
    void setPageInfo(HTSongMenuInfo songMenuInfo);
    HTSongMenuInfo getPageInfo();
}
