/*
 * Integer codes for music list item layouts, in two sets. Item styles run from 1 to 8 and "more"
 * styles from 1 to 6, and the two sets share numbers.
 */
package com.telteza.soundbox.bean;

public class MusicPageConfig {
    public static final int MUSIC_ITEM_STYLE_1  = 0x1;
    public static final int MUSIC_ITEM_STYLE_2  = 0x2;
    public static final int MUSIC_ITEM_STYLE_3  = 0x3;
    public static final int MUSIC_ITEM_STYLE_4  = 0x4;
    public static final int MUSIC_ITEM_STYLE_5  = 0x5;
    public static final int MUSIC_ITEM_STYLE_6  = 0x6;
    public static final int MUSIC_ITEM_STYLE_7  = 0x7;
    public static final int MUSIC_ITEM_STYLE_8  = 0x8;
    /**
     * These reuse the values 1 to 6, so a code only means something once you know which set it
     * belongs to.
     */
    public static final int MUSIC_ITEM_MORE_STYLE_1 = 0x1;
    public static final int MUSIC_ITEM_MORE_STYLE_2 = 0x2;
    public static final int MUSIC_ITEM_MORE_STYLE_3 = 0x3;
    public static final int MUSIC_ITEM_MORE_STYLE_4 = 0x4;
    public static final int MUSIC_ITEM_MORE_STYLE_5 = 0x5;
    public static final int MUSIC_ITEM_MORE_STYLE_6 = 0x6;
}
