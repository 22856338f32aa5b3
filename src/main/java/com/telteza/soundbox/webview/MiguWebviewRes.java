/*
 * Site helper whose filter returns MUSIC_URL (0) for resource URLs containing the player-listen
 * path and -1 (NONE) for every other URL.
 */
package com.telteza.soundbox.webview;

public class MiguWebviewRes extends IHTWebviewHelper {
    @Override
    String getWebviewSourceUrl() {
        return "http://music.migu.cn/";
    }

    @Override
    int filterMusicResource(String res) {
        int typeRes = -1;
        if(res.contains("http://m.music.migu.cn/music-h5/player/listen"))
        {
            typeRes = 0;
        }
        return typeRes;
    }
}
