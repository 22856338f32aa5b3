/*
 * A plain holder for one lyric line and three timing values.
 */
package com.telteza.headend.api.parser;

public class LyricObject {
    public String lrc;
    public int begintime;
    public int endtime;
    public int timeline;
}
