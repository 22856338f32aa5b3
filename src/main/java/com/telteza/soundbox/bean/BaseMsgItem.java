/*
 * Holds a value that setValue always replaces, while updateValue replaces it only when more than
 * MAX_TIMEOUT ms have passed since the last setValue.
 */
package com.telteza.soundbox.bean;

public class BaseMsgItem<T> {
    private T value;
    private long lastSetTime = -1L;

    private int MAX_TIMEOUT = 5 * 1000;

    public BaseMsgItem() {
    }

    public BaseMsgItem(int waittime) {
        this.MAX_TIMEOUT = waittime;
    }

    public void updateValue(T value) {
        // With the default 5000 ms and a setValue at time 1000, an update at 4000 is dropped and
        // one at 7000 is applied.
        if (System.currentTimeMillis() - lastSetTime > MAX_TIMEOUT) {
            this.value = value;
        }
    }

    public void setValue(T value) {
        this.value = value;
        lastSetTime = System.currentTimeMillis();
    }

    public T getValue() {
        return value;
    }
}
