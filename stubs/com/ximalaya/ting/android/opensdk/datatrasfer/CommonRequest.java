// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.ximalaya.api.parser.XmlySignatureCaculate;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Content requests to the Ximalaya open platform: each request is signed with the app's key and
 * secret (XmlySignatureCaculate), sent over HTTP to the open API (routed by OkHttpUtils.route)
 * and its JSON reply read into the model classes; the callback runs on the main thread.
 */
public class CommonRequest {

    private static final String API = "http://api.ximalaya.com/openapi-gateway-app/";

    private static final CommonRequest INSTANCE = new CommonRequest();

    /** The open API's snake_case names for the models' fields where the plain rule does not give them. */
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("dataId", "id");
        NAMES.put("scheduleID", "schedule_id");
        NAMES.put("playUrl64M4a", "play_url_64_m4a");
        NAMES.put("mProgramList", "programs");
        NAMES.put("nickName", "nickname");
    }

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(f -> NAMES.containsKey(f.getName())
            ? NAMES.get(f.getName()) : FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(f)).create();

    private int mDefaultPagesize = 20;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /** Page size used when a request gives no "count". */
    public void setDefaultPagesize(int pagesize) {
        mDefaultPagesize = pagesize;
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        request("search/albums", params, SearchAlbumList.class, callback);
    }

    public static void getColumnList(Map<String, String> params, IDataCallBack<ColumnList> callback) {
        request("operation/columns", params, ColumnList.class, callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("live/radios", params, RadioList.class, callback);
    }

    public static void getRadiosByIds(Map<String, String> params, IDataCallBack<RadioListById> callback) {
        request("live/get_radios_by_ids", params, RadioListById.class, callback);
    }

    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callback) {
        request("tracks/get_batch", params, BatchTrackList.class, callback);
    }

    public static void getProgram(Map<String, String> params, IDataCallBack<ProgramList> callback) {
        request("live/get_radio_schedules", params, ProgramList.class, callback);
    }

    private static <T> void request(String path, Map<String, String> given, final Class<T> type,
                                    final IDataCallBack<T> callback) {
        Map<String, String> params = new HashMap<String, String>(given);
        String timestamp = Long.toString(System.currentTimeMillis());
        params.put("app_key", XmlySignatureCaculate.XMLY_APP_PUBLIC_KEY);
        params.put("nonce", "SDK" + timestamp);
        params.put("client_os_type", "4");
        params.put("timestamp", timestamp);
        if (!params.containsKey("count")) {
            params.put("count", Integer.toString(INSTANCE.mDefaultPagesize));
        }
        StringBuilder url = new StringBuilder(API).append(path).append('?');
        try {
            params.put("sig", XmlySignatureCaculate.caculateSig(params, XmlySignatureCaculate.XMLY_APP_PRIVATE_KEY));
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
        } catch (Exception e) {
            deliver(callback, null, -1, "cannot sign request: " + e);
            return;
        }
        Request request = new Request.Builder().url(OkHttpUtils.route(url.toString())).get().build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliver(callback, null, response.code(), body);
                    return;
                }
                try {
                    deliver(callback, GSON.fromJson(body, type), 0, null);
                } catch (RuntimeException e) {
                    deliver(callback, null, -1, String.valueOf(e));
                }
            }
        });
    }

    private static <T> void deliver(final IDataCallBack<T> callback, final T result, final int code, final String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }
}
