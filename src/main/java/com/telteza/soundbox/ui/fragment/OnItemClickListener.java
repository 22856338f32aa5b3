/*
 * Callback reporting a clicked item's position together with an associated object.
 */
package com.telteza.soundbox.ui.fragment;

public interface OnItemClickListener {
    void onItemClick(int position,Object id);
}
