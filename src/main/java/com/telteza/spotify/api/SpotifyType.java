/*
 * Holds a single integer type code, set once at construction.
 */
package com.telteza.spotify.api;

public class SpotifyType {
    int mType;

    public SpotifyType(int type) {
        mType=type;
    }
}
