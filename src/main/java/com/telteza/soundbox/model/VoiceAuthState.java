/*
 * Authorization state values for voice; NON is its single constant.
 */
package com.telteza.soundbox.model;

public enum VoiceAuthState{
    NON //未授权
}
