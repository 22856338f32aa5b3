package com.telteza.soundbox.lyric;

/**
 * 此类描述的是：歌词
 */
public class LyricObject {
    /**
     * Times are plain ints; this class sets no unit and no rule tying begintime, endtime and
     * timeline together.
     */
    public int begintime;//开始时间
    public int endtime;//结束时间
    public int timeline;//时间线
    public String lrc;//歌词内容
}
