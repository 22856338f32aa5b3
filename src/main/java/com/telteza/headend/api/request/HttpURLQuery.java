/*
 * Runs one HTTP exchange for an IHTRequest with HttpURLConnection. createConnection opens the
 * connection and sets headers, method, cookie and timeouts; doQuery then writes the form or JSON
 * body, reads the reply and reports through IHTURLResult. createConnection must return true before
 * doQuery, which uses the connection it stored, and setTimeout only matters when called before
 * createConnection. Cookies are shared through HTRequestExecutor: requests that use cookies send
 * the stored one, and requests that save cookies store the Set-Cookie header of a 200 reply.
 */
package com.telteza.headend.api.request;

import android.text.TextUtils;
import android.util.Log;

import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpURLQuery implements IURLQuery {
    /**
     * Opened by createConnection, then used and disconnected by doQuery.
     */
    private HttpURLConnection connection;
    int responseCode;
    /**
     * Set only on a 200 reply, so after an error it still holds the previous body.
     */
    String result;
    /**
     * In milliseconds. Zero or less means the 5000 ms default.
     */
    private int requesTimeout;
    IHTRequest request;

    public HttpURLQuery(IHTRequest request) {
        this.request = request;
    }

    @Override
    public boolean createConnection(String url) {
        try {
            // The URL first passes through OkHttpUtils.route. A malformed URL throws an
            // IOException, which makes this method return false.
            URL qurl = new URL(OkHttpUtils.route(url));
            Log.d("MY", "qurl:" + url);
            Log.d("MY", request.getMethod().name());
            connection = (HttpURLConnection) qurl.openConnection();
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
            connection.setRequestProperty("Accept-Charset", "utf-8");
            // A JSON body switches the content type to JSON and sets Content-Length. Without one,
            // the content type is form encoding.
            String paramJson = request.getmJsonParams();
            if (paramJson == null || paramJson.isEmpty()) {
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            } else {

                connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");


                // Content-Length counts bytes, not characters. On Android getBytes uses UTF-8, so
                // "é" counts as 2.
                byte[] writebytes = paramJson.getBytes();
                connection.setRequestProperty("Content-Length",
                        String.valueOf(writebytes.length));
            }
            LogUtils.i(HttpURLQuery.class, "paramJson" + paramJson);
            // A cookie is sent only when the request asks for it and one has been stored.
            if (request.isUseCookie()) {
                String cookie = HTRequestExecutor.getInstance().getCookie();
                if (cookie != null) {
                    Log.d("MY", "Cookie set");
                    connection.setRequestProperty("Cookie", cookie);
                }

            }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(request.getMethod().name());
            Log.d("MY", "timeout:" + requesTimeout);
            // If setTimeout was never called or was given 0, both the read and connect timeouts
            // are 5000 ms.
            connection.setReadTimeout(requesTimeout > 0 ? requesTimeout : 5000);
            connection.setConnectTimeout(requesTimeout > 0 ? requesTimeout : 5000);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void doQuery(IHTURLResult requestResult) {
        try {
            OutputStreamWriter outputStreamWriter = null;
            connection.connect();
            // When both form params and JSON are set, the form text is written first and the JSON
            // follows on the same output stream.
            if (request.getParams() != null) {
                StringBuilder parambBuilder = new StringBuilder();
                Iterator<Map.Entry<String, String>> ite = request.getParams().entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry<String, String> entry = ite.next();
                    // Values are URL-encoded but keys are not: {"q":"a b"} is sent as "q=a+b"; a null value is sent empty.
                    parambBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
                    // "&" goes only between pairs, so an empty map writes an empty body.
                    if (ite.hasNext()) {
                        parambBuilder.append("&");
                    }
                    Log.d("MY", "params:" + entry.getKey() + " value:" + entry.getValue());
                }
                outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                outputStreamWriter.write(parambBuilder.toString());
                Log.d("MY", "params is " + parambBuilder.toString());
                outputStreamWriter.flush();
            }
            String paramJson = request.getmJsonParams();
            if (!(paramJson == null || TextUtils.isEmpty(paramJson))) {
                Log.d("MY", "doQuery: request param json is " + paramJson);
                byte[] jsonbuffer = paramJson.getBytes();
                OutputStream outwritestream = connection.getOutputStream();
                outwritestream.write(paramJson.getBytes());
                outwritestream.flush();
            }
            // Completes the request and waits for the reply status.
            responseCode = connection.getResponseCode();
            Log.d("MY", "Request responseCode" + responseCode);

            // Only 200 counts as success. Any other status, such as 201 or 204, goes to onError
            // with the reason phrase.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String cookie = connection.getHeaderField("Set-Cookie");
                if (cookie != null && request.isSaveCookie()) {
                    HTRequestExecutor.getInstance().setCookie(cookie);
                    Log.d("MY", "cookie saved");
                }
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] arr = new byte[4096];
                int len;
                // Reads the reply in 4096-byte chunks until the end of the stream, then decodes
                // all of it as UTF-8.
                while ((len = inputStream.read(arr)) != -1) {
                    outputStream.write(arr, 0, len);
                }
                result = outputStream.toString("utf-8");
                outputStream.close();
                inputStream.close();
                requestResult.onSuccess(responseCode, result);
            } else {
                requestResult.onError(responseCode, connection.getResponseMessage());
            }
            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }

            connection.disconnect();
        } catch (IOException e) {
            // Every IOException is reported through onTimeout, including a refused connection or a
            // failed write.
            Log.d("MY", "Request timeout");
            e.printStackTrace();
            connection.disconnect();
            requestResult.onTimeout();
        }

    }


    @Override
    public int getResponseCode() {
        // Stays 0 until a reply status has been read.
        return responseCode;
    }

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setTimeout(int timeout) {
        requesTimeout = timeout;
    }
}
