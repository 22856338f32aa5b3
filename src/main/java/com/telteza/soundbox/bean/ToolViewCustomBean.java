/*
 * Holds the tool page entries the server sends under the key msg. Each entry is an int function id
 * with an image and a title, readable only through getters and null or 0 until filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Tool page items from the server: {"msg":[{"functionid","image","title"}, ...]}.
 */
public class ToolViewCustomBean {
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int functionid;
        private String image;
        private String title;

        public int getFunctionid() {
            return functionid;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}
