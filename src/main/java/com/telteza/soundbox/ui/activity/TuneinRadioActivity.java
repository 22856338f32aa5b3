/*
 * Builds a tabbed radio screen. Each entry in the TuneinTagList string array gets one
 * BaseTuneinRadioFragment in a ViewPager, and a TabPageIndicator shows the same entries as tab
 * titles. Fragments are added after the adapter is attached, and then both the adapter and the
 * indicator are told to refresh so they see the final count. The spotify radio group in the layout
 * is hidden.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.BaseTuneinRadioFragment;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TuneinRadioActivity extends HTBaseActivity {
    private ViewPager radioPager;
    private String[] radioTabList = null;
    /**
     * Added to the tab index to form each fragment's type: tab 0 gets type 5, and tab 2 gets type
     * 7.
     */
    private final int TYPE_OFFSET = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tunein_radio);
        setTitle(0,getResources().getString(R.string.radio));
        initData();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // The tab titles and the number of fragments both come from this array. getPageTitle
        // depends on there being exactly one fragment per entry.
        radioTabList = getResources().getStringArray(R.array.TuneinTagList);
        for (int i = 0; i < radioTabList.length; i++) {
            LogUtils.d(TuneinRadioActivity.class, "tab :" + radioTabList[i]);
        }
        RadioGroup rg_spotify = (RadioGroup) findViewById(R.id.rg_spotify);
        // The radio group from the shared layout is not used on this screen.
        rg_spotify.setVisibility(View.GONE);

        radioPager = (ViewPager) findViewById(R.id.vp_radio);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The adapter is set on the pager before the indicator is attached to the pager. The
        // fragments are added after that, which is why the two notify calls follow.
        RadioAdapter mAdapter = new RadioAdapter(getSupportFragmentManager());
        radioPager.setAdapter(mAdapter);
        indicator.setViewPager(radioPager);
        for (int i = 0; i < radioTabList.length; i++) {
            // Fragments are created in the same order as the array, so the title at each position
            // matches its fragment.
            BaseTuneinRadioFragment frg = new BaseTuneinRadioFragment(i+TYPE_OFFSET);
            mAdapter.addFragmnet(frg);
        }
        mAdapter.notifyDataSetChanged();
        indicator.setCurrentItem(0);
        indicator.notifyDataSetChanged();
    }

    class RadioAdapter extends FragmentStatePagerAdapter{

        List<Fragment> mFragmentList = new ArrayList<>();


        public RadioAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragmnet(Fragment frag) {
            mFragmentList.add(frag);
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // Indexes the array directly, so position must stay below the array length; the
            // one-fragment-per-entry loop keeps it there.
            return radioTabList[position];
        }

        @Override
        public int getCount() {
            LogUtils.d(TuneinRadioActivity.class,"getCount :" + mFragmentList.size());
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }
    @Override
    void onServiceBinded() {

    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }


}
