/*
 * Holds a song's display name and subtitle as package-private fields with plain getters and
 * setters, and no checks on either value.
 */
package com.telteza.soundbox.bean;

/**
 * 我的歌单简单歌曲
 */

public class SimpleSong {
    String name;//歌曲名
    String subTitle;//子标题[歌曲/歌手]

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setName(String name) {
        this.name = name;
    }
}
