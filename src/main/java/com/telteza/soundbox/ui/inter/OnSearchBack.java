/*
 * Declares a single callback that receives an integer position.
 */
package com.telteza.soundbox.ui.inter;

/**
 * <p>进入搜索状态的接口类</p>
 */
public interface OnSearchBack {
    void searchBottoming(int position);
}
