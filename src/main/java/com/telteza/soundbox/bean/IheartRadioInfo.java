/*
 * Holds one radio entry and converts it into the song record the player uses.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;

public class IheartRadioInfo{
    public String title;
    public String subtitle;
    public String std;
    public String image;
    public String url;


    /**
     * title becomes the name, image the poster, std the id and subtitle the compose field. The
     * language is fixed, the singer is a single space, the type is 12, and url becomes the only
     * resource.
     */
    public HTSongInfo toMusicSongInfo() {
        HTSongInfo info = new HTSongInfo();
        info.name = title;
        info.posters = image;
        info.id = std;
        info.compose = subtitle;
        info.language = "EN"; //语言
        info.singer = " ";
        info.type = 12;
        MusicResourceInfo reses = new MusicResourceInfo();
        reses.url = url;
        info.addReses(reses);
        return info;
    }

}
