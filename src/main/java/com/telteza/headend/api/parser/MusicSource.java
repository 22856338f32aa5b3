/*
 * Integer codes for the source a track comes from, plus a lookup that turns a code into an
 * upper-case label. The codes run 0 to 10, then jump to 101 and 102.
 */
package com.telteza.headend.api.parser;

public class MusicSource {
    public static final int BAIDU = 0;
    public static final int XMLY = 1;
    public static final int FOSHAN = 2;
    public static final int DUER = 3;
    public static final int PHONE_LOCAL = 4;
    public static final int BOX_LOCAL = 5;
    public static final int XIAMI = 6;
    public static final int MIGU = 7;
    public static final int QQ = 8;
    public static final int KUWO = 9;
    public static final int WANGYI = 10;
    public static final int HITINGA = 101;//海内外数据源
    public static final int VARIETYSOURCE = 102;//综艺(历史)
    
    /**
     * Codes 0 through 9 each map to the text of their constant's name. Any code without a case,
     * including 10, 101 and 102, falls to default and returns an empty string. For example,
     * getSourceName(7) gives "MIGU" and getSourceName(101) gives "".
     */
    public static String getSourceName(int curSongSource) {
        String result = "";
        switch (curSongSource) {
            case MusicSource.BAIDU:
                result = "BAIDU";
                break;
            case MusicSource.DUER:
                result = "DUER";
                break;
            case MusicSource.FOSHAN:
                result = "FOSHAN";
                break;
            case MusicSource.PHONE_LOCAL:
                result = "PHONE_LOCAL";
                break;
            case MusicSource.BOX_LOCAL:
                result = "BOX_LOCAL";
                break;
            case MusicSource.XIAMI:
                result = "XIAMI";
                break;
            case MusicSource.MIGU:
                result = "MIGU";
                break;
            case MusicSource.XMLY:
                result = "XMLY";
                break;
            case MusicSource.QQ:
                result = "QQ";
                break;
            case MusicSource.KUWO:
                result = "KUWO";
                break;
            default:
                break;
        }
        return result;
    }
}
