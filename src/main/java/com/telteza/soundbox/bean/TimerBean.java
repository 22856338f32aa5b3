/*
 * remains starts at -1, while isOn and total start at false and 0.
 */
package com.telteza.soundbox.bean;

public class TimerBean {
    public int     remains;
    public boolean isOn;
    public int     total;

    public TimerBean() {
        remains = -1;
    }
}
