/*
 * Hosts the device screen: a two-page ViewPager, speakers first and then local music, driven by a
 * radio-button tab bar, plus buttons and a looping animation that start device setup, open device
 * discovery or open help. Tab and page listeners keep the two in step and are set up again on each
 * resume, which also forwards a back action to the speaker page. The fragment registers with the
 * default EventBus when it is constructed and unregisters in onDestroy, receiving posted String
 * events on the main thread.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.FindDeviceActivity;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for every button on this screen through one onClick, switching on the view id.
 */
public class SongBoxListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SongBoxListFragment";
    private ViewPager mViewPager;
    private MyPagerAdapter adapter;
    private List<Fragment> list;
    private ImageView ivSetting;
    private RadioGroup rgTag;
    private LottieAnimationView mLottieView;
    private ImageView mImgAddBoxNetconfig, mimgAddBoxFind;


    public SongBoxListFragment() {
        // Registration happens at construction, not in a lifecycle callback, so the unregister in
        // onDestroy is the only place that balances it.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局文件
        return inflater.inflate(R.layout.fragment_song_box_list, container, false);
    }

    @Override
    public void onResume() {
         super.onResume();
        LogUtils.z(SongBoxListFragment.class, "-----------------------onResume----------------------------");
        // Listeners are reset on every resume; setting a listener replaces the previous one, so
        // they do not pile up.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.z(SongBoxListFragment.class, "-----------------------onStart----------------------------");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // tvSure, ivFindBox and ivPersonal are inherited fields and are used only after setTitle
        // has run on this view.
        setTitle(view, 6, getResources().getString(R.string.title_add_device));
        tvSure.setText(getResources().getText(R.string.net_config_help));
        mLottieView = (LottieAnimationView) view.findViewById(R.id.lottieView_add_box);
        // The animation starts once per view creation and is cancelled only in onDestroy.
        LottieStartAnim();
        mImgAddBoxNetconfig = (ImageView) view.findViewById(R.id.iv_add_box_netconfig);
        mImgAddBoxNetconfig.setOnClickListener(this);
        // A long press lets the user choose one set-up method instead of all at once.
        mImgAddBoxNetconfig.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getContext().pushFragmentToBackStack(SelectConfigModeFragment.class, null);
                return true;
            }
        });
        mimgAddBoxFind = (ImageView) view.findViewById(R.id.iv_add_box_finddev);
        mimgAddBoxFind.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ivSetting = (ImageView) view.findViewById(R.id.iv_song_box_setting);
        ImageView ivBoxAdd = (ImageView) view.findViewById(R.id.iv_song_box_add);
        rgTag = (RadioGroup) view.findViewById(R.id.rg);
        // The second tab group is hidden and never given a listener.
        RadioGroup rgSpotify = (RadioGroup) view.findViewById(R.id.rg_spotify);
        rgSpotify.setVisibility(View.GONE);
        // The first tab is checked before init() attaches the change listener, so this initial
        // check does not move the pager.
        RadioButton child = (RadioButton) rgTag.getChildAt(0);
        child.setChecked(true);
        // The page order here must match the order of the radio buttons in rgTag, because tabs and
        // pages are matched by index.
        list = new ArrayList<Fragment>();
        list.add(new SpeakerFragment());
        // Page 1, the "music" tab: the phone's own songs.
        list.add(new LocalMusicFragment());
        // The adapter hands out the two fragments held in list instead of creating new ones.
        adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        ivBoxAdd.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        ivFindBox.setOnClickListener(this);
        ivPersonal.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LottieStopAnim();
    }

    private void LottieStartAnim() {
        // Frames for the animation are loaded from the "images" asset folder, and the animation
        // file comes from assets.
        mLottieView.setImageAssetsFolder("images");
        mLottieView.setAnimation("image_net_config.json");
        mLottieView.loop(true);
        mLottieView.playAnimation();
        mLottieView.setOnClickListener(this);
    }
        
    private void LottieStopAnim() {
        //mLottieView动画退出
        if (mLottieView != null && mLottieView.isAnimating()) {
            // Cancelling only a running animation makes repeated or early calls harmless,
            // including when the view was never created.
            mLottieView.cancelAnimation();
        }
    }
    

    private void init() {
        //设置radiogroup监听
        rgTag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab moves the pager to its page index, 0 for speakers and 1 for music, and
                // sets the main activity's volume flag to true.
                switch (checkedId) {
                    case R.id.rb_speaker:
                        mViewPager.setCurrentItem(0);
                        getMainActivity().setVolumeFlag(true);
                        break;
                    case R.id.rb_music:
                        mViewPager.setCurrentItem(1);
                        getMainActivity().setVolumeFlag(true);
                        break;
                }
            }
        });
        //设置viewPaper监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            
            @Override
            public void onPageSelected(int position) {
                // Selecting a page by swipe checks the radio button at the same index, which keeps
                // the tab bar in step with the pager.
                RadioButton child = (RadioButton) rgTag.getChildAt(position);
                child.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The stored device id is read on every resume.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        selectDevByDid(did);
    }

    private void selectDevByDid(long did) {
        // The id is only logged; the speaker page gets the same onBack call whatever the id is.
        Log.d(TAG, "selectDevByDid: did is " + did);
        ((SpeakerFragment) list.get(0)).onBack();
    }

    @Override
    public void onClick(View v) {
        // Several ids share one action: the Lottie view and the network-config image both start
        // device setup, and both find buttons open the discovery screen.
        switch (v.getId()) {
            case R.id.iv_song_box_add:
                Log.d(TAG, "onToolViewItemClick: iv song box add ");
                startActivity(new Intent(getActivity(), HtMainActivity.class));
                break;
            // The settings icon and the title's text button both open the help screen.
            case R.id.iv_song_box_setting:
            case R.id.tv_sure:
                Log.d(TAG, "onToolViewItemClick: 进入帮助文档");
                getBaseActivity().pushFragmentToBackStack(CommentWorkProblemFragment.class);
                break;
            case R.id.lottieView_add_box:
            case R.id.iv_add_box_netconfig:
                startAddDev();
                break;
            case R.id.iv_add_box_finddev:
            case R.id.iv_find_box:
                startActivity(new Intent(getActivity(), FindDeviceActivity.class));
                break;
        }
    }

    private void startAddDev() {
        LogUtils.d(SongBoxListFragment.class, "addd... ");
        // The mode is stored as its ordinal, so reordering the NetConfigMode constants would
        // change what a stored value means.
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
        ToastSNS.show(getActivity(), "配网开启");
        getContext().pushFragmentToBackStack(BindFragment.class, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Serves the prebuilt fragments in list; the page count is the list size, currently two.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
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
    public void onBack() {
        super.onBack();
        // Back actions reach the speaker page only while it is the visible page.
        if (mViewPager.getCurrentItem() == 0) {
            ((SpeakerFragment) list.get(0)).onBack();
        }
    }

    /**
     * Any String posted on the default bus arrives here on the main thread and is logged; none of
     * the three branches does anything more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        LogUtils.d(SongBoxListFragment.class, "onEvent   " + s);
        if ("code == 1000".equals(s)) {
        } else if ("onLine".equals(s)) {
        } else {
        }
    }

    /**
     * Only logs the callback.
     */
    @Override
    public void onBackComeIng() {
        LogUtils.z(SongBoxListFragment.class, "onbackcomeing !!!!");
    }
}
