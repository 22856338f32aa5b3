/*
 * Callback that reports a tap on the item at a given adapter position.
 */
package com.telteza.soundbox.adapter;

public interface OnCallBack {
    void onItemClick(int position);
}
