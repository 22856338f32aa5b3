/*
 * Keeps device, playback, account and network settings in one private SharedPreferences file named
 * by PARAM_DB, behind typed getters and setters. The constructor opens the file once, and every
 * method reads or writes through the shared mPreferences field. Each setter commits at once, so a
 * later getter on any instance sees the value. Most methods check mPreferences first: with a null
 * Context, setters do nothing and getters return their fallback value. A list of strings is stored
 * as a count key plus one indexed key per item, and rebuilt from those keys.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据储存,使用系统自带的SharedPreferences,
 * 保存一些通用或者不敏感的数据.
 */
public class XSharedParamManager {
    //以前使用过的局域网 保存最后保存的string base
    public static final String LAST_USED_STRING_BASE = "LAST_USED_STRING_BASE";
    //以前使用过的局域网 保存最后保存的数量
    public static final String LAST_USED_STRING_LIST_NUMBER = "LAST_USED_STRING_LIST_NUMBER";
    //STB_TOKEN
    public static final String STB_TOKEN = "STB_TOKEN";
    //PUBLIC_KEY
    public static final String PUBLIC_KEY = "PUBLIC_KEY";
    //最近一次的UID
    public static final String LAST_UID = "LAST_UID";
    //最近一次的DID
    private static final String LAST_DID = "LAST_DID";
    //音箱名称
    public final static String DEVICE_NAME = "device_name";
    //音箱IP
    public final static String DEVICE_IP = "device_ip";
    //播放状态
    public static final String PLAY_TYPE = "PLAY_TYPE";
    //循环方式
    public static final String LOOP_TYPE = "LOOP_TYPE";
    //正在播放标志
    public static final String IS_PLAYING = "IS_PLAYING";
    //最大数目
    public final int MAX_LAST_USED_NUMBER = 20;
    //总歌曲数
    public static final String MUSIC_QUANTITY = "MUSIC_QUANTITY";
    //总下载数
    public static final String DLND_QUANTITY = "DLND_QUANTITY";
    //配网方式
    public static final String NETCONIFG_MODE = "NETCONIFG_MODE";
    //get强制wifi
    public static final String FORCE_WIFI = "FORCE_WIFI";
    private static final String TAG = "XSharedParamManager";
    //参数存储文件名
    public final static String PARAM_DB = "imusic_phone_param_db";
    //循环方式总数
    private int MAX_LOOP_TYPE_NUM = 3;

    /**
     * Null only when the constructor got a null Context; the guarded methods test it, which turns
     * setters into no-ops and getters into their fallback values in that case.
     */
    SharedPreferences mPreferences = null;
    Context mContext = null;

    public XSharedParamManager(Context context) {
        mContext = context;
        if (mContext != null) {
            // MODE_PRIVATE keeps the file to this app, and getSharedPreferences hands back the
            // same cached instance for the same name, so several managers share one store.
            mPreferences = mContext.getSharedPreferences(PARAM_DB, Context.MODE_PRIVATE);
        }
    }

    /**
     * Passing a null ip to putString removes the key, after which getDeviceIP returns null again.
     */
    public void saveDeviceIP(String ip) {
        if (mPreferences != null) {
            Log.d(TAG, "saveDeviceIP= " + ip);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(DEVICE_IP, ip);
            // commit writes synchronously on the calling thread; every setter in this class
            // follows the same edit, put, commit pattern.
            editor.commit();
        }
    }

    /**
     * Returns null both when nothing was saved and when there are no preferences, so callers
     * cannot tell the two cases apart.
     */
    public String getDeviceIP() {
        if (mPreferences != null)
            return mPreferences.getString(DEVICE_IP, null);
        else
            return null;

    }

    /**
     * The SSID string itself is the key, so each network gets its own entry in this file and
     * getWifiPassBySSID reads it back with the same string.
     */
    public void saveWifiStatus(String wifiSSID, String wifiPass) {
        SharedPreferences.Editor edt = mPreferences.edit();
        edt.putString(wifiSSID, wifiPass);
        edt.commit();
    }

    public String getWifiPassBySSID(String ssid) {
        // An unknown SSID yields an empty string rather than null.
        return mPreferences.getString(ssid, "");
    }

    public void saveDeviceName(String name) {
        if (mPreferences != null) {
            Log.d(TAG, "saveDeviceName= " + name);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(DEVICE_NAME, name);
            editor.commit();
        }
    }

    public String getDeviceName() {
        if (mPreferences != null)
            return mPreferences.getString(DEVICE_NAME, null);
        else
            return null;

    }

    /**
     * Stores the list as a count under LAST_USED_STRING_LIST_NUMBER plus one entry per index; a
     * null list or missing preferences writes nothing.
     */
    public void saveLastUsedStringList(List<String> string_list) {
        if (mPreferences == null || string_list == null)
            return;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(LAST_USED_STRING_LIST_NUMBER, string_list.size());
        for (int i = 0; i < string_list.size(); i++) {
            // Keys are the base name followed by the index, so a three-item list writes
            // LAST_USED_STRING_BASE0 to LAST_USED_STRING_BASE2. Entries above the new count from
            // an earlier, longer list stay in the file but are never read, because reading stops
            // at the stored count.
            editor.putString(LAST_USED_STRING_BASE + Integer.toString(i), string_list.get(i));
        }

        editor.commit();
    }

    public List<String> getLastUsedStringList() {
        if (mPreferences == null)
            return null;

        int string_number = mPreferences.getInt(LAST_USED_STRING_LIST_NUMBER, 0);
        Log.d(TAG, "string_number = " + string_number);
        // A count of zero, whether never saved or saved from an empty list, gives null rather than
        // an empty list.
        if (string_number == 0)
            return null;

        String str = null;
        List<String> string_list = new ArrayList<String>();

        for (int i = 0; i < string_number; i++) {
            str = mPreferences.getString(LAST_USED_STRING_BASE + Integer.toString(i), null);
            Log.d(TAG, "get str = " + str);
            // A missing indexed entry is skipped, so the result can be shorter than the stored
            // count; a null element saved earlier was removed by putString and is skipped the same
            // way.
            if (str != null)
                string_list.add(str);
        }

        return string_list;
    }

    //存储token
    public void setStbToken(String token) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(STB_TOKEN, token);
            editor.commit();
        }
    }

    public String getStbToken() {
        // A missing token gives an empty string, but missing preferences give null, so callers may
        // see either value.
        if (mPreferences != null)
            return mPreferences.getString(STB_TOKEN, "");
        else
            return null;
    }

    //存储公钥
    public void setPublicKey(String publicKey) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(PUBLIC_KEY, publicKey);
            editor.commit();
        }
    }

    public String getPublicKey() {
        if (mPreferences != null)
            return mPreferences.getString(PUBLIC_KEY, "");
        else
            return null;
    }

    //存储一些其他的变量
    public void setUserValue(String key, String value) {
        // Writes any key the caller chooses into the same file as the named constants, so passing
        // one of them overwrites that setting.
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * getString throws ClassCastException if the key holds a value that is not a string, such as
     * PLAY_TYPE, which is stored as an int.
     */
    public String getUserValue(String key) {
        if (mPreferences != null)
            return mPreferences.getString(key, "");
        else
            return null;
    }

    /**
     * Falls back to the caller's default both for a missing key and for missing preferences.
     */
    public boolean getBooleanUserValue(String key, boolean defaultVal) {
        if (mPreferences != null)
            return mPreferences.getBoolean(key, defaultVal);
        else
            return defaultVal;
    }

    public void setBooleanUserValue(String key, boolean value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public void setPlayType(int play_type) {
        if (mPreferences != null) {
            Log.d(TAG, "savePlayType:play_type= " + play_type);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(PLAY_TYPE, play_type);
            editor.commit();
        }
    }

    /**
     * Defaults to 2 when no play type has been saved or there are no preferences.
     */
    public int getPlayType() {
        if (mPreferences != null)
            return mPreferences.getInt(PLAY_TYPE, 2);
        else
            return 2;
    }

    public void setLoopType(int loop_type) {
        if (mPreferences != null) {
            Log.d(TAG, "saveLoopType:loop_type= " + loop_type);
            SharedPreferences.Editor editor = mPreferences.edit();
            // Wraps the value by MAX_LOOP_TYPE_NUM (3): 4 is stored as 1 and 3 as 0. Java's
            // remainder keeps the sign, so -1 is stored as -1.
            loop_type %= MAX_LOOP_TYPE_NUM;
            editor.putInt(LOOP_TYPE, loop_type);
            editor.commit();
        }
    }

    /**
     * Defaults to 1, which lies inside the 0 to 2 range that setLoopType produces for non-negative
     * input.
     */
    public int getLoopType() {
        if (mPreferences != null)
            return mPreferences.getInt(LOOP_TYPE, 1);
        else
            return 1;
    }

    public boolean getIsPlaying() {
        if (mPreferences != null)
            return mPreferences.getBoolean(IS_PLAYING, false);
        else
            return false;
    }

    public void setIsPlaying(boolean value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(IS_PLAYING, value);
            editor.commit();
        }
    }

    public int getMusicQuantity() {
        if (mPreferences != null)
            return mPreferences.getInt(MUSIC_QUANTITY, 0);
        else
            return 0;
    }

    public void setMusicQuantity(int quantity) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(MUSIC_QUANTITY, quantity);
            editor.commit();
        }
    }

    //下载数目
    public int getDnldQuantity() {
        if (mPreferences != null)
            return mPreferences.getInt(DLND_QUANTITY, 0);
        else
            return 0;
    }

    public void setDnldQuantity(int quantity) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(DLND_QUANTITY, quantity);
            editor.commit();
        }
    }

    public void setNetConfigMode(int mode) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(NETCONIFG_MODE, mode);
            editor.commit();
        }
    }

    /**
     * Defaults to 2 when no mode has been saved; pairs with setNetConfigMode through the
     * NETCONIFG_MODE key.
     */
    public int getNetConigMode() {
        if (mPreferences != null)
            return mPreferences.getInt(NETCONIFG_MODE, 2);
        else
            return 2;
    }

    public void setForceWifi(boolean isForeWifi) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(FORCE_WIFI, isForeWifi);
            editor.commit();
        }
    }

    public boolean getIsForceWifi() {
        if (mPreferences != null)
            return mPreferences.getBoolean(FORCE_WIFI, false);
        else
            return false;
    }

    /**
     * Stores under LAST_UID, the key that getLastUid reads.
     */
    public void setLastUdid(long uid) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(LAST_UID, uid);
            editor.commit();
        }
    }

    /**
     * -1 means no uid has been saved or there are no preferences.
     */
    public long getLastUid() {
        if (mPreferences != null)
            return mPreferences.getLong(LAST_UID, -1);
        else
            return -1;
    }

    public void setLastDid(long did) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(LAST_DID, did);
            editor.commit();
        }
    }

    /**
     * LAST_DID is private, so other classes reach it through this pair of methods; -1 marks that
     * none was saved.
     */
    public long getLastDid() {
        if (mPreferences != null)
            return mPreferences.getLong(LAST_DID, -1);
        else
            return -1;
    }
}
