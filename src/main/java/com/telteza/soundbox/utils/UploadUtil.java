/*
 * Builds one multipart form from text params and an optional file part, then enqueues it on
 * OkHttpUtils' shared client through its routed request. The single instance holds one listener
 * for all uploads and reads it again at each event, so whichever listener is set when an event
 * fires receives it. initUpload runs on the caller's thread before sending; onUploadProcess and
 * onUploadDone run on an OkHttp worker thread once the reply is read.
 */
package com.telteza.soundbox.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared multipart uploader: one file part plus text params, POSTed in the background. The
 * listener in place when the reply arrives gets the reply body ("" when the upload failed).
 */
public class UploadUtil {

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(String responseMsg);
    }

    private static final UploadUtil mInstance = new UploadUtil();
    private volatile OnUploadProcessListener mListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        return mInstance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener l) {
        mListener = l;
    }

    public void uploadFile(String filePath, String fileKey, String url, Map<String, String> params) {
        // The part name sent to the server is the file's last path segment.
        uploadFile(filePath, fileKey, url, filePath == null ? null : new File(filePath).getName(), params);
    }

    /**
     * fileName is the name the server gets for the part; a missing file sends the params alone.
     */
    public void uploadFile(String filePath, String fileKey, String url, String fileName, Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty string.
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        File file = filePath == null ? null : new File(filePath);
        // A missing path, a directory or an empty file gives 0, and 0 leaves the file part out.
        final int size = file != null && file.isFile() ? (int) file.length() : 0;
        if (size > 0) {
            body.addFormDataPart(fileKey, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        OnUploadProcessListener l = mListener;
        if (l != null) {
            l.initUpload(size);
        }
        Request request = OkHttpUtils.newRequest(url).post(body.build()).build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // The body is passed on whatever the HTTP status, so error replies reach
                    // onUploadDone too.
                    result = response.body().string();
                } catch (IOException e) {
                    done("");
                    return;
                } finally {
                    response.close();
                }
                OnUploadProcessListener l = mListener;
                if (l != null) {
                    // Progress is reported once, with the full size, and only after the reply has
                    // been read.
                    l.onUploadProcess(size);
                }
                done(result);
            }

            private void done(String result) {
                OnUploadProcessListener l = mListener;
                if (l != null) {
                    l.onUploadDone(result);
                }
            }
        });
    }
}
