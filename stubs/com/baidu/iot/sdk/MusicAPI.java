// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

import com.baidu.iot.sdk.model.MusicPageInfo;
import com.baidu.iot.sdk.model.MusicSong;

import java.util.List;

/**
 * Music catalogue of the cloud service. This build carries no client for it, so every query
 * answers at once through the listener's onError.
 */
public class MusicAPI {

    /**
     * Songs of the named song sheet (a chart or a singer); pageInfo picks the page and may be
     * null.
     */
    public void querySongSheet(String sheetName, MusicRequestListener<List<MusicSong>> listener,
            MusicPageInfo pageInfo) {
        if (listener != null) {
            listener.onError(new IoTException("music service not available: " + sheetName));
        }
    }
}
