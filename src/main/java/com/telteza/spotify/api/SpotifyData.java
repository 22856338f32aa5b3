/*
 * Base for the Gson result types; toSimpleList adds nothing unless a subclass overrides it.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyData {
    public void toSimpleList(List<SpotifySimpleData> list){

    }
}
