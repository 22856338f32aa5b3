package com.telteza.soundbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the caller's list, shared by reference: pages added to the list show
 * after notifyDataSetChanged.
 */
public class MusicContentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MusicContentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
