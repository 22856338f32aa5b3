/*
 * Sets up Wi-Fi by having the HelloJni player play the SSID and password as sound. startNetConfig
 * builds "ssid@password", or just "ssid@" when the password is null; for example, Home and abc
 * give Home@abc. It creates and prepares the player on first use with the tag NETCONFIG_PCM, then
 * starts playback with 20000 as the second argument.
 */
package com.telteza.soundbox.bind;

import android.content.Context;
import android.util.Log;

import com.example.hellojni.HelloJni;

public class SoundConfigUtils extends BaseConfigUtils{
    private static final String TAG = "SoundConfigUtils";
    private HelloJni mHelloJni;
    private Context mContext;

    public SoundConfigUtils(Context context) {
        this.mContext = context;
    }

    @Override
    public void initNetConfig(Context context) {
        mContext=context;
    }

    @Override
    public boolean startNetConfig(String ssid, String password) {
        String msg = ssid + "@";
        if (password != null) {
            msg = msg +  password;
        }
        Log.d(TAG, "send msg for ssid :" + ssid);

        if (mHelloJni == null) {
            mHelloJni = new HelloJni(mContext, "NETCONFIG_PCM");
            mHelloJni.prepare();
        }
        mHelloJni.startSoundNetConfig(msg, 20000);

        return true;
    }

    @Override
    public void notifyConfigResult() {

    }

    @Override
    public void release() {
        if (mHelloJni!=null){
            mHelloJni.releasePlayer();
        }
    }
}
