package com.telteza.soundbox.ui.view.wheelview;

import android.content.Context;

/**
 * Wheel items taken from an array; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    int getItemsCount() {
        return mItems != null ? mItems.length : 0;
    }

    CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = mItems[index];
        return item != null ? item.toString() : "";
    }
}
