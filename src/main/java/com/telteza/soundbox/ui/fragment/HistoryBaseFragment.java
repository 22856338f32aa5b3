package com.telteza.soundbox.ui.fragment;

import android.support.v4.app.Fragment;

public class HistoryBaseFragment extends Fragment {
    /**
     * 页面初始化
     */
    public void initData() {

    }
}
