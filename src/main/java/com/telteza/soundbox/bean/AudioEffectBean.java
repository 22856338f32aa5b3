/*
 * Read-only holder for a list of sound effects, each a name, an image and a voice string. There
 * are no setters, so the values come only from deserialisation.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Sound effects a device can play: {"lists":[{"name","image","voice"}, ...]}.
 */
public class AudioEffectBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String name;
        private String image;
        private String voice;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getVoice() {
            return voice;
        }
    }
}
