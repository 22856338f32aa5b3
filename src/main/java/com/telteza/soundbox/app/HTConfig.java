/*
 * Holds app settings in static fields that mirror values kept through XSharedParamManager under
 * the string keys below. init reads every key once into those fields. After that, the public
 * getters return the cached fields without touching storage. Each setter writes the new value to
 * storage first and then updates its field, so later reads match what was persisted. Numbers are
 * stored as strings and parsed back in init, and any read or parse that throws leaves that setting
 * at a fixed fallback.
 */
package com.telteza.soundbox.app;

import android.content.Context;

import com.telteza.soundbox.utils.XSharedParamManager;

public class HTConfig
{
    /**
     * Storage keys. Changing one of these strings makes values saved under the old key
     * unreachable.
     */
    private static final String LAST_LOGIN_USER_NAME = "LAST_LOGIN_USER_NAME";
    private static final String LAST_LOGIN_USER_PASSWORD = "LAST_LOGIN_USER_PASSWORD";
    private static final String LIVE_CHANNELLIST_VERSION = "LIVE_CHANNELLIST_VERSION";
    private static final String VIDEO_VOLUME = "VIDEO_VOLUME";
    private static final String VIDEO_DEFINITION = "VIDEO_DEFINITION";
    private static final String VIDEO_STRETCH_RATIO = "VIDEO_STRETCH_RATIO";
    private static final String NEW_MESSAGE_RING = "NEW_MESSAGE_RING";
    private static final String NEW_MESSAGE_VIBRATOR = "NEW_MESSAGE_VIBRATOR";
    private static final String NEW_MESSAGE_NOTIFICATION = "NEW_MESSAGE_NOTIFICATION";
    private static final String ONLY_WIFI_DOWNLOAD_PIC = "ONLY_WIFI_DOWNLOAD_PIC";
    private static final String ONLY_WIFI_PLAY_VIDEO = "ONLY_WIFI_PLAY_VIDEO";
    private static final String FILESYSTEM_VIEW_LIST = "FILESYSTEM_VIEW_LIST";

    /**
     * In-memory copies of the stored settings, filled by init and kept current by the setters.
     * Until init runs, these initializers are what the getters return. For the ring, vibrator,
     * notification and list-view flags, init's fallbacks differ from these initializers.
     */
    private static String mLastLoginUserName = null;
    private static String mLastLoginPassword = null;
    private static String mChannelListVersion = null;
    private static float mVideoVolume = -1f;
    private static String mVideoDefinition = "sd";
    private static int mVideoStretchRatio = 0;
    private static boolean mNewMsgRing = false;
    private static boolean mNewMsgVibrator = false;
    private static boolean mNewMsgNotification = false;
    private static boolean mOnlyWifiDownloadPic = false;
    private static boolean mOnlyWifiPlayVideo = false;

    private static boolean mFileSystemViewList = false;

    /**
     * Call this before reading settings. It builds one XSharedParamManager and copies every stored
     * value into the static fields, so later getters cost no storage access.
     */
    public static void init(Context context)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        mLastLoginUserName = __getLastLoginUserName(shared);
        mLastLoginPassword = __getLastLoginPassword(shared);
        mChannelListVersion = __getChannelListVersion(shared);

        // Float.parseFloat throws on a null, empty or non-numeric string, so an unset or malformed
        // volume ends up as -1.
        try { mVideoVolume = Float.parseFloat(__getVideoVolume(shared)); }
        catch(Exception e){ mVideoVolume = -1f; }

        try { mVideoDefinition = __getVideoDefinition(shared); }
        catch(Exception e){ mVideoDefinition = "sd"; }

        // The stretch ratio follows the same pattern: a value saved as "2" parses to 2, and
        // anything unparsable gives 0.
        try { mVideoStretchRatio = Integer.parseInt(__getVideoStretch(shared)); }
        catch(Exception e){ mVideoStretchRatio = 0; }

        // true is both the default handed to the store and the fallback if the read throws.
        try { mNewMsgRing = __getNewMessageRing(shared, true); }
        catch(Exception e){ mNewMsgRing = true; }

        try { mNewMsgVibrator = __getNewMessageVibrator(shared, true); }
        catch(Exception e){ mNewMsgVibrator = true; }

        try { mNewMsgNotification = __getNewMessageNotification(shared, true); }
        catch(Exception e){ mNewMsgNotification = true; }

        // The two Wi-Fi-only flags use false for both their default and their fallback, unlike the
        // message flags above.
        try { mOnlyWifiDownloadPic = __getOnlyWifiDownPic(shared, false); }
        catch(Exception e){ mOnlyWifiDownloadPic = false; }

        try { mOnlyWifiPlayVideo = __getOnlyWifiPlayVideo(shared, false); }
        catch(Exception e){ mOnlyWifiPlayVideo = false; }

        try { mFileSystemViewList = __getFileSystemViewList(shared, true); }
        catch(Exception e) { mFileSystemViewList = true; }
    }

    /**
     * Persists the name first, then updates the cache, so getLastLoginUserName reflects it at once
     * without another init.
     */
    public static void setLastLoginUserName(Context context, String value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(LAST_LOGIN_USER_NAME, value);

        mLastLoginUserName = value;
    }

    /**
     * The private double-underscore readers are called only from init; all other code reads the
     * cached fields.
     */
    private static String __getLastLoginUserName(XSharedParamManager shared)
    {
        return shared.getUserValue(LAST_LOGIN_USER_NAME);
    }

    /**
     * Returns null until init or setLastLoginUserName has run; after that, it returns the cached
     * value.
     */
    public static String getLastLoginUserName()
    { return mLastLoginUserName; }


    private static String __getLastLoginPassword(XSharedParamManager shared)
    {
        return shared.getUserValue(LAST_LOGIN_USER_PASSWORD);
    }

    public static String getLastLoginPassword()
    {
        return mLastLoginPassword;
    }

    public static void setLastLoginPassword(Context context, String value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(LAST_LOGIN_USER_PASSWORD, value);

        mLastLoginPassword = value;
    }

    private static String __getChannelListVersion(XSharedParamManager shared)
    {
        return shared.getUserValue(LIVE_CHANNELLIST_VERSION);
    }

    public static String getChannelListVersion()
    {
        return mChannelListVersion;
    }

    public static void setChannelListVersion(Context context, String value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(LIVE_CHANNELLIST_VERSION, value);
        mChannelListVersion = value;
    }

    private static String __getVideoVolume(XSharedParamManager shared)
    {
        return shared.getUserValue(VIDEO_VOLUME);
    }

    /**
     * Returns -1 until a parsable volume has been read by init or set here.
     */
    public static float getVideoVolume()
    { return mVideoVolume; }

    /**
     * Stored as text via Float.toString, e.g. 0.75f becomes "0.75", which init parses back into
     * the same float.
     */
    public static void setVideoVolume(Context context, float value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(VIDEO_VOLUME, Float.toString(value));
        mVideoVolume = value;
    }

    private static String __getVideoDefinition(XSharedParamManager shared)
    {
        return shared.getUserValue(VIDEO_DEFINITION);
    }

    public static String getVideoDefinition()
    {
        return mVideoDefinition;
    }

    /**
     * Pairs with getVideoDefinition through the VIDEO_DEFINITION key.
     */
    public static void setDefinition(Context context, String value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(VIDEO_DEFINITION, value);
        mVideoDefinition = value;
    }

    private static String __getVideoStretch(XSharedParamManager shared)
    {
        return shared.getUserValue(VIDEO_STRETCH_RATIO);
    }
    public static int getVideoStretch()
    {
        return mVideoStretchRatio;
    }
    /**
     * Stored via Integer.toString, so 3 is saved as "3" and restored by Integer.parseInt in init.
     */
    public static void setVideoStretch(Context context, int value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setUserValue(VIDEO_STRETCH_RATIO, Integer.toString(value));
        mVideoStretchRatio = value;
    }

    /**
     * defVal is forwarded to getBooleanUserValue. init supplies it, so each flag's default is
     * chosen in init rather than here.
     */
    private static boolean __getNewMessageRing(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(NEW_MESSAGE_RING, defVal);
    }

    public static boolean getNewMessageRing()
    {
        return mNewMsgRing;
    }

    public static void setNewMessageRing(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(NEW_MESSAGE_RING, value);
        mNewMsgRing = value;
    }

    private static boolean __getNewMessageVibrator(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(NEW_MESSAGE_VIBRATOR, defVal);
    }

    public static boolean getNewMessageVibrator()
    {
        return mNewMsgVibrator;
    }

    public static void setNewMessageVibrator(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(NEW_MESSAGE_VIBRATOR, value);
        mNewMsgVibrator = value;
    }

    private static boolean __getNewMessageNotification(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(NEW_MESSAGE_NOTIFICATION, defVal);
    }

    public static boolean getNewMessageNotification()
    {
        return mNewMsgNotification;
    }

    public static void setNewMessageNotification(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(NEW_MESSAGE_NOTIFICATION, value);
        mNewMsgNotification = value;
    }


    private static boolean __getOnlyWifiDownPic(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(ONLY_WIFI_DOWNLOAD_PIC, defVal);
    }

    public static boolean getOnlyWifiDownPic()
    {
        return mOnlyWifiDownloadPic;
    }

    public static void setOnlyWifiDownPic(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(ONLY_WIFI_DOWNLOAD_PIC, value);
        mOnlyWifiDownloadPic = value;
    }

    private static boolean __getOnlyWifiPlayVideo(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(ONLY_WIFI_PLAY_VIDEO, defVal);
    }

    public static boolean getOnlyWifiPlayVideo()
    {
        return mOnlyWifiPlayVideo;
    }

    public static void setOnlyWifiPlayVideo(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(ONLY_WIFI_PLAY_VIDEO, value);
        mOnlyWifiPlayVideo = value;
    }

    /**
     * init calls this with default true, the same value it falls back to if this read throws.
     */
    private static boolean __getFileSystemViewList(XSharedParamManager shared, boolean defVal)
    {
        return shared.getBooleanUserValue(FILESYSTEM_VIEW_LIST, defVal);
    }

    public static boolean getFileSystemViewList()
    {
        return mFileSystemViewList;
    }

    public static void setFileSystemViewList(Context context, boolean value)
    {
        XSharedParamManager shared = new XSharedParamManager(context);
        shared.setBooleanUserValue(FILESYSTEM_VIEW_LIST, value);
        mFileSystemViewList = value;
    }

}
