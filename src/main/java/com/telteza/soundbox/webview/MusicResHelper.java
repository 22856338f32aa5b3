/*
 * Fetches a song-list URL asynchronously with OkHttp and hands the body of a 200 reply, together
 * with the page offset, to the helper's parseMusicList. The URL goes through OkHttpUtils.route
 * first and is sent with a fixed Referer header.
 */
package com.telteza.soundbox.webview;

import android.util.Log;

import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MusicResHelper {
    private static final String TAG = "MusicResHelper";
    /**
     * Only one call is kept at a time: a new search cancels the one still pending, so only the
     * latest page reaches a parser.
     */
    private static Call call = null;
    static void SearchMusicResource(String url,final int offset,final IHTWebviewHelper helper) {

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3500L, TimeUnit.MILLISECONDS).build();

        final Request request = new Request.Builder().addHeader("Referer", "https://h.xiami.com/index.html?f=&from=").url(OkHttpUtils.route(url)).build();

        if(call!=null)
            call.cancel();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG,"RequestFailed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so parseMusicList does too. Replies other than
                // 200 are dropped but still closed.
                if (response.code() == 200) {
                    if(helper!=null) {
                        String resopnse = response.body().string();
                        Log.d(TAG, "Respones is:" + resopnse);
                        helper.parseMusicList(offset,resopnse);
                    }
                }
                response.close();
            }
        });
    }
}
