// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;

import java.util.Map;

/**
 * Content requests to the Ximalaya open platform. This build carries no client for that platform,
 * so every request answers at once through the callback's onError.
 */
public class CommonRequest {

    /** Code reported when the content service cannot be reached. */
    private static final int ERROR_NO_SERVICE = -1;

    private static final CommonRequest INSTANCE = new CommonRequest();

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
        fail("albums/search", callback);
    }

    public static void getColumnList(Map<String, String> params, IDataCallBack<ColumnList> callback) {
        fail("operation/columns", callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        fail("live/radios", callback);
    }

    public static void getRadiosByIds(Map<String, String> params, IDataCallBack<RadioListById> callback) {
        fail("live/get_radios_by_ids", callback);
    }

    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callback) {
        fail("tracks/get_batch", callback);
    }

    public static void getProgram(Map<String, String> params, IDataCallBack<ProgramList> callback) {
        fail("live/get_radio_schedules", callback);
    }

    private static <T> void fail(String request, IDataCallBack<T> callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVICE, "ximalaya content service not available: " + request);
        }
    }
}
