/*
 * Shows the web page of one music source in a WebView and turns the songs that page reports into
 * playback. onCreate reads the source id and title from the intent extras, builds a helper for
 * that source, attaches a callback and loads the page. A single reported song is passed as a
 * one-item list to the shared player representer with start index 0. Back first steps through the
 * WebView history before leaving.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.webview.IHTWebviewCallback;
import com.telteza.soundbox.webview.IHTWebviewHelper;
import com.telteza.soundbox.webview.MusicWebviewR;

import java.util.ArrayList;
import java.util.List;

public class MusicWebviewActivity extends HTBaseActivity {
    private final String TAG = "XXXZZZZZ";
    private WebView webView;
    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * Sets up the representer that onMusicResource later uses to play reported songs.
     */
    @Override
    void onServiceBinded() {
        mBasePlayerRepresenter = PlayerRepresenter.getInstance();
        mBasePlayerRepresenter.initPlayer(this, null, mBinder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a translucent status bar on KitKat and later, where the flag exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_music_webview);
        webView = (WebView) findViewById(R.id.wv_music);
        final Intent intent = getIntent();
        // Both extras are required: getExtras() returns null when there are none, and
        // Integer.valueOf below throws NumberFormatException unless recource_id holds an integer
        // string.
        String id = intent.getExtras().getString("recource_id");
        String title = intent.getExtras().getString("title");
        setTitle(0,title);

        MusicWebviewR musicWebviewR = new MusicWebviewR(this,webView);
        IHTWebviewHelper helper = new MusicWebviewR.HelperBuilder().setSourceSite(Integer.valueOf(id)).build();
        musicWebviewR.setWebviewHelper(helper);

        musicWebviewR.setWebviewCallback(new IHTWebviewCallback() {
            @Override
            public void onMusicResource(HTSongInfo songInfo) {
                Log.d(TAG, "SongInfo:" + songInfo.getResUrl());
                ArrayList<IHTMusicData> musicinfo = new ArrayList<>();
                musicinfo.add(songInfo);
                // Index 0 of the one-item list is the reported song itself, so playback starts
                // with it.
                mBasePlayerRepresenter.getPlayerModel().addPlayListAndPlay(musicinfo,0);
            }

            @Override
            public void onMusicResourceList(List<HTSongInfo> musicSource) {

            }

            @Override
            public void onPlaystateChange(boolean type) {
                Log.d(TAG, "Type:" + type);
            }

            @Override
            public void onEnterPlayer() {

            }
        });

        musicWebviewR.loadPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            // Back navigates the WebView history when there is one; otherwise it goes to super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                    result = false;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
