/*
 * Fetches pages of a track list from a URL that ApiUtils builds from the menu id and a page
 * counter, and passes the parsed XmlyTrackInfo list to the listener. A non-null menu must be given
 * through setMusicListInfo before doRequest, which reads its id. Each doRequest sends the current
 * page and advances the counter, and a network failure steps it back.
 */
package com.telteza.headend.api.request;

import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HTXmlyMusicRequest extends IHTMusicDataRequest {
    IHTMusicData menuInfo;
    /**
     * Zero-based: the first request sends page 0 and the next sends page 1.
     */
    int mCurPageNum = 0;

    public HTXmlyMusicRequest(int musicSource) {
        super(musicSource);
        LogUtils.i(HTXmlyMusicRequest.class, "Xmly Request");

    }

    @Override
    public void setMusicListInfo(IHTMusicData songMenuInfo) {
        // A null menu is ignored, and the previous one is kept.
        if (songMenuInfo != null) {
            menuInfo = songMenuInfo;
        }
    }

    @Override
    public void setParams(Map<String, String> params) {

    }

    @Override
    public void doRequest(final IHTRequestResult listener) {
        // Post-increment sends page 0 and sets the counter to 1 before any reply arrives.
        requestUrl = ApiUtils.getXmlyTrackListApi(menuInfo.getId() + "", mCurPageNum++);
        LogUtils.i(HTXmlyMusicRequest.class, "Request url:" + requestUrl);

        OkHttpUtils.doGETRequest(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCurPageNum--;
                if (listener != null) {
                    listener.onRequestError(-100, e.getMessage());
                }
                LogUtils.i(HTXmlyMusicRequest.class, "Failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String txtJson = response.body().string();
                LogUtils.i(HTXmlyMusicRequest.class, "Success" + txtJson);
                // With no listener, the body is read but not parsed.
                if (listener != null) {
                    List<XmlyTrackInfo> musicInfos = new ArrayList<>();
                    MusicParser.parseXmlyTrackList(txtJson, musicInfos);
                    // The HTTP status is not checked, so any reply that reaches onResponse is
                    // reported as success with whatever the parser added.
                    listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), musicInfos);
                }
            }
        });
    }
}
