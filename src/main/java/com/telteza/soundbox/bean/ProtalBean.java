/*
 * Holds a parsed singer portal reply: a title plus an rlist wrapper whose slists list holds the
 * singer entries. The classes have no setters or constructors, so every field keeps its Java
 * default (null or 0) unless it is filled from outside. Any level, from rlist down to a single
 * entry, may therefore be null.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Singer portal: {"title":..., "rlist":{"slists":[singer, ...]}}.
 */
public class ProtalBean {
    private String title;
    private RlistBean rlist;

    public String getTitle() {
        return title;
    }

    public RlistBean getRlist() {
        return rlist;
    }

    public static class RlistBean {
        private List<SlistsBean> slists;

        public List<SlistsBean> getSlists() {
            return slists;
        }

        public static class SlistsBean {
            private String singerId;
            private String singerName;
            private String singerImage;
            private int resource;
            private int type;

            public String getSingerId() {
                return singerId;
            }

            public String getSingerName() {
                return singerName;
            }

            public String getSingerImage() {
                return singerImage;
            }

            public int getResource() {
                return resource;
            }

            public int getType() {
                return type;
            }
        }
    }
}
