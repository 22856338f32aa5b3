/*
 * Lists, saves or removes the signed-in user's saved tracks on /me/tracks, with the SpotifyMotify
 * passed in choosing the action. The constructor sends the request at once. A QUERY answer is
 * parsed with Gson into a SpotifySaveTrackArray for getResult, while edit answers are only logged.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;
import com.telteza.soundbox.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取用户本人的歌曲信息
 */
public class SpotifyApiUserTracks extends SpotifyBaseQuery {
    private SpotifyMotify motify;
    private String[] ids;
    private SpotifySaveTrackArray array;

    public SpotifyApiUserTracks(SpotifyMotify motify, String[] ids, OnSpotifyResult listener) {
        super(SpotifyEndPoint.getApiMeTrack(), listener);
        this.motify = motify;
        this.ids = ids;
        startSearch();
    }

    @Override
    public void startSearch() {
        setAutor(true);
        if (motify == SpotifyMotify.QUERY) {
            doGetSearch(null);
        } else {
            Map<String, String> params = new HashMap<>();
            JSONArray array = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                array.put(ids[i]);
            }
            params.put("", array.toString());
            // The body is a JSON object such as {"ids":["a","b"]} for ids a and b; ids must be
            // non-null here or the loop throws.
            doMethodSearch(motify == SpotifyMotify.PUT ? "PUT" : "DELETE", "{\"ids\":" + array + "}");
        }
    }

    @Override
    public void paraseResult(String result) {
        if (motify == SpotifyMotify.QUERY) {
            Gson paraser = new Gson();
            array = paraser.fromJson(result, SpotifySaveTrackArray.class);
        } else {
            LogUtils.d(SpotifyBaseQuery.class,"result is :"+result);
        }
    }

    @Override
    public void requestError() {

    }

    @Override
    public Object getResult() {
        // Null after an edit request, which never sets it.
        return array;
    }
}
