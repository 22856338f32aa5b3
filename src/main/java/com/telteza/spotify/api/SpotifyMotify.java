/*
 * Action a query performs: a read, or an edit by HTTP method.
 */
package com.telteza.spotify.api;

public enum SpotifyMotify {
    QUERY,PUT,DELETE,POST
}
