/*
 * Holds a user's saved albums, where each JSON item pairs an added_at string with a full album
 * object. toSimpleList first runs the parent's conversion on the same list. It then appends one
 * albums-typed SpotifySimpleData row per item, carrying the album's name, image URL and URI.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyUserAblum extends SpotifyData {
    String href;

    List<Item> items;

    class Item {
        String added_at;
        SpotifyFullAlbum album;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                builder.append("\n name :" + items.get(i).album.name);
            }
        }
        return builder.toString();
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        super.toSimpleList(list);
        // Only a null items list is skipped; each item present is expected to carry a non-null
        // album.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SpotifySimpleData data = new SpotifySimpleData();
                data.title = items.get(i).album.name;
                data.image = items.get(i).album.getImageUrl();
                data.uri = items.get(i).album.uri;
                data.type = "albums";
                list.add(data);
            }
        }
    }
}
