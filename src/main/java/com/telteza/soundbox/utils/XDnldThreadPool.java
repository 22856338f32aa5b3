package com.telteza.soundbox.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Background text downloads whose results come back to a Handler as
 * Message{what, arg1 = DOWNLOAD_OK (obj = body) or DOWNLOAD_FAILED, arg2 = tag}.
 * Tasks run from construction on; stopTask/cleanTasks/removeAllTask drop every result still
 * pending, and startTask lets later tasks report again.
 */
public class XDnldThreadPool {

    private static final int DOWNLOAD_OK = 0x9001;
    private static final int DOWNLOAD_FAILED = 0x9002;

    /**
     * Bumped by every stop or clean; a task reports only while its generation is current.
     */
    private volatile int mGeneration = 0;
    private volatile boolean mStopped = false;

    public void startTask() {
        mStopped = false;
    }

    public void stopTask() {
        mStopped = true;
        mGeneration++;
    }

    public void cleanTasks() {
        mGeneration++;
    }

    public void removeAllTask() {
        cleanTasks();
    }

    public void addDownloadTask(final Handler handler, String url, final int tag, final int what) {
        if (mStopped || handler == null) {
            return;
        }
        final int generation = mGeneration;
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(DOWNLOAD_FAILED, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    post(DOWNLOAD_FAILED, null);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    post(DOWNLOAD_OK, body);
                } else {
                    post(DOWNLOAD_FAILED, null);
                }
            }

            private void post(int result, String body) {
                if (!mStopped && generation == mGeneration) {
                    handler.sendMessage(Message.obtain(handler, what, result, tag, body));
                }
            }
        });
    }
}
