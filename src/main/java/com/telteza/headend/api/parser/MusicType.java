/*
 * Integer codes for kinds of media item, with a test that treats every code except the song code
 * as a list. TYPE_XMLY_TRACK and TYPE_ADVERTISE share the value 5, so a comparison against either
 * matches both.
 */
package com.telteza.headend.api.parser;

public class MusicType {

    public static final int TYPE_SPOTIFY = 100;
    /** third party media data source*/
    public static final int TYPE_THIRD_PARTY = 101;
    
    /**
     * 0 stands for all kinds together; isList counts it as a list.
     */
    public static final int TYPE_ALL = 0;
    
    /** 歌曲 */
    public static final int TYPE_SONG = 1;
    
    /** 歌单 */
    public static final int TYPE_MPLIST = 2;
    
    /** 歌单排行榜 */
    public static final int TYPE_MPLIST_RANK = 17;
    
    /** 歌手 */
    public static final int TYPE_SINGER = 3;
    
    /** 电台 */
    public static final int TYPE_RADIO = 4;
    
    /** 高清声音 */
    public static final int TYPE_XMLY_TRACK = 5;
    
    /** 专辑 */
    public static final int TYPE_XMLY_ALBUM = 6;
    
    /*商业广告*/
    public static final int TYPE_ADVERTISE = 5;

    public static final int TYPE_SONG_FROM_BAIDU = 15;
    
    /*系统自带音乐*/
    public static final int TYPE_SYSTEM = 10;

    public static final int TYPE_LOCAL_FILE = 255;//本地媒体
    
    @Deprecated
    public static final int TYPE_BROADCAST = 11; 
    
    @Deprecated
    public static final int TYPE_CHANNEL = 12;
    
    /**
     * Only 1 returns false; for example 0, 2 and 255 all return true.
     */
    public static boolean isList(int type) {
        return type != TYPE_SONG;
    }
    
    /**
     * Compares against the exact text "1"; null, " 1" or "01" all return true.
     */
    public static boolean isList(String type) {
        return !String.valueOf(TYPE_SONG).equals(type);
    }
    
}
