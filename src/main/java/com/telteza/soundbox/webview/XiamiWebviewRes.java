/*
 * Site helper that returns MUSIC_URL for track URLs containing a host prefix, MUSIC_LIST for list
 * API requests with a given prefix, and NONE for everything else. A list URL seen in history is
 * fetched again at offset 0, but the base parseMusicList ignores the reply.
 */
package com.telteza.soundbox.webview;

public class XiamiWebviewRes extends IHTWebviewHelper {
    private final String SONG_LIST = "http://api.xiami.com/web?v=2.0&app_key=";
    private final String songdetail = "http://api.xiami.com/web?v=2.0&app_key=1&id=1773651976&_ksTS=1509004282380_186&callback=jsonp187&r=song/detail";
    @Override
    String getWebviewSourceUrl() {
        return "http://www.xiami.com/";
    }

    @Override
    int filterMusicResource(String res) {
        if(res.contains("http://m128.xiami.net"))
            return ResourceType.MUSIC_URL;
        else if(res.startsWith(SONG_LIST))
            return ResourceType.MUSIC_LIST;
        else
            return ResourceType.NONE;
    }

    @Override
    void onWebHistory(String url) {
        if(url.startsWith(SONG_LIST))
            MusicResHelper.SearchMusicResource(url,0,this);
    }
}
