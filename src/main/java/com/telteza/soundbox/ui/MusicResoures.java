package com.telteza.soundbox.ui;

/**
 * Quality grade of a playable resource from its format and bitrate (kbit/s; values above 10000
 * are taken as bit/s): 0 unknown, 1 standard, 2 high, 3 super, 4 lossless.
 */
public class MusicResoures {

    public static int getQualityLevel(String fmt, int bitrate) {
        String f = fmt == null ? "" : fmt.toLowerCase().replace(".", "");
        if (f.equals("flac") || f.equals("ape") || f.equals("wav") || f.equals("alac")) {
            return 4;
        }
        int kbps = bitrate > 10000 ? bitrate / 1000 : bitrate;
        if (kbps >= 320) {
            return 3;
        }
        if (kbps >= 192) {
            return 2;
        }
        return kbps > 0 ? 1 : 0;
    }

    public static String getQualityString(String fmt, int bitrate) {
        switch (getQualityLevel(fmt, bitrate)) {
            case 4:
                return "无损音质";
            case 3:
                return "超高音质";
            case 2:
                return "高品音质";
            case 1:
                return "标准音质";
            default:
                return "未知音质";
        }
    }
}
