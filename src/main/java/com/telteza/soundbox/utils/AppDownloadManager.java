/*
 * downloadApk enqueues the request and keeps its id in mDownloadId. Progress and completion arrive
 * through a ContentObserver on the downloads provider and a receiver for ACTION_DOWNLOAD_COMPLETE.
 * Both are registered in onResume and removed in onPause, so the host activity calls these two in
 * pairs. The observer re-queries the download's row and passes bytes so far and the total size to
 * the listener. On a matching id, the receiver reports once more and then opens the installer on
 * the downloaded file. The installer therefore opens only if completion arrives between onResume
 * and onPause.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads the app's APK with the system DownloadManager, reports progress while the activity is
 * resumed, and opens the package installer when the download completes.
 */
public class AppDownloadManager {

    public interface OnUpdateListener {
        void update(int currentByte, int totalByte);
    }

    private static final String APK_NAME = "update.apk";

    private final Activity mActivity;
    private final DownloadManager mDownloadManager;
    private OnUpdateListener mListener;
    /**
     * -1 means no download has been started. reportProgress and the receiver both check for it.
     */
    private long mDownloadId = -1;

    /**
     * The handler on the main looper makes onChange, and so the listener's update, run on the main
     * thread.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reportProgress();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast fires for every DownloadManager completion. The id check keeps other
            // downloads, and a missing extra (-1), from triggering an install.
            if (id != -1 && id == mDownloadId) {
                reportProgress();
                install(id);
            }
        }
    };

    public AppDownloadManager(Activity activity) {
        mActivity = activity;
        mDownloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Starts the download into the app's external Downloads folder, replacing an earlier copy.
     * title and description show in the download notification.
     */
    public void downloadApk(String url, String title, String description) {
        // The earlier file is removed so the new download can be written under the same fixed
        // name.
        java.io.File old = new java.io.File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        if (old.exists()) {
            old.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(OkHttpUtils.route(url)));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        // A second call overwrites the id, so only the latest download is reported and installed.
        mDownloadId = mDownloadManager.enqueue(request);
    }

    public void onResume() {
        mActivity.getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, mObserver);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, a receiver registered at runtime is given an explicit export flag; this one
        // is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    public void onPause() {
        mActivity.getContentResolver().unregisterContentObserver(mObserver);
        // Unregistering a receiver that is not registered throws, so onPause must only follow an
        // onResume.
        mActivity.unregisterReceiver(mReceiver);
    }

    private void reportProgress() {
        if (mDownloadId == -1 || mListener == null) {
            return;
        }
        Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst()) {
                // Both byte counts are read as ints. For example, 3 MB done of 12 MB gives
                // update(3145728, 12582912). The total reads -1 while the size is still unknown.
                int current = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                mListener.update(current, total);
            }
        } finally {
            c.close();
        }
    }

    private void install(long id) {
        Uri uri = mDownloadManager.getUriForDownloadedFile(id);
        // The URI is null when the download did not succeed, and then no installer is opened.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is added alongside the read grant, which lets the installer open the content
        // URI of the downloaded file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
