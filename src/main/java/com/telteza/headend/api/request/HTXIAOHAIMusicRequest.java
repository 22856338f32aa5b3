/*
 * Fetches one page of a song menu's tracks with an HTTP GET and passes the parsed songs to an
 * IHTRequestResult callback. setMusicListInfo must run first, because it stores the menu and, for
 * song type 0, sets requestUrl. doRequest checks song type and sends a request only when
 * requestUrl is set; its final branch, for song type 0, calls requestlist. requestlist adds the
 * menu id and page to the URL and parses the JSON reply into HTSongInfo items through MusicParser.
 */
package com.telteza.headend.api.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.bean.MusicListInfoBean;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Pages through one song menu's tracks. The page counter starts at 1 and advances on every list
 * request; a network failure steps it back.
 */
public class HTXIAOHAIMusicRequest extends IHTMusicDataRequest {
    /**
     * Set by setMusicListInfo. doRequest reads its song type whenever requestUrl is non-null.
     */
    IHTMusicData mSongMenuInfo;
    /**
     * The next page to ask for, starting at 1. resetRequestList puts it back to 1.
     */
    int mCurPageNum = 1;

    public HTXIAOHAIMusicRequest(int musicSource) {
        super(musicSource);
    }

    @Override
    public void setMusicListInfo(IHTMusicData songMenuInfo) {
        this.mSongMenuInfo = songMenuInfo;

        if (mSongMenuInfo != null) {
            if (mSongMenuInfo.getSongType() == 0) {
                requestUrl = HTApi.HT_USER_SONGMENU_SONGLIST.musicUrl();
                LogUtils.d(HTXIAOHAIMusicRequest.class, "requestUrl " + requestUrl);
            } else {
                LogUtils.e(HTXIAOHAIMusicRequest.class, "no this song type");
            }
        }
    }

    @Override
    public void doRequest(IHTRequestResult requestResult) {
        // Without a URL nothing is sent, and the callback is never invoked.
        if (requestUrl == null) {
            LogUtils.i(HTXIAOHAIMusicRequest.class, "RequestUrl is null");
        } else {
            LogUtils.i(HTXIAOHAIMusicRequest.class, "mSongMenuInfo.getSongType() " + mSongMenuInfo.getSongType());
            if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST) {

            } else if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST_RANK) {
                requestMplistRank(requestResult);
            } else if (mSongMenuInfo.getSongType() == MusicType.TYPE_SINGER) {
                requestSingerSonglist(requestResult);
            } else if (mSongMenuInfo.getSongType() == 0) {

                requestlist(requestResult);
            }
        }
    }

    private void requestSingerSonglist(final IHTRequestResult requestResult) {
    }

    private void requestMplistRank(final IHTRequestResult requestResult) {
    }

    /**
     * Makes paging start again from the first page. The page counter is the only state it clears.
     */
    public void resetRequestList() {
        mCurPageNum = 1;
    }
    private void requestlist(final IHTRequestResult requestResult) {

        // The menu id is sent as musicListId and the current page as page. For example, the first
        // call sends page 1 and leaves the counter at 2.
        String url = XLanvitiaCom.checkUrlKeyValue(requestUrl, "musicListId", mSongMenuInfo.getId());
        // The page is advanced as soon as the URL is built, before any reply. A network failure
        // steps it back, so the next call asks for the same page again.
        url = XLanvitiaCom.checkUrlKeyValue(url, "page", Integer.toString(mCurPageNum));
        mCurPageNum++;
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCurPageNum--;
                // -100 marks a transport failure, which keeps it apart from the HTTP status codes
                // passed by the other error paths.
                if (requestResult != null)
                    requestResult.onRequestError(-100, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text before parsing. The body can be read only once.
                String txtJson = response.body().string();
                LogUtils.i(HTXIAOHAIMusicRequest.class, "response is " + txtJson);
                try {

                    Gson gson = new Gson();
                    MusicListInfoBean musicListInfoBean = gson.fromJson(txtJson, MusicListInfoBean.class);
                    // A reply without songs, or bad JSON, is reported as an error.
                    if (musicListInfoBean != null && musicListInfoBean.getSongs() != null) {
                        List<HTSongInfo> songInfoList = new ArrayList<>();
                        // MusicParser fills songInfoList in place from the parsed bean.
                        MusicParser.parseSheetSongs(musicListInfoBean, songInfoList);
                        if (requestResult != null) {

                            // The success code comes from HTStatusCode, not from the HTTP status.
                            requestResult.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), songInfoList);
                        }
                    } else if (requestResult != null) {
                        // The HTTP status is passed as the error code, so a 200 reply that has no
                        // songs is reported with code 200.
                        requestResult.onRequestError(response.code(), "no songs in reply");
                    }
                } catch (JsonSyntaxException exception) {
                    // The page counter is not stepped back after a bad reply, so the next call
                    // asks for the following page.
                    exception.printStackTrace();
                    if (requestResult != null)
                        requestResult.onRequestError(response.code(), exception.getMessage());
                }
            }
        });
    }
}
