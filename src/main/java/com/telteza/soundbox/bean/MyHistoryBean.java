/*
 * Declares two private int fields with no accessors or constructor, so no other class can read or
 * set them.
 */
package com.telteza.soundbox.bean;

public class MyHistoryBean {
    private int currentItem;
    private int msg;

}
