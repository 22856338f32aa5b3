/*
 * Lets the user send a song to a chosen device for download, or download it locally.
 * refreshDevice() fills the device list, which showPlayDialog, startDnldMusic and
 * getPositionByDevid all read. It must run first, either directly or through isDeviceValid. The
 * popup from showPlayDialog reports the picked row to the handler as msgPlay, and that row index
 * is the position startDnldMusic expects. A local download goes through the system DownloadManager
 * and also posts a status bar notification.
 */
package com.telteza.soundbox.utils;

import android.view.View;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.RemoteViews;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.ui.DisplayDevice;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;

public class MusicDownUtils {

    private Activity mContext;
    private Handler mHandler;
    private LocalSongPlayWindow playWindow;
    private int msgPlay;
    private NotificationManager manager;
    /**
     * Incremented after each local download, so every download posts a notification with its own
     * id instead of replacing the previous one.
     */
    private int notificationId;
    /**
     * The popup stores this same list object. refreshDevice() clears and refills it in place, so
     * the popup's index lookups see the new contents, but its rows are not rebuilt.
     */
    private ArrayList<DisplayDevice> mDispDevicesList;

    public MusicDownUtils(Activity context, Handler handler, int msgPlay) {
        this.mContext = context;
        this.mHandler = handler;
        this.msgPlay = msgPlay;
        this.manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationId = 0;
    }

    public void showPlayDialog() {
        // The popup is built once. Later calls reuse it with the rows made from the list at that
        // time.
        if (playWindow == null) {
            LogUtils.d(MusicDownUtils.class, "选择播放设备");
            playWindow = new LocalSongPlayWindow(mContext);
            // 添加选择窗口关闭事件
            playWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full window brightness however the popup is closed.
                    playWindow.setBackgroundGray(false);
                }
            });
            playWindow.setDisplayDevice(mDispDevicesList);
            playWindow.setHandler(mHandler, msgPlay);
        }
        playWindow.setBackgroundGray(true);
        // Shown at the bottom center of the activity's view with id main.
        playWindow.showAtLocation((View) mContext.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 下载音乐
     * @param position 设备序号，如果是本地设备直接下载
     */
    public Boolean startDnldMusic(HTSongInfo inSoninfo, MusicResourceInfo inResourceinfo, int position) {
        Boolean res = false;
        // position must be a valid index into the list, and the device at that index may be null.
        FplayDevice device = mDispDevicesList.get(position).getDevice();
        
        Log.e("xwk_text", "设备Type:" + mDispDevicesList.get(position).getDtype() + "position" + position);
        
        // An entry of type 2 takes the local download path. Any other type is sent to the device
        // itself, and nothing happens when that device is null.
        if(mDispDevicesList.get(position).getDtype() == 2){
            download(inSoninfo);
            res = true;
        }else if (device != null) {
            device.cmdDownloadMedia(inSoninfo, inResourceinfo);
            res = true;
        }

        return res;
    }
    
    public boolean isDeviceValid(){
        refreshDevice();
        // Refreshes the list, then requires at least two entries. With one entry or none, this
        // returns false.
        return mDispDevicesList.size() > 1;         //多于一个设备才行
    }

    public void refreshDevice() {
        if (mDispDevicesList == null) {
            mDispDevicesList = new ArrayList<DisplayDevice>();
        } else {
            mDispDevicesList.clear();
        }

        // Takes a fresh snapshot of the devices from DisplayDevice each time this runs.
        mDispDevicesList.addAll(DisplayDevice.getDisplayDevices());
    }

    /**
     * 本地下载：显示状态栏通知并记录下载地址
     */
    private void download(HTSongInfo info) {

        // The system's download manager fetches the file into the music folder; the status bar
        // shows the song.
        android.app.DownloadManager dm = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The song URL is passed through OkHttpUtils.route before parsing. The saved file name is
        // the last path segment of the routed URL.
        Uri url = Uri.parse(OkHttpUtils.route(info.getDefaultUrl()));
        dm.enqueue(new android.app.DownloadManager.Request(url).setTitle(info.name)
                .setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_MUSIC, url.getLastPathSegment()));
        // The notification is posted under the current notificationId, and the counter is raised
        // afterwards.
        Notification notification = new Notification(com.ali.member.third.ui.R.drawable.ic_launcher, "test", System.currentTimeMillis());
        // 更新状态栏
        createNotification(notification, info.name);
        this.notificationId++;
        Log.i("123", "download url-->" + info.getDefaultUrl());
    }

    /**
     * 根据did号返回mDispDevicesList中的相应的序列号
     * @return 0~?
     */
    public int getPositionByDevid(long did) {
        // Returns the index of the first match. With no match it returns the list size; for
        // example, three devices with none matching gives 3, which is not a valid index.
        int position = 0;
        for (DisplayDevice dev : mDispDevicesList) {
            if (dev.getDid() == did) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * 更新图库
     */
    private void updateGallery(Context context, String filename) {
        MediaScannerConnection.scanFile(context, new String[] { filename }, null, new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    /**
     * 在状态栏显示下载通知
     */
    private void createNotification(Notification notification, String name) {
        // Uses a custom layout that shows the song name. The content intent wraps an empty Intent.
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
        notification.contentView.setTextViewText(R.id.down_tv, name);
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        manager.notify(notificationId, notification);
    }

    /**
     * Pending msgPlay messages are removed before the handler is dropped, so a queued device
     * selection is not delivered after release.
     */
    public void releaseRes() {
        if (mHandler != null) {
            mHandler.removeMessages(msgPlay);
            mHandler = null;
        }

        mContext = null;

        if (mHandler != null) {
            mHandler.removeMessages(msgPlay);
            mHandler = null;
        }

        playWindow = null;
    }
}
