/*
 * Asks the Spotify Web API whether the signed-in user has saved or follows the given ids and keeps
 * only the first boolean of the JSON array that comes back. The constructor sends the request at
 * once.
 */
package com.telteza.spotify.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 检查用户关注或保存的歌曲是否在spotify列表中
 */
public class SpotifyApiUserContain extends SpotifyBaseQuery{
    Boolean isContained;

    public SpotifyApiUserContain(int type,String id,String userId,OnSpotifyResult listener) {
        super(SpotifyEndPoint.getApiUserContain(type,userId,id), listener);
        startSearch();
    }

    @Override
    public void startSearch() {
        setAutor(true);
        doGetSearch(null);
    }

    @Override
    public void paraseResult(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // optBoolean gives false for an empty array or a non-boolean first entry; unparsable
            // JSON leaves isContained null.
            isContained = array.optBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestError() {

    }

    @Override
    public Object getResult() {
        return isContained;
    }
}
