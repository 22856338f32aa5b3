/*
 * Holds the favourites to add. The caller fills FavoritesBean entries through their setters and
 * hands the list to setFavorites. There are no getters, so the values are only ever set here.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Body of a favourite add request: {"favorites":[...]}.
 */
public class AddFavorParamBean {
    private List<FavoritesBean> favorites;

    public void setFavorites(List<FavoritesBean> favorites) {
        this.favorites = favorites;
    }

    /**
     * One favourite entry. If their setters are not called, the primitive fields userId, resource
     * and type stay 0, and the String fields stay null.
     */
    public static class FavoritesBean {
        private String sourceId;
        private String title;
        private String imgUrl;
        private String songUrl;
        private long userId;
        private int resource;
        private int type;

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSongUrl(String songUrl) {
            this.songUrl = songUrl;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setResource(int resource) {
            this.resource = resource;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
