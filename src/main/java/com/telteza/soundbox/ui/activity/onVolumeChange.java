/*
 * A single callback a listener receives when the phone volume changes.
 */
package com.telteza.soundbox.ui.activity;

public interface onVolumeChange {
    void onPhoneVolumeChange();
}
