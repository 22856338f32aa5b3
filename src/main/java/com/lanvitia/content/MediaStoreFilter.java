/*
 * Classifies file names as audio, video or photo by checking whether the name ends with one of a
 * fixed set of extensions for that kind; each public check hands its own extension list to one
 * shared suffix matcher.
 */
package com.lanvitia.content;

public class MediaStoreFilter {

    private static final String[] AUDIO_EXNAMES = {".mp3", ".MP3", ".aac", ".AAC"};
    private static final String[] VIDEO_EXNAMES = {".mp4", ".MP4", ".ts", ".TS"};
    private static final String[] PHOTO_EXNAMES = {".jpg", ".JPG", ".png", ".PNG", ".gif", ".GIF"};

    /**
     * Matching is case-sensitive, so only an all-lowercase or all-uppercase suffix passes: "a.Mp3"
     * is rejected.
     */
    private static boolean fileFilter(String[] exNames, String fName) {
        boolean isFound = false;

        for (String ex : exNames) {
            if (fName.endsWith(ex)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    public static boolean audioFilter(String fName) {
        return fileFilter(AUDIO_EXNAMES, fName);
    }

    public static boolean videoFilter(String fName) {
        return fileFilter(VIDEO_EXNAMES, fName);
    }

    public static boolean photoFilter(String fName) {
        return fileFilter(PHOTO_EXNAMES, fName);
    }
}
