/*
 * Constants shared by the music playback code: playback commands, play modes, handler message
 * codes and intent action strings. Each group uses its own range (0–3, 10–12, then 256 and above),
 * so values from different groups never collide.
 */
package com.telteza.soundbox.utils;

/**
 * 音乐控制相关常数
 */
public class MusicControlUtils {

	/* 播放状态 */
    public static final int MUSIC_START = 0;
    public static final int MUSIC_PAUSE = 1;    //暂停（停止）
    public static final int MUSIC_NEXT = 2;     //下一首
    public static final int MUSIC_BACK = 3;     //上一首

    /* 播放模式 */
    public static final int MUSIC_MODE_RANDOM_ALL = 10;     //随机播放
    public static final int MUSIC_MODE_RECYCLE_SINGLE = 11; //单曲循环
    public static final int MUSIC_MODE_RECYCLE_ALL = 12;    //列表循环

    /* Handler消息标记 */
    public static final int MESSAGE_UPDATA_POSITION = 256;  //更新播放位置
    public static final int MESSAGE_PLAYER_ERROR = 257;     //播放失败
    /**
     * 0x0800 is 2048, which stays clear of the 256 and 257 message codes.
     */
    public static final int MESSAGE_GET_POSITION = 0x0800;
    
    /**
     * Action strings under the app's UI package, for intents aimed at the player screen and the
     * music service.
     */
    public static final String MUSIC_PLAYER_ACTION = "com.telteza.soundbox.ui.MUSIC_PLAYER";
    public static final String MUSIC_SERVICE_ACTION = "com.telteza.soundbox.ui.MUSIC_SERVICE";
    
}
