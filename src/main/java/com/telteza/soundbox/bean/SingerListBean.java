/*
 * Wraps a singer list as data and then lists, with singer entries shaped like those in the portal
 * and search replies. Unlike those entries, these have a setter for every field, so code can build
 * or edit a singer entry by hand instead of only reading one.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Singer list: {"data":{"lists":[singer, ...]}}.
 */
public class SingerListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * Every setter stores its argument as given: null strings are accepted, and resource and
         * type take raw ints with no range check.
         */
        public static class ListsBean {
            private String singerId;
            private String singerName;
            private String singerImage;
            private int resource;
            private int type;

            public String getSingerId() {
                return singerId;
            }

            public void setSingerId(String singerId) {
                this.singerId = singerId;
            }

            public String getSingerName() {
                return singerName;
            }

            public void setSingerName(String singerName) {
                this.singerName = singerName;
            }

            public String getSingerImage() {
                return singerImage;
            }

            public void setSingerImage(String singerImage) {
                this.singerImage = singerImage;
            }

            public int getResource() {
                return resource;
            }

            public void setResource(int resource) {
                this.resource = resource;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
