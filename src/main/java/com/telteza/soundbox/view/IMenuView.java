/*
 * Callbacks for song menus: show or hide the add-to-menu dialog and refresh its list.
 */
package com.telteza.soundbox.view;

import com.telteza.headend.api.data.HTSongMenuInfo;

import java.util.List;

public interface IMenuView {
    void showAddToMenuDialog(List<HTSongMenuInfo> lstData);
    void hideMenuDialog();
    void updateSongMenuList(List<HTSongMenuInfo> lstData);
}
