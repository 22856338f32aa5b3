/*
 * Sends one multipart form POST and reports the outcome through an IHTURLResult. setIHTRequest,
 * then createConnection, then doQuery is the needed order. The request supplies the form fields
 * and the cookie rules. The cookie is shared through HTRequestExecutor, so a saved cookie is sent
 * by later requests that use cookies.
 */
package com.telteza.headend.api.request;

import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart POST of the request's params plus one optional file part, run synchronously on the
 * caller's thread like HttpURLQuery. The request must be set with setIHTRequest before use.
 */
public class HttpUploadQuery implements IURLQuery {
    private final File file;
    private final String partName;
    private IHTRequest request;
    private String url;
    private int requesTimeout;
    /**
     * Kept from the last doQuery for getResponseCode and getResult.
     */
    int responseCode;
    String result;

    /**
     * file may be null, then only the params are sent.
     */
    public HttpUploadQuery(File file, String partName) {
        this.file = file;
        this.partName = partName;
    }

    public void setIHTRequest(IHTRequest request) {
        this.request = request;
    }

    @Override
    public boolean createConnection(String url) {
        this.url = url;
        // Does no network work; it only records the url and reports whether both request and url
        // are set.
        return request != null && url != null;
    }

    @Override
    public void doQuery(IHTURLResult requestResult) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty strings.
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // A path that is missing or is a directory adds no file part.
        if (file != null && file.isFile()) {
            body.addFormDataPart(partName, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        } else if (params == null || params.isEmpty()) {
            // With neither a file nor params, one empty field keeps the body from having no parts,
            // which OkHttp's MultipartBody refuses to build.
            body.addFormDataPart(partName, "");
        }
        Request.Builder builder = new Request.Builder().url(OkHttpUtils.route(url)).post(body.build());
        String cookie = HTRequestExecutor.getInstance().getCookie();
        if (request.isUseCookie() && cookie != null) {
            builder.header("Cookie", cookie);
        }
        // A timeout of 0 or less falls back to 5000 ms, used for both connecting and reading.
        int timeout = requesTimeout > 0 ? requesTimeout : 5000;
        // newBuilder keeps the shared client's setup and changes only the timeouts for this call.
        OkHttpClient client = OkHttpUtils.getClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        try {
            Response response = client.newCall(builder.build()).execute();
            try {
                responseCode = response.code();
                // Only 200 counts as success; any other status, even another 2xx, goes to onError.
                if (responseCode == 200) {
                    String setCookie = response.header("Set-Cookie");
                    // The cookie is stored only on a 200 reply and only when the request asks to
                    // save it.
                    if (setCookie != null && request.isSaveCookie()) {
                        HTRequestExecutor.getInstance().setCookie(setCookie);
                    }
                    result = response.body().string();
                    requestResult.onSuccess(responseCode, result);
                } else {
                    requestResult.onError(responseCode, response.message());
                }
            } finally {
                // Closing in finally releases the connection even if a callback throws.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, not only a timeout, is reported as onTimeout.
            requestResult.onTimeout();
        }
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResult() {
        return result;
    }

    /**
     * Milliseconds; zero or less means 5000 ms, as in HttpURLQuery.
     */
    @Override
    public void setTimeout(int timeout) {
        requesTimeout = timeout;
    }
}
