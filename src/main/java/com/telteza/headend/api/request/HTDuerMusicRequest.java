/*
 * Fetches one page of songs for a playlist or singer entry and hands the parsed HTSongInfo list to
 * a listener. setMusicListInfo stores the entry, and doRequest chooses the API URL from the
 * entry's song type, stores it in the inherited requestUrl field and sends a GET through
 * OkHttpUtils. The response body is parsed by MusicParser.parseSongList2. The page counter
 * advances only after a successful response, so repeated doRequest calls walk through the playlist
 * pages.
 */
package com.telteza.headend.api.request;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HTDuerMusicRequest extends IHTMusicDataRequest {
    IHTMusicData mSongMenuInfo;
    /**
     * Next playlist page to request, starting at 0; only the MPLIST URL uses it, and it is left
     * unchanged on any failure, so a failed page is asked for again.
     */
    private int mCurPage = 0;

    public HTDuerMusicRequest(int source) {
        super(source);
    }

    @Override
    public void setMusicListInfo(IHTMusicData info) {
        mSongMenuInfo = info;
    }

    @Override
    public void setParams(Map<String, String> reqParams) {

    }

    @Override
    public void doRequest(IHTRequestResult listener) {
        String apiUrl = null;
        // With no entry set, nothing is sent and the listener is never called.
        if (mSongMenuInfo != null) {
            // Only the MPLIST and SINGER types assign a URL; for any other type apiUrl stays null.
            if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST) {
                apiUrl = ApiUtils.getApiGedanSongList(mSongMenuInfo.getTag(), mCurPage);
                LogUtils.i(HTDuerMusicRequest.class, "ApiUrl:" + apiUrl);
            } else if (mSongMenuInfo.getSongType() == MusicType.TYPE_SINGER) {   //歌手
                apiUrl = ApiUtils.getApiSingerSongList(mSongMenuInfo.getId());
                LogUtils.i(HTDuerMusicRequest.class, "ApiUrl:" + apiUrl);
            }

            requestUrl = apiUrl;

            OkHttpUtils.doGETRequest(requestUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        // -100 marks a transport failure, kept apart from the HTTP status codes
                        // passed in the other error path.
                        listener.onRequestError(-100, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // The body is closed here because it is never read on this path.
                        response.close();
                        if (listener != null) {
                            listener.onRequestError(response.code(), response.message());
                        }
                        return;
                    }
                    String txtJson = response.body().string();
                    List<HTSongInfo> songList = new ArrayList<>();
                    MusicParser.parseSongList2(txtJson, songList);
                    // Advanced after parsing, so after page 0 succeeds the next call asks for page
                    // 1.
                    mCurPage++;

                    if (listener != null) {
                        listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), songList);
                    }

                }
            });
        }
    }
}
