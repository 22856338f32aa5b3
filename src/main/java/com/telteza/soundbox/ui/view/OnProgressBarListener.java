package com.telteza.soundbox.ui.view;

/**
 * Implementers receive progress and max as given; no range is enforced.
 */
public interface OnProgressBarListener {
    /**
     * 回调方法，返回当前进度以及总进度
     *
     * @param progress 当前进度
     * @param max      总进度
     */
    void onProgressChange(int progress, int max);
}
