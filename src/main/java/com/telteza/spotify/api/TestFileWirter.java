package com.telteza.spotify.api;

/**
 * Debug helper held by HTAudioController; it is only constructed and does no work.
 */
public class TestFileWirter {

    public TestFileWirter() {
    }
}
