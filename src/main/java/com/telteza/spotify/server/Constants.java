/*
 * MIME type strings for media, HTML and plain-text responses.
 */
package com.telteza.spotify.server;

public class Constants {
    public final static String MIME_MEDIA = "audio/wav";
    public final static String MIME_HTML = "text/html";
    public final static String MIME_PLAINTEXT = "text/plain";
}
