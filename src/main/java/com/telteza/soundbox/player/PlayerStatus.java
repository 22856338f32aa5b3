/*
 * Player states; LocalPlayer sends ordinal() in Message.arg1, so the order of the constants is
 * part of the message format.
 */
package com.telteza.soundbox.player;

public enum PlayerStatus {
		PLAYER_STAT_STOPPED, //stop

		PLAYER_STAT_PLAYING, //play started

		PLAYER_STAT_PAUSED, //paused

		PLAYER_STAT_TRANSITIONING,

                              PLAYER_STAT_ERROR, //error

	PLAYER_STAT_ALARM,

    PLAYER_STAT_STANBY}
