/*
 * Site helper whose filter returns MUSIC_URL (0) for resource URLs containing a fixed host prefix
 * and -1 (NONE) for all others.
 */
package com.telteza.soundbox.webview;

public class KuwoWebviewRes extends IHTWebviewHelper {
    @Override
    String getWebviewSourceUrl() {
        return "http://www.kuwo.cn/";
    }

    @Override
    int filterMusicResource(String res) {
        int typeRes = -1;
        if(res.contains("http://antiserver.kuwo.cn/"))
        {
            typeRes = 0;
        }
        return typeRes;
    }
}
