/*
 * Process-wide holder of the Spotify session. The refresh token, access token and user id are
 * mirrored in the SPOTIFY_SHARE preferences, while the server address, port and user playlists
 * live only in memory. init must run once with a Context before stored values are visible; until
 * then the getters return null and updates stay in memory. The query classes read the access token
 * from here, and renew writes a refreshed one back.
 */
package com.telteza.spotify.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class SpotifyShare{
    private static final String REFRES_TOKEN = "REFRESH_TOKEN";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String USER_ID="USER_ID";
    private static SpotifyShare instance;
    private SharedPreferences pref;
    private String refreshToken,accessToken,userId;
    private Context mContext;
    private String serverIp;
    private List<SpotifySimplePlaylist> playlists;
    private int serverPort;

    public static SpotifyShare getInstance(){
        // Created on first use without a Context; stored values load only when init runs.
        if (instance==null){
            instance=new SpotifyShare();
        }
        return instance;
    }

    public void init(Context context){
        pref=context.getSharedPreferences("SPOTIFY_SHARE",Context.MODE_PRIVATE);
        refreshToken=pref.getString(REFRES_TOKEN,null);
        accessToken=pref.getString(ACCESS_TOKEN,null);
        userId=pref.getString(USER_ID,null);
    }

    public String getLocalRefreshToken(){
        return refreshToken;
    }

    public String getLocalAccessToken(){
        return accessToken;
    }

    public String getLocalUserId(){
        return userId;
    }

    public void updateRefreshToken(String token){
        refreshToken=token;
        if (pref!=null){
            // commit writes synchronously, so the value is on disk when this returns, but the
            // calling thread blocks until then.
            pref.edit().putString(REFRES_TOKEN,token).commit();
        }
    }

    public void updateAccessToken(String token){
        accessToken=token;
        if (pref!=null){
            pref.edit().putString(ACCESS_TOKEN,token).commit();
        }
    }

    public void updateUserId(String user_id){
        userId=user_id;
        if (pref!=null)
            pref.edit().putString(USER_ID,user_id).commit();
    }

    public void updateServerAddr(String serverAddr){
        serverIp=serverAddr;
    }

    public String getServerAddr(){
        if (serverIp==null)
            return "10.0.0.1";
        return serverIp;
    }

    public void updateUserPlaylists(List<SpotifySimplePlaylist> list){
        this.playlists=list;
    }

    public List<SpotifySimplePlaylist> getUserPlaylists(){
        return this.playlists;
    }

    public void updateServerPort(int port){
        this.serverPort=port;
    }

    public int getServerPort(){
        // 0 until updateServerPort is called.
        return this.serverPort;
    }
}
