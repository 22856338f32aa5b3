/*
 * Holds an input and output stream pair; only the input stream has an accessor.
 */
package com.telteza.spotify.server;

import java.io.InputStream;
import java.io.OutputStream;

public class AudioTempFile {
    private InputStream in;
    private OutputStream out;


    public InputStream getInputStream() {
        return in;
    }
}
