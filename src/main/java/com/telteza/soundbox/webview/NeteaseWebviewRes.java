/*
 * Site helper that marks any resource URL containing "ymusic" as a track and rewrites
 * custom-scheme navigation into web addresses.
 */
package com.telteza.soundbox.webview;

import android.util.Log;

public class NeteaseWebviewRes extends IHTWebviewHelper {
    String TAG = "NETEASE";
    @Override
    String getWebviewSourceUrl() {
        return "http://music.163.com/";
    }

    @Override
    int filterMusicResource(String res) {
        int typeRes = -1;
        if(res.contains("ymusic"))
        {
            Log.d(TAG,"Res"+res);
            typeRes = 0;
        }
        return typeRes;
    }

    @Override
    String reloadUrl(String url) {
        if(url.contains("orpheus://")) {
            url = url.replace("orpheus://", "http://music.163.com/m/");
            int index = url.indexOf("song/");
            if(index >= 0) {
                url = new StringBuilder().append(url.substring(0,index+5)).append("?id=").append(url.substring(index+5)).toString();
            }
        }
        return url;
    }
}
