/*
 * Integer constants for music content sources: Source_Box is -1, and the rest run from 0 to 5.
 */
package com.telteza.headend.api.parser;

public class MusicPlatformType {
    public static final int Source_Box = -1;
    public static final int Source_Baidu = 0;
    public static final int Source_XMLY = 1;
    public static final int Source_FoShan = 2;
    public static final int Source_Duer = 3;

    public static final int Source_PhoneLocal = 4;
    public static final int Source_Amazon = 5;
}
