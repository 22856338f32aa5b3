/*
 * Read-only holder for the pages of the music content screen, each an int id paired with a name.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Pages of the music content screen: {"pages":[{"id","name"}, ...]}.
 */
public class MusicContentTagBean {
    private List<PagesBean> pages;

    public List<PagesBean> getPages() {
        return pages;
    }

    /**
     * id is a primitive int, so it reads as 0 when never set.
     */
    public static class PagesBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
