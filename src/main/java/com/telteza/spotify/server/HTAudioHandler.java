/*
 * HTAudioHandler declares no fields or methods.
 */
package com.telteza.spotify.server;

public class HTAudioHandler  {
}
