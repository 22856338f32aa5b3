/*
 * Loop modes reported through getPlayMode of the status interfaces.
 */
package com.telteza.soundbox.player;

public enum PlayMode { SINGLE_LOOP, ALL_LOOP, RANDOM_LOOP,UNKOWN }
