package com.telteza.soundbox.webview;

/**
 * QQ Music: only single playable URLs are detected. There is no list support.
 */
public class QQWebviewRes extends IHTWebviewHelper {
    @Override
    String getWebviewSourceUrl() {
        return "https://y.qq.com/";
    }

    @Override
    int filterMusicResource(String res) {
        int typeRes = -1;
        // The site streams audio from its *.stream.qqmusic.qq.com hosts.
        if (res.contains(".stream.qqmusic.qq.com/")) {
            typeRes = 0;
        }
        return typeRes;
    }
}
