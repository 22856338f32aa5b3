/*
 * Pages a ViewPager through a fixed list of prebuilt views, using each view as its own page key.
 */
package com.telteza.soundbox.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HtMainActivityAdapter extends PagerAdapter {

    private static final String TAG = "HtMainActivityAdapter";
    long deviceId;
    private List<View> mDatas;

    public HtMainActivityAdapter(List<View> mViews) {
        this.mDatas = mViews;
    }

    @Override
    public int getCount() {
        int size = mDatas.size();
        Log.d(TAG, "getCount: mDatas is "+size);
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so identity is the match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mDatas.get(position);
        if (v != null) {
            // addView throws for a view that already has a parent, so an attached view is first
            // removed from this container.
            if (v.getParent() != null) {
                container.removeView(v);
            } else {
                Log.d(TAG, "instantiateItem: getParent is  null");
            }
            container.addView(v);
        } else {
            // A null entry is logged and returned as the key, and no view is added.
            Log.e(TAG, "instantiateItem: v is  null" );
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view at this position in the list, matching what instantiateItem added.
        container.removeView(mDatas.get(position));
    }
}
