package com.telteza.soundbox.bean;

/**
 * One audio-book category of the category list reply (a bare JSON array).
 */
public class TalkingBookBean {
    private long id;
    private String category_name;

    public long getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
