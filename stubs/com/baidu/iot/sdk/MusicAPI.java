// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

import android.os.Handler;
import android.os.Looper;

import com.baidu.iot.sdk.model.MusicPageInfo;
import com.baidu.iot.sdk.model.MusicSong;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Music catalogue of the cloud service. This replacement asks the catalogue over HTTP at
 * SERVICE_URL (routed by OkHttpUtils.route, so the cloud stand-in answers under soundbox.cloud)
 * and answers on the main thread, as the app's listeners touch their views directly.
 */
public class MusicAPI {

    static final String SERVICE_URL = "http://iot.music.example/iot/music/songsheet";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Songs of the named song sheet (a chart or a singer); pageInfo picks the page and may be
     * null.
     */
    public void querySongSheet(final String sheetName, final MusicRequestListener<List<MusicSong>> listener,
            final MusicPageInfo pageInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SERVICE_URL + "?name=" + URLEncoder.encode(sheetName == null ? "" : sheetName, "UTF-8");
                    if (pageInfo != null) {
                        url += "&page=" + pageInfo.page + "&page_size=" + pageInfo.page_size;
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(OkHttpUtils.route(url)).openConnection();
                    final int code = c.getResponseCode();
                    final String message = c.getResponseMessage();
                    if (code != 200) {
                        MAIN.post(() -> listener.onFailed(new HttpStatus(code, code, message)));
                        return;
                    }
                    String body;
                    try (InputStream in = c.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    Gson gson = new Gson();
                    JsonObject o = gson.fromJson(body, JsonObject.class);
                    final List<MusicSong> songs = Arrays.asList(gson.fromJson(o.get("data"), MusicSong[].class));
                    final MusicPageInfo page = new MusicPageInfo();
                    page.page = o.get("page").getAsInt();
                    page.page_size = o.get("page_size").getAsInt();
                    MAIN.post(() -> listener.onSuccess(new HttpStatus(code, code, message), songs, page));
                } catch (final Exception e) {
                    MAIN.post(() -> listener.onError(new IoTException(e.getMessage())));
                }
            }
        }).start();
    }
}
