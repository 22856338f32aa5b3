/*
 * Sets up Wi-Fi by asking a server for a sound-wave audio URL built from the SSID and password,
 * then playing that URL in a loop through the shared MusicPlayerUtils player. The request is
 * asynchronous, so the response callback and release share mReleased under this object's lock.
 * This stops a late response from starting playback after release.
 */
package com.telteza.soundbox.bind;

import android.content.Context;
import android.util.Log;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayerUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSoundConfigUtils extends BaseConfigUtils{
    private static final String TAG = "ServerSoundConfigUtils";
    private String mcontext;

    public ServerSoundConfigUtils(Context mcontext) {
        this.mcontext = this.mcontext;
    }

    @Override
    public void initNetConfig(Context context) {
        this.mcontext=this.mcontext;
    }
    private String mediaPlayerUrl ;
    /**
     * Volatile and reset by each startNetConfig, so one instance can be started again after
     * release.
     */
    private volatile boolean mReleased;
    @Override
    public boolean startNetConfig(String ssid, String password) {
        //使用OkHttpUtils发送请求,获取到mediaPlayer的播放路径,使用MusicPlayerUtils类实现播放.
        Log.d(TAG, "startNetConfig: ");
        mReleased = false;
        String soundWaveUrlAPI = ApiUtils.getSoundWaveUrlAPI(ssid,password);
        LogUtils.d(ServerSoundConfigUtils.class,"request sound wave for ssid "+ssid);
        OkHttpUtils.doGETRequest(soundWaveUrlAPI, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Runs on OkHttp's callback thread.
                String jsonResult = response.body().string();
                Log.d(TAG, "onResponse: json is "+jsonResult);
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    // The msg field is used as the audio URL.
                    mediaPlayerUrl = msg;
                    // Checking the flag and starting playback under the same lock that release
                    // holds means playback cannot start between release setting the flag and
                    // stopping the player.
                    synchronized (ServerSoundConfigUtils.this) {
                        if (mReleased) {
                            return;
                        }
                        MusicPlayerUtils.getInstence().loopPlay(mediaPlayerUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Returns false at once because the result arrives later. NetConfigUtils ignores this
        // value for its third strategy.
        return false;
    }

    @Override
    public void notifyConfigResult() {

    }

    @Override
    public void release() {
        Log.d(TAG, "release: -");
        synchronized (this) {
            mReleased = true;
            MusicPlayerUtils.getInstence().stop();
        }
    }
}
