/*
 * Site helper whose filter marks any resource URL containing a fixed host prefix as a playable
 * track (MUSIC_URL, 0); every other URL gets -1 (NONE).
 */
package com.telteza.soundbox.webview;

public class KugouWeviewRes extends IHTWebviewHelper {
    @Override
    String getWebviewSourceUrl() {
        return "http://www.kugou.com/";
    }

    @Override
    int filterMusicResource(String res) {
        int typeRes = -1;
        if(res.contains("http://fs.open.kugou.com/"))
        {
            typeRes = 0;
        }
        return typeRes;
    }
}
