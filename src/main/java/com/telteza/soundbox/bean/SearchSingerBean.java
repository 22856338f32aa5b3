/*
 * Holds singer search results as one flat result list. Each entry has the same fields as the
 * singer entries of ProtalBean and SingerListBean but is a separate class, so moving data between
 * them means copying field by field.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Singer search reply: {"result":[singer, ...]}.
 */
public class SearchSingerBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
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
