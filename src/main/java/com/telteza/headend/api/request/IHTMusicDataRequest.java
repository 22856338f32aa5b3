/*
 * Base for fetching a music list from one source. Subclasses take a menu in setMusicListInfo,
 * build requestUrl, and deliver results through IHTRequestResult in doRequest.
 */
package com.telteza.headend.api.request;

import com.telteza.headend.api.data.IHTMusicData;

import java.util.Map;

public abstract  class IHTMusicDataRequest {
    int musicSource;
    protected String requestUrl;
    public IHTMusicDataRequest(int musicSource) {
        this.musicSource = musicSource;
    }

    public int getMusicSource() {
        return musicSource;
    }

    public void setUrl(String requestUrl) {

    }

    public  void setParams(Map<String, String> param) {
    }

    public  abstract  void setMusicListInfo(IHTMusicData semsInfo);

    public abstract void doRequest(IHTRequestResult requestCallback);

}
