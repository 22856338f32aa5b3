package com.telteza.soundbox.ui.view.wheelview;

/**
 * Told the new item index whenever a wheel's current item changes, by a scroll or by
 * setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int newValue);
}
