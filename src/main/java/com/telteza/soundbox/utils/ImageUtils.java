/*
 * Looks up the title, artist, cover image and play URL for the current item and reports them
 * through OnCallback. getImg first rejects some ids and sources, then picks a path by source. The
 * HTTP paths use the app's API and read the body on the OkHttp thread. They then post JSON parsing
 * and callbacks to the main looper. The Ximalaya paths use the open SDK and call back from its
 * IDataCallBack. A lookup can produce zero, one or several onRespons calls, or an onFailure,
 * depending on the path and the data returned.
 */
package com.telteza.soundbox.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telteza.headend.api.parser.MusicSource;
import com.telteza.soundbox.app.ApiUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {

    private static final int MUSIC_TYPE_XIAOHAI = 1;
    private static final int MUSIC_TYPE_DUER = 15;
    /**
     * Both constants are compared with the source in getImg and with the song type in
     * initData_XMLY.
     */
    private static final int RADIO_TYPE_XMLY = 4;
    private static final int TALKINGBOOK_TYPE_XMLY = 5;
    private static long lastRequestSongId = -1;


    /**
     * Arguments arrive as title, artist, image URL and play URL; a path may pass null for the
     * parts it does not fetch, as initData_XIAOHAI does for all but the image.
     */
    public interface OnCallback {
        void onRespons(String title, String name, String image, String url);

        void onFailure(String message);
    }

    public static void getImg(String curSongId, int curSongType, int curSongSource, OnCallback onCallback) {


        // Id "0", sources 4 and 5, and MusicSource.DUER get onFailure(null) at once on the
        // caller's thread, with no request made.
        if ("0".equals(curSongId) || TALKINGBOOK_TYPE_XMLY == curSongSource ||
                RADIO_TYPE_XMLY == curSongSource || MusicSource.DUER == curSongSource) {
            onCallback.onFailure(null);
            return;
        }

        LogUtils.d(ImageUtils.class, " MusicSource :" + curSongSource + " parseSource" + MusicSource.getSourceName(curSongSource));

        // Baidu and unknown sources use the generic song-detail API. XMLY branches on the type.
        // For HITINGA, only type 1 makes a request; any other type returns without a callback.
        if (curSongSource == MusicSource.BAIDU) {
            initData(curSongId, curSongSource, onCallback);
        } else if (curSongSource == MusicSource.XMLY) {
            initData_XMLY(curSongId, curSongType, onCallback);

        } else if (curSongSource == MusicSource.DUER) {
            initData(curSongId, curSongSource, onCallback);


        } else if (curSongSource == MusicSource.HITINGA) {
            initData_XIAOHAI(curSongId, curSongType, onCallback);

        } else {
            LogUtils.e(ImageUtils.class, "\u9047\u5230\u4e0d\u53ef\u77e5\u8d44\u6e90\u6765\u6e90 MusicSource");
            initData(curSongId, curSongSource, onCallback);

        }
    }


    /**
     * Fetches ApiUtils.getSongDetail and expects a JSON array with one entry per song. A network
     * failure calls onFailure directly on the OkHttp thread, not on the main thread.
     */
    private static void initData(String curSongId, int curSongSource, final OnCallback onCallback) {
        String apiUrl = ApiUtils.getSongDetail(curSongId, curSongSource);

        LogUtils.i(ImageUtils.class, "request current song url  " + apiUrl);
        OkHttpUtils.doGETRequest(apiUrl,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        onCallback.onFailure(null);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, off the main thread. Only the parsed string is
                        // handed to the posted Runnable; a failed read is reported through
                        // onFailure.
                        final String json;
                        try {
                            json = response.body().string().trim();
                        } catch (IOException e) {
                            onCallback.onFailure(null);
                            return;
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // A body that is not a JSON array throws JSONException and
                                    // ends in onFailure(null). Missing fields come back as "" or 0
                                    // from the opt getters.
                                    JSONArray jsonArray = new JSONArray(json);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String songName = jsonObject.optString("songName");
                                        String singerName = jsonObject.optString("singerName");
                                        int resource = jsonObject.optInt("resource");
                                        int type = jsonObject.optInt("type");
                                        String songId = jsonObject.optString("songId");
                                        String songImage = jsonObject.optString("songImage");

                                        String songUrl = jsonObject.optString("songUrl");


                                        // One callback per array element, so an empty array
                                        // produces no callback at all, and three elements produce
                                        // three.
                                        onCallback.onRespons(songName, singerName, songImage, songUrl);
                                    }

                                } catch (JSONException e) {
                                    onCallback.onFailure(null);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
        );
    }


    @Deprecated
    private static void initData_XIAOHAI(String curSongId, int curSongType, final OnCallback onCallback) {
        LogUtils.i(ImageUtils.class, "source is HITINGA");
        // Only type 1 makes a request; any other type returns without a callback.
        if (curSongType == 1) {
            String url = ApiUtils.getApiSongInfo(curSongId);
            OkHttpUtils.doGETRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    onCallback.onFailure(null);

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // The body is read here, off the main thread. Errors are logged and reported
                    // through onFailure.
                    final String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onCallback.onFailure(null);
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        onCallback.onFailure(null);
                        return;
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws when "posters" is absent, which leads to
                                // onFailure; on success only the image argument is filled.
                                String imgUrl = jsonObject.getString("posters");
                                onCallback.onRespons(null, null, imgUrl, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onCallback.onFailure(null);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                onCallback.onFailure(null);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Two-step lookup. The song API is tried first. If its data object has no head_image_url, the
     * track API is fetched instead. JSON errors on either step are only printed and produce no
     * callback.
     */
    @Deprecated
    private static void initDataFromDUER(String curSongId, final OnCallback onCallback) {
        LogUtils.i(ImageUtils.class, "source is DUER");

        String duerTrackAPI = ApiUtils.getDuerTrack(curSongId);
        final String duerSongAPI = ApiUtils.getDuerSong(curSongId);

        LogUtils.i(ImageUtils.class, "duer track " + duerTrackAPI + " duer Song " + duerSongAPI);

        OkHttpUtils.doGETRequest(ApiUtils.getDuerSong(curSongId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                onCallback.onFailure(null);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");

                            if (data != null && !data.has("head_image_url")) {
                                // The second request's network failure is ignored, and its
                                // response is parsed on the OkHttp thread without posting to the
                                // main thread.
                                OkHttpUtils.doGETRequest(ApiUtils.getDuerTrack(curSongId), new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {

                                        String txtJson = response.body().string();

                                        try {
                                            JSONObject jsonObject = new JSONObject(txtJson);
                                            JSONObject jsonData = jsonObject.getJSONObject("data");

                                            String name = jsonData.optString("name");
                                            String singerName = "";
                                            // Artist names are joined with "/", so ["A","B","C"]
                                            // becomes "A/B/C" and an empty array gives "".
                                            JSONArray singer_name = jsonData.getJSONArray("artist");
                                            for (int i = 0; i < singer_name.length(); i++) {
                                                if (i == 0) {
                                                    singerName = singer_name.get(i).toString();

                                                } else {
                                                    singerName = singerName + "/" + singer_name.get(i).toString();
                                                }
                                            }

                                            String cover_url = jsonData.optString("cover_url");

                                            // cover_url holds JSON text itself. getString throws
                                            // on a missing key, so the middle, small, large
                                            // fallback only covers keys that are present but
                                            // empty.
                                            JSONObject coverUrl = new JSONObject(cover_url);

                                            // fall back to another cover size when one is missing
                                            String imgUrl = coverUrl.getString("middle");

                                            if (TextUtils.isEmpty(imgUrl)) {
                                                imgUrl = coverUrl.getString("small");
                                            }

                                            if (TextUtils.isEmpty(imgUrl)) {
                                                imgUrl = coverUrl.getString("large");
                                            }


                                            LogUtils.i(ImageUtils.class, "name is " + name + "cover_url " + imgUrl);
                                            onCallback.onRespons(name, singerName, imgUrl, null);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });

                            } else if (data != null) {
                                // Each getString throws if its key is missing; the outer catch
                                // only prints the error and sends no callback.
                                String head_image_url = data.getString("head_image_url");
                                String name = data.getString("name");
                                String streaming_vedio_url = data.getString("streaming_vedio_url");


                                String singerName = "";
                                JSONArray singer_name = data.getJSONArray("singer_name");
                                for (int i = 0; i < singer_name.length(); i++) {
                                    if (i == 0) {
                                        singerName = singer_name.get(i).toString();

                                    } else {
                                        singerName = singerName + "/" + singer_name.get(i).toString();
                                    }
                                }

                                LogUtils.i(ImageUtils.class, "get baidu song img url is " + head_image_url + "singerName =" + singerName);
                                onCallback.onRespons(name, singerName, head_image_url, streaming_vedio_url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }


    /**
     * Type 4 looks up a radio and type 5 a track; any other type produces no callback.
     */
    private static void initData_XMLY(String curSongId, int curSongType, final OnCallback onCallback) {


        LogUtils.i(ImageUtils.class, "source is XMLA curSongId " + curSongId + " curSongType " + curSongType);


        if (curSongType == RADIO_TYPE_XMLY) {

            getRadioData(curSongId, onCallback);

        } else if (curSongType == TALKINGBOOK_TYPE_XMLY) {

            getTrackData(curSongId, onCallback);

        }

    }

    public static void SearchTalkingBook(String mCategoryId, String mPageNum) {

        // The query text is fixed, and the category and page are always "0" and "1". Results are
        // only logged and nothing reaches a caller.
        String q = "\u9b3c\u5439\u706f";


        Log.d("\u641c\u7d22", "SearchTalkingBook: " + q);
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", q);
        map.put("category_id", "0");
        map.put("page", "1");

        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                Log.d("\u641c\u7d22", "onSuccess--->"+searchAlbumList.getTotalCount());
                // The outer loop runs getTotalCount times, and each pass logs the tag and every
                // album title on the returned page.
                for (int i = 0; i < searchAlbumList.getTotalCount(); i++) {

                    Log.d("\u641c\u7d22", "tag: " + searchAlbumList.getTagName());

                    List<Album> albums = searchAlbumList.getAlbums();
                    Log.d("\u641c\u7d22", "albums size: " + albums.size());
                    for (int j = 0; j < albums.size(); j++) {

                        Log.d("\u641c\u7d22", "albums: " + albums.get(j).getAlbumTitle());
                        albums.get(j).getTracks();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.d(ImageUtils.class,"s::"+s);

            }
        });

    }

    /**
     * Requests the id as a one-element batch and reports only the first track; an empty result
     * produces no callback.
     */
    private static void getTrackData(String curSongId, final OnCallback onCallback) {
        Map<String, String> map = new HashMap<>();

        map.put("ids", String.valueOf(curSongId));


        CommonRequest.getBatchTracks(map, new IDataCallBack<BatchTrackList>() {
            @Override
            public void onSuccess(final BatchTrackList batchTrackList) {

                if (batchTrackList.getTracks().size() > 0) {
                    Track track = batchTrackList.getTracks().get(0);
                    LogUtils.i(ImageUtils.class, "track " + track.getRadioName() + " name " + track.getAnnouncer().getNickname() + "\n " + track.toString());

                    // Reports the medium cover and the URL from getPlayUrl64M4a, with the
                    // announcer's nickname as the artist.
                    String imgUrl = track.getCoverUrlMiddle();
                    String playUrl64M4a = track.getPlayUrl64M4a();
                    onCallback.onRespons(track.getTrackTitle(), track.getAnnouncer().getNickname(), imgUrl, playUrl64M4a);
                }

            }

            @Override
            public void onError(final int code, final String message) {
                onCallback.onFailure(message);
            }
        });
    }

    /**
     * Each returned radio triggers its own onRespons, with the radio name as title, the program
     * name as artist, the large cover and the 64 AAC stream URL. An empty list produces no
     * callback.
     */
    private static void getRadioData(String curSongId, final OnCallback onCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", curSongId);

        CommonRequest.getRadiosByIds(map, new IDataCallBack<RadioListById>() {

            @Override
            public void onSuccess(final RadioListById radioListById) {

                List<Radio> radios = radioListById.getRadios();
                LogUtils.i(ImageUtils.class, "radio is---> " + radios.size());
                for (int i = 0; i < radios.size(); i++) {
                    Radio radio = radios.get(i);
                    LogUtils.i(ImageUtils.class, "radio is " + radio.getRadioName() + " " + radio.getCoverUrlLarge() + " " + radio.getProgramName());
                    onCallback.onRespons(radio.getRadioName(), radio.getProgramName(), radio.getCoverUrlLarge(), radio.getRate64AacUrl());
                }
            }

            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are dropped in favour of a fixed text.
                onCallback.onFailure("xmly radio get empty");
            }
        });
    }

    @Deprecated
    private static void getRadioProgramData(String curSongId, final OnCallback onCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("radio_id", String.valueOf(curSongId));
        CommonRequest.getProgram(map, new IDataCallBack<ProgramList>() {
            @Override
            public void onSuccess(ProgramList programList) {

                if (programList.getmProgramList().size() > 0) {

                    Program program = programList.getmProgramList().get(0);

                    String imgUrl = programList.getmProgramList().get(0).getBackPicUrl();

                    String rate64AacUrl = programList.getmProgramList().get(0).getRate64AacUrl();

                    List<LiveAnnouncer> announcerList = program.getAnnouncerList();

                    String singerName = "";
                    // Each nickname is prefixed with a space, so ["A","B"] becomes " A B"; a null
                    // list leaves "".
                    for (int i = 0; announcerList != null && i < announcerList.size(); i++) {
                        singerName = singerName + " " + announcerList.get(i).getNickName();
                    }

                    onCallback.onRespons(program.getProgramName(), singerName, imgUrl, rate64AacUrl);
                } else {
                    onCallback.onFailure("xmly radio get empty");
                }
            }

            @Override
            public void onError(int i, String s) {
                onCallback.onFailure("xmly radio get failure " + s);
            }
        });
    }

}
