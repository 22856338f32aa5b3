/*
 * Callbacks for favourite state: one song's flag, the whole list, and a result code with message.
 */
package com.telteza.soundbox.view;

import com.telteza.headend.api.data.HTFavorInfo;

import java.util.List;

public interface IFavorView {
    void setFavorView(boolean isFavor,HTFavorInfo info);
    void updateFavorlistView(List<HTFavorInfo> data);
    void notifyFavorStatus(int code,String msg);
}
