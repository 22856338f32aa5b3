package com.telteza.soundbox.utils;

import com.google.gson.Gson;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTRequestExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * Asynchronous HTTP calls on one shared OkHttpClient. Every callback runs on an OkHttp worker
 * thread, and any HTTP status reaches onResponse.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * A request to the routed url, carrying the session cookie when the url is one of the app's
     * own servers.
     */
    public static Request.Builder newRequest(String url) {
        return builder(url, null);
    }

    /**
     * With the system property soundbox.cloud set (e.g. "http://127.0.0.1:18080"),
     * "scheme://host[:port]/path?query" becomes "<base>/host[:port]/path?query" (ws/wss go to
     * ws://<base host>:<base port + 1>, where the relay stand-in listens). Unset, the url is
     * returned as it is.
     */
    public static String route(String url) {
        String base = System.getProperty("soundbox.cloud");
        if (base == null || base.isEmpty() || url == null || !url.matches("(?is)(https?|wss?)://.*")) {
            return url;
        }
        int sep = url.indexOf("://");
        if (url.substring(0, sep).toLowerCase().startsWith("ws")) {
            java.net.URI b = java.net.URI.create(base);
            base = "ws://" + b.getHost() + ":" + (b.getPort() + 1);
        }
        return base.replaceAll("/+$", "") + "/" + url.substring(sep + 3);
    }

    public static void doGETRequest(String url, Callback callback) {
        client.newCall(builder(url, null).get().build()).enqueue(callback);
    }

    /**
     * Form POST.
     */
    public static void doPostRequest(String url, HashMap<String, String> body, Callback callback) {
        doPostRequest(url, body, null, callback);
    }

    /**
     * A null body sends a GET with the headers. Otherwise the body goes as JSON when the headers
     * ask for application/json, else as a form.
     */
    public static void doPostRequest(String url, HashMap<String, String> body, HashMap<String, String> header,
                                     Callback callback) {
        Request.Builder b = builder(url, header);
        if (body == null) {
            b.get();
        } else if (header != null && String.valueOf(header.get("Content-Type")).contains("json")) {
            b.post(RequestBody.create(JSON, new Gson().toJson(body)));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : body.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            b.post(form.build());
        }
        client.newCall(b.build()).enqueue(callback);
    }

    /**
     * JSON POST.
     */
    public static void doPostRequest_(String url, String json, Callback callback) {
        client.newCall(builder(url, null).post(RequestBody.create(JSON, json)).build()).enqueue(callback);
    }

    /**
     * okhttp3's HttpMethod cannot be instantiated, so type carries no method; the call goes as
     * doPostRequest does.
     */
    public static void doRequest(HttpMethod type, String url, HashMap<String, String> body,
                                 HashMap<String, String> header, Callback callback) {
        doPostRequest(url, body, header, callback);
    }

    /**
     * Routed url plus the caller's headers. The stored session cookie goes only to the app's own
     * servers, and only when the caller set no Cookie header of its own.
     */
    private static Request.Builder builder(String url, Map<String, String> header) {
        Request.Builder b = new Request.Builder().url(route(url));
        if (header != null) {
            for (Map.Entry<String, String> e : header.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    b.header(e.getKey(), e.getValue());
                }
            }
        }
        String cookie = HTRequestExecutor.getInstance().getCookie();
        if (cookie != null && (header == null || !header.containsKey("Cookie")) && isOwnHost(url)) {
            b.header("Cookie", cookie);
        }
        return b;
    }

    private static boolean isOwnHost(String url) {
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            return false;
        }
        for (String own : new String[]{HTApi.LOGIN_API.url(), HTApi.LOGIN_API.musicUrl(),
                HTApi.LOGIN_API.managerUrl()}) {
            HttpUrl u = HttpUrl.parse(own);
            if (u != null && u.host().equals(target.host())) {
                return true;
            }
        }
        return false;
    }
}
