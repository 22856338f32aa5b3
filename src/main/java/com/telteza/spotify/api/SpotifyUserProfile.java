/*
 * Holds a user profile read from JSON, with nested holders for the external link, follower count
 * and images.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyUserProfile {
    String birthdate;
    String country;
    String display_name;
    String email;
    Ext_Url external_urls;
    Followers followers;
    String id;
    List<Image> images;
    String product;

    class Ext_Url {
        String spotify;
    }

    class Followers {
        String href;
        String total;
    }

    class Image {
        String height;
        String url;
        String width;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through concatenation; images, followers and
        // external_urls are left out.
        String s = "birthdate:" + birthdate + " country: " + country + " display_name :" + display_name + " email:" + email + " id:" + id + " product :" + product;
        return "" + s;
    }
}
