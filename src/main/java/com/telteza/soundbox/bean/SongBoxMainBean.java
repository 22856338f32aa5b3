/*
 * Holds a result code and a list of SongBoxMainItem entries as public fields with no parsing or
 * checks.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * 嗨听歌盒主页
 */

public class SongBoxMainBean {
    public int ret;
    public List<SongBoxMainItem> lists;
}
