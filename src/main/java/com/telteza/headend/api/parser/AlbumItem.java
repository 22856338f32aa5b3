package com.telteza.headend.api.parser;

/**
 * One named entry of a content classification; its name is the title shown on its button.
 */
public class AlbumItem {
    private String title;

    public AlbumItem(String name) {
        this.title = name;
    }

    public String getTitle() {
        return title;
    }
}
