package com.telteza.spotify.api;

import java.util.List;

/**
 * Rows of the Spotify home page, read from assets/spotify_home.json:
 * {"tags":[{"title":..., "type":1, "id":...}, ...]}. type 1 is a category (id is the category
 * id), 2 new releases, 3 the user's playlists and 4 featured playlists.
 */
public class SpotifyTag {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public static class Tag {
        private String title;
        private int type;
        private String id;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }
}
