/*
 * Loads the bundled asset spotify_home.json once, at construction, and parses it with Gson into
 * the SpotifyTag that getTags returns.
 */
package com.telteza.spotify.api;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class SpotifyAssetReader {
    private SpotifyTag tags;
    public SpotifyAssetReader(Context context) {
        try {
            InputStream inputStream=context.getAssets().open("spotify_home.json");
            // The buffer is sized by available() and filled in one read; if nothing is read or
            // opening fails, tags stays null.
            int len=inputStream.available();
            byte[] bytes=new byte[len];
            int readlen=inputStream.read(bytes);
            if (readlen>0){
                String jsonstr=new String(bytes,"utf-8");
                Gson paraser=new Gson();
                tags=paraser.fromJson(jsonstr, SpotifyTag.class);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SpotifyTag getTags() {
        return tags;
    }
}
