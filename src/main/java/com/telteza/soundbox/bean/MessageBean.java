package com.telteza.soundbox.bean;

import java.util.List;

/**
 * The chat messages of a user, stored as Gson JSON in the preferences: {"list":[message, ...]}.
 */
public class MessageBean {
    private List<MessageItem> list;

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }
}
