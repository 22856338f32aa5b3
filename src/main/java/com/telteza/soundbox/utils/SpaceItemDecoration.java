package com.telteza.soundbox.utils;

/**
 * Gap of space pixels above every item: SpacesItemDecoration with type 2.
 */
public class SpaceItemDecoration extends SpacesItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space, 2);
    }
}
