/*
 * Holds a list of playlists that arrives in one of two JSON shapes: nested under a playlists
 * object, or as a top-level items array. Every method checks playlists first and uses the
 * top-level items only when playlists is null, so when both are present the top-level items are
 * ignored. toSimpleList flattens each playlist into a SpotifySimpleData row with title, image URL
 * and URI. Only the top-level branch also fills userId and type.
 */
package com.telteza.spotify.api;

import android.text.TextUtils;

import com.telteza.soundbox.utils.LogUtils;
import com.telteza.spotify.server.SpotifyUtils;

import java.util.List;

public class SpotifySimplePlaylistArray extends SpotifyData {
    String href;

    List<SpotifySimplePlaylist> items;

    Playlists playlists;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (playlists != null) {
            if (playlists.items != null) {
                for (int i = 0; i < playlists.items.size(); i++) {
                    builder.append("\n name :" + playlists.items.get(i).name);
                }
            }
        } else if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                builder.append("\n name :" + items.get(i).name);
            }
        }
        return builder.toString();
    }

    @Override
    public void toSimpleList(List<SpotifySimpleData> list) {
        // Runs the parent's conversion on the same list before any playlist rows are appended,
        // which are then added in response order.
        super.toSimpleList(list);
        // Rows built from the nested shape get no userId or type assigned here.
        if (playlists != null) {
            if (playlists.items != null) {
                for (int i = 0; i < playlists.items.size(); i++) {
                    SpotifySimplePlaylist p = playlists.items.get(i);
                    SpotifySimpleData data = new SpotifySimpleData();
                    data.title = p.getName();
                    data.image = p.getImageUrl();
                    data.uri = p.getUri();
                    list.add(data);
                }
            }
        } else {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    SpotifySimplePlaylist p = items.get(i);
                    SpotifySimpleData data = new SpotifySimpleData();
                    data.title = p.getName();
                    data.image = p.getImageUrl();
                    data.uri = p.getUri();
                    // The owner's id is used when it is non-empty; otherwise
                    // SpotifyUtils.getUserId derives it from the playlist URI.
                    if (p.getUserId() != null && !TextUtils.isEmpty(p.getUserId())) {
                        data.userId = p.getUserId();
                    } else {
                        data.userId =SpotifyUtils.getUserId(data.uri);
                    }
                    data.type = "playlists";
                    LogUtils.d(SpotifyBaseQuery.class, "add list");
                    list.add(data);
                }
            }
        }
    }

    public List<SpotifySimplePlaylist> getSimplePlaylist() {
        // Follows the same precedence as the other methods: nested items when playlists exists,
        // else the top-level items, which may themselves be null.
        return playlists != null ? playlists.items : items;
    }

    class Playlists {
        String href;
        List<SpotifySimplePlaylist> items;
    }
}
