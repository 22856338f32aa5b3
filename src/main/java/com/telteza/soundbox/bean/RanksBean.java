/*
 * Holds the rank overview list. Each entry pairs a title, a rank type and an image with song,
 * which is a list of plain song-name strings rather than full song records. rankType is kept as a
 * String, and every field stays null until it is filled.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Rank list: {"data":[{"title", "rankType", "rankImg", "song":[name, ...]}, ...]}.
 */
public class RanksBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String rankType;
        private String rankImg;
        private List<String> song;

        public String getTitle() {
            return title;
        }

        public String getRankType() {
            return rankType;
        }

        public String getRankImg() {
            return rankImg;
        }

        public List<String> getSong() {
            return song;
        }
    }
}
