/*
 * Hosts a two-page pager that switches between an alarm page and a timer page, with header
 * controls that change with the page. onCreateView inflates the layout and injects the fields,
 * then onViewCreated builds the page list, adapter and page-change listener, so the list exists
 * before any header click is handled. Page changes keep the two radio buttons and the header
 * controls in step, and header clicks are passed to the page fragment at the matching index. The
 * fragment listens on the default EventBus from onCreate to onDestroy to track whether the current
 * device is online.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClcokAndAlarmFragment extends BaseFragment implements View.OnClickListener  {

    private static final String TAG = "ClcokAndAlarmFragment";

    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_add_alarm)
    ImageView ivAddAlarm;
    @InjectView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Page fragments in pager order: index 0 must stay a ClockFragment and index 1 a
     * TimerAddFragment, because onViewClicked and updateDormancy cast by position.
     */
    private List<Fragment> list;
    private myAdapter mAdapter;


    public ClcokAndAlarmFragment() {
        Log.d(TAG, "ClcokAndAlarmFragment: 构造函数");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives messages for the fragment
        // instance's whole life rather than only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clcok_and_alarm, container,
                false);
        // Fills the @InjectView fields from this view; ButterKnife.reset in onDestroyView nulls
        // them again.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        setTitle(view, 7, null);

        mRbClock.setOnClickListener(this);
        mRbTiming.setOnClickListener(this);

        list = new ArrayList<>();
        list.add(new ClockFragment());
        list.add(new TimerAddFragment());
        mAdapter = new myAdapter(getActivity().getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        // Page 0 is selected before the change listener is attached, so onPageSelected does not
        // run for it and the alarm radio button is checked by hand.
        viewpager.setCurrentItem(0);
        mRbClock.setChecked(true);
        mAdapter.notifyDataSetChanged();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 1 checks the timing button, shows the confirm text and
                // hides the add icon, and page 0 does the reverse. Any other position changes
                // nothing.
                switch (position){
                    case 0:
                        mRbClock.setChecked(true);
                        mRbTiming.setChecked(false);
                        Log.d(TAG, "onCheckedChanged: 闹钟选中");
                        tvSure.setVisibility(View.GONE);
                        ivAddAlarm.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mRbClock.setChecked(false);
                        mRbTiming.setChecked(true);
                        Log.d(TAG, "onCheckedChanged: 时钟选中");
                        tvSure.setVisibility(View.VISIBLE);
                        ivAddAlarm.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Serves pages straight from list, so getCount follows its size and getItem returns the same
     * instances each time instead of creating new ones.
     */
    class myAdapter extends FragmentPagerAdapter {

        public myAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Radio-button clicks only move the pager. The resulting onPageSelected updates the
        // checked state and header controls, so tapping rb_timing goes to page 1 and shows the
        // confirm text.
        switch (v.getId()) {
            case R.id.rb_alarm:
                viewpager.setCurrentItem(0);
                break;
            case R.id.rb_timing:
                viewpager.setCurrentItem(1);
                break;
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_add_alarm, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Log.d(TAG, "onViewClicked: back back" );
                gotoNetConfigPage();
                break;
            case R.id.iv_add_alarm:
                // Adding an alarm is handled by the page-0 fragment.
                Log.d(TAG, "onViewClicked: 添加 addd" );
                ((ClockFragment)list.get(0)).addDevAlarm();
                break;
            case R.id.tv_sure:
                Log.d(TAG, "onViewClicked: 确定" );
                ToastSNS.show(getActivity(), "确定");
                updateDormancy();
                break;
        }
    }

    /**
     * Asks the page-1 fragment to apply its timer settings. It is reached only from the confirm
     * text, which onPageSelected makes visible only for page 1.
     */
    private void updateDormancy() {
        ((TimerAddFragment)list.get(1)).confirmDormancy();
    }

    private void gotoNetConfigPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        // The mode is stored as its enum ordinal, so the stored number changes if NetConfigMode
        // constants are reordered.
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
    }

    /**
     * Runs on the main thread so it may change ivBack. The selected state marks the current device
     * as online, and any other string leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("currentDevIsOnline".equals(msg)) {
            ivBack.setSelected(true);
        } else if ("currentDevIsOffline".equals(msg)) {
            ivBack.setSelected(false);
        }
    }
}
