/*
 * Callback with no arguments, fired when a timestamp changes.
 */
package com.telteza.fplay.device;

public interface onTimeStampChange {
    public void onStampChange();
}
