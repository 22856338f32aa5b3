/*
 * Read-only holder for one singer section of the music index page, read from the raw section text
 * that IndexBean keeps. Each singer carries an id, a name, an image and the int codes resource and
 * type.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * A singer section of the music index page: {"title":..., "list":[singer, ...]}.
 */
public class ListSingerBean {
    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * resource and type are numeric codes kept as received, and they stay 0 when unset.
     */
    public static class ListBean {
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
