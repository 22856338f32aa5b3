/*
 * Carries song-menu operations to server endpoints named by HTApi. Creating a menu uploads the
 * menu's image together with form fields through the UploadUtil singleton and reports the upload's
 * response text to the caller's IHTRequestResult. Deleting sends the menu id as a request run by
 * HTRequestExecutor, and fetching hands the caller's list to IHTUserMng.
 */
package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.UploadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongMenuModel implements ISongMenuModel{

    @Override
    public void createSongMenu(HTSongMenuInfo newSongMenu, final IHTRequestResult request) {
        // The listener is set on the shared UploadUtil instance before uploadFile starts, so this
        // upload's completion reaches request; only onUploadDone reports, and the progress
        // callbacks do nothing.
        UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(String responseMsg) {
                // A null request is allowed: the upload still runs and its response text is
                // dropped.
                if(request != null)
                    request.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), responseMsg);
            }
        });
        Map<String, String> params = new HashMap<>();
        // A missing title, subtitle or tag is filled with a fixed default, so every request
        // carries all four fields; isshare is always sent as false.
        params.put("name", newSongMenu.getTitle() == null ? "FavorList" : newSongMenu.getTitle());
        params.put("desc", newSongMenu.getSubTitle() == null ? "Hi" : newSongMenu.getSubTitle());
        params.put("tag", newSongMenu.getTag() == null ? "I like" : newSongMenu.getTag());
        params.put("isshare", "false");
        // getResUrl() is the image path sent in the file part named newimgfile.
        UploadUtil.getInstance().uploadFile(newSongMenu.getResUrl(), "newimgfile", HTApi.USER_SONGLIST_ADD.url(), params);
    }

    @Override
    public void deleteSongMenu(HTSongMenuInfo delSongMenu, IHTRequestResult request) {
        HTBaseRequest deleteRequest = new HTBaseRequest();
        deleteRequest.setUrl(HTApi.USER_SONGLIST_REMOVE.url());
        Map<String, String> params = new HashMap<>();
        // Concatenation with an empty string turns the id into its text form.
        params.put("id", delSongMenu.getId() + "");
        deleteRequest.setParams(params);
        // The executor runs the request, and its outcome is delivered to request.
        HTRequestExecutor.getInstance().start(deleteRequest, request);
    }

    @Override
    public void getSongMenu(List<HTSongMenuInfo> songMenuList) {
        // The caller's list is passed straight through; nothing is returned here.
        IHTUserMng.getInstance().getUserSongMenuList(songMenuList);
    }

    @Override
    public void motifySongmenu(List<HTSongMenuInfo> modifyList) {

    }

    @Override
    public void addSongToSongMenu(HTSongMenuInfo songMenu, IHTMusicData song, IHTRequestResult request) {
        HTBaseRequest motifyMenu = new HTBaseRequest();
        motifyMenu.setUrl(HTApi.USER_SONGLIST_MOTIFY.url());
        Map<String, String> params = new HashMap<>();
    }

    @Override
    public void removeSongFromSongMenu(HTSongMenuInfo songMenu, IHTMusicData song, IHTRequestResult request) {

    }
}
