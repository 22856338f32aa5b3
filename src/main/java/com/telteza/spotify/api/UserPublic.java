/*
 * Data holder for a user's public profile; SpotifySimplePlaylist reads its id as the owner id.
 */
package com.telteza.spotify.api;

import java.util.List;
import java.util.Map;

public class UserPublic {
    String display_name;
    Map<String, String> external_urls;
    Followers followers;
    String href;
    String id;
    List<Image> images;
    String type;
    String uri;

}
