/*
 * Loads pages of a singer or ranking song list. setMusicListInfo derives a base URL from the
 * entry's song type and title. doRequest writes the current page counter into that URL's page key,
 * sends a GET through OkHttpUtils and passes the list filled by MusicParser.parseSongList2 to the
 * listener. The counter is raised when a request is sent and lowered again on any failure.
 * Successive calls therefore ask for pages 0, 1, 2, and so on, and a failed page is repeated.
 */
package com.telteza.headend.api.request;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HTMusicRequest extends IHTMusicDataRequest {
    IHTMusicData mSongMenuInfo;
    /**
     * Next page number; it starts at 0 and is moved both here and on the callback thread.
     */
    int mCurPageNum = 0;

    public HTMusicRequest(int source) {
        super(source);
        LogUtils.i(HTMusicRequest.class, "new HTMusicRequest");
    }


    @Override
    public void setMusicListInfo(IHTMusicData info) {
        mSongMenuInfo = info;
        if (mSongMenuInfo != null) {
            // Type 3 builds a singer list URL from the title, and type 2 appends the title to the
            // ranking v2 URL. Any other type leaves requestUrl unchanged, so an earlier URL or
            // null remains.
            if (mSongMenuInfo.getSongType() == 3) {//获取歌手分类歌单
                requestUrl = ApiUtils.getApiSingerSongList(mSongMenuInfo.getTitle());
            } else if (mSongMenuInfo.getSongType() == 2) {//获取排行榜歌单
                requestUrl = HTApi.HT_RANK_SONGLIST.v2Url() + mSongMenuInfo.getTitle();
            }

        }
    }

    @Override
    public void setParams(Map<String, String> reqParams) {
        //不需要设置
    }

    @Override
    public void doRequest(IHTRequestResult listener) {

        // With no URL, only a log line is written and the listener is never called.
        if (requestUrl == null) {
            LogUtils.i(HTMusicRequest.class, "RequestUrl is null");
        } else {
            // The counter is applied through the page key and then advanced when the request is
            // sent. A failed request steps it back, so the failed page is asked for again.
            String apiUrl = XLanvitiaCom.checkUrlKeyValue(requestUrl, "page", Integer.toString(mCurPageNum));
            mCurPageNum++;
            LogUtils.i(HTMusicRequest.class, "GetMusicList :" + apiUrl);

            OkHttpUtils.doGETRequest(apiUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Example: the first call sends page=0 and sets the counter to 1; a failure
                    // here puts it back to 0, so the next call sends page=0 again.
                    mCurPageNum--;
                    if (listener != null) {
                        // -100 marks a transport failure, kept apart from HTTP status codes.
                        listener.onRequestError(-100, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // The unread body is closed before the counter is rolled back and the
                        // error is reported.
                        response.close();
                        mCurPageNum--;
                        if (listener != null) {
                            listener.onRequestError(response.code(), response.message());
                        }
                        return;
                    }
                    String txtJson = response.body().string();
                    LogUtils.i(HTMusicRequest.class, "response is " + txtJson);
                    List<HTSongInfo> songList = new ArrayList<>();
                    // The counter is not touched on success because it already advanced when the
                    // request was sent.
                    MusicParser.parseSongList2(txtJson, songList);

                    if (listener != null) {
                        listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), songList);
                    }
                }
            });
        }

    }


}
