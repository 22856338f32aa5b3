package com.telteza.soundbox.bean;

/**
 * One station of a radio search reply ("stations" of OutRaidoBean).
 */
public class OutRaidoItem {
    private long id;
    private String name;
    private String newlogo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNewlogo() {
        return newlogo;
    }
}
