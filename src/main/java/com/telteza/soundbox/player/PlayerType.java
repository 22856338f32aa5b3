/*
 * Integer codes for each kind of player, with a fixed text name for each. getMusicPlayTyp maps a
 * code to its name, and any code without a case, including MUSIC_PLAY_TYPE_UNKNOW (-1), gives
 * "unknow_type". LocalPlayer reports MUSIC_PLAY_TYPE_LOCAL (2) both from getPlaytype and in
 * Message.arg2.
 */
package com.telteza.soundbox.player;

public class PlayerType {
    public static final int MUSIC_PLAY_TYPE_UNKNOW  =   -1              ;
    public static final int MUSIC_PLAY_TYPE_LOCAL   =   2               ;
    public static final int MUSIC_PLAY_TYPE_FPLAY  =    1               ;
    /**
     * DLNA is 0, the same as an int field that was never assigned, such as a Message.arg2 left
     * unset.
     */
    public static final int MUSIC_PLAY_TYPE_DLNA    =   0               ;
    public static final int MUSIC_PLAY_TYPE_REMOTE  =   3               ;

    public static String getMusicPlayTyp(int pType) {
        String stPlayerName=null;
        switch (pType) {
            case MUSIC_PLAY_TYPE_FPLAY:
                stPlayerName="fplay_type";
                break;
            case MUSIC_PLAY_TYPE_REMOTE:
                stPlayerName="remote_type";
                break;
            case MUSIC_PLAY_TYPE_LOCAL:
                stPlayerName="local_type";
                break;
            case MUSIC_PLAY_TYPE_DLNA:
                stPlayerName="dlna_type";
                break;

            default:
                stPlayerName="unknow_type";
                break;
        }
        return  stPlayerName;
    }
}
