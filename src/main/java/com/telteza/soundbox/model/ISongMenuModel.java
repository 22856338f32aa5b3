/*
 * Declares song-menu operations: creating and deleting menus and adding or removing one song, plus
 * reading and changing menus through a caller-supplied list.
 */
package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.IHTRequestResult;

import java.util.List;

/**
 * The write operations report through IHTRequestResult, while getSongMenu and motifySongmenu take
 * only a list and return nothing.
 */
public interface ISongMenuModel {
    /**
     * 创建歌单
     */
    void createSongMenu(HTSongMenuInfo songMenu, IHTRequestResult result);
    /**
     * 删除某个歌单
     * @param songMenu
     */
    void deleteSongMenu(HTSongMenuInfo songMenu, IHTRequestResult result);
    /**
     *歌单添加一首歌
     * @param songMenu
     * @param info
     */
    void addSongToSongMenu(HTSongMenuInfo songMenu, IHTMusicData info, IHTRequestResult result);
    /**
     *歌单删除一首歌
     */
    void removeSongFromSongMenu(HTSongMenuInfo songMenu, IHTMusicData info, IHTRequestResult result);
    /**
     *获取歌单列表
     * @param songMenus
     */
    void getSongMenu(List<HTSongMenuInfo> songMenus);
    /**
     * 修改歌单
     */
    void motifySongmenu(List<HTSongMenuInfo> songMenus);
}
