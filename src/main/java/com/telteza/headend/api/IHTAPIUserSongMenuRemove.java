/*
 * Posts a song-menu id to the remove API and, when the reply reports success, removes the same id
 * from the IHTUserMng singleton so local state follows the server.
 */
package com.telteza.headend.api;

import android.content.Context;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;

import org.json.JSONObject;

public class IHTAPIUserSongMenuRemove extends IHTAPIBase {
    /**
     * Kept from the constructor because the reply carries no id; parse uses it to remove the local
     * entry.
     */
    private int mSongListId = -1;

    public IHTAPIUserSongMenuRemove(Context context, int songListId) {
        super(context, ApiUtils.getUserSongListRemoveApi(songListId), null);
        this.mSongListId = songListId;
        this.mHttpMethod = "POST";
    }

    @Override
    protected void parse(String htmlText) {
        try {
            JSONObject jsonObj = new JSONObject(htmlText);
            mRet = jsonObj.getString("ret");
            if (jsonObj.has("msg")) {
                mMsg = jsonObj.getString("msg");
            }
            // remove the user songmenu from the usermanager
            if (isSuccess()) {
                // Runs only after mRet is set from this reply. A failed or unparsable reply leaves
                // the local menu in place.
                IHTUserMng.getInstance().removeUserSongMenu(mSongListId);
            }
        } catch (Exception e) {

        }
    }
}
