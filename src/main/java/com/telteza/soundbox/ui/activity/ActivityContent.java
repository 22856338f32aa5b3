/*
 * Shows music content pages loaded from a server in a tab strip above a view pager. onCreate binds
 * the views, and initData shows a waiting dialog and sends a GET request. Its callback parses the
 * JSON into pages off the UI thread, then posts back to build one MusicContentFragment per page,
 * refresh the adapter and add a matching tab for each page. Any failure shows a tappable retry
 * panel that reruns initData. Selecting a page starts that fragment's slider, stops the others and
 * recolors the header, and EventBus string events set the online indicator or the header color.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.MusicContentTagBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MusicContentFragment;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.TablayoutUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.telteza.soundbox.widget.tablayout.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityContent extends HTBaseActivity implements View.OnClickListener
{
    private static final String TAG = "ActivityContent";

    @InjectView(R.id.tablayout)
    TabLayout tablayout;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.activity_content)
    RelativeLayout activityContent;
    @InjectView(R.id.ibtn_test)
    Button ibtnTest;
    @InjectView(R.id.view_bridge)
    View viewBridge;
    @InjectView(R.id.view_meng)
    View viewMeng;
    @InjectView(R.id.relative_waitting)
    RelativeLayout relativeWaitting;

    /**
     * The adapter reads mFragments directly, so pages appear by adding fragments to that list and
     * calling notifyDataSetChanged.
     */
    private MyPagerAdapter mAdapter;
    private List<Fragment> mFragments;// Fragment集合

    /**
     * Kept parallel to mFragments: index i of pages backs fragment i and tab i, and getPageTitle
     * reads it by position.
     */
    private List<MusicContentTagBean.PagesBean> pages;

    private ImageView mIvNetconfigBox;
    private ImageView mIvPlayer;
    private ImageView mIvScanDev;
    private View mViewSearch;
    private TextView mTvTitle;
    /**
     * Starts at 0, so after loading, the first page's slider is started; updated only in
     * onPageSelected.
     */
    private int currentPagePostion = 0;

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        ButterKnife.inject(this);
        // Runs before initView, yet the response handler uses mAdapter and tablayout from
        // initView; this relies on that handler's UI work being queued on the UI thread until
        // onCreate has finished.
        initData();
        initView();
    }

    private void initData()
    {
        showWaitingDialog();
        // Cleared rather than replaced on retry, because the adapter holds a reference to this
        // same list.
        if (mFragments == null)
        {
            mFragments = new ArrayList<>();
        }
        else
        {
            mFragments.clear();
        }

        if (pages == null)
        {
            pages = new ArrayList<>();
        }
        else
        {
            pages.clear();
        }

        String musicUrl = HTApi.HT_MUSIC_APP_CHANNEL_API.musicUrl();
        musicUrl = XLanvitiaCom.checkUrlKeyValue(musicUrl, "appChannelId", "14");
        Log.d(TAG, "initData: url is " + musicUrl);
        OkHttpUtils.doGETRequest(musicUrl, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Runs on the network thread, so the view changes are posted to the UI thread.
                Log.e(TAG, "onFailure: " + e.getMessage() + "call error ");

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideWaitingDialog();
                        // The visible panel is the retry control: tapping it calls onViewClicked,
                        // which reruns initData.
                        relativeWaitting.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (!response.isSuccessful())
                {
                    Log.e(TAG, "onResponse: http status " + response.code());
                    // Closes the unread body before returning.
                    response.close();
                    showRetryOnUiThread();
                    return;
                }
                // string() reads the whole body, which can be consumed only once.
                String resultStr = response.body().string();
                Log.d(TAG, "onResponse: string " + resultStr);
                Gson gson = new Gson();
                try
                {
                    // Gson returns null for an empty body, which takes the else branch; malformed
                    // JSON throws JsonSyntaxException, caught below; both paths show the retry
                    // panel.
                    MusicContentTagBean musicContentTagBean = gson.fromJson(resultStr, MusicContentTagBean.class);
                    if (musicContentTagBean != null)
                    {
                        final List<MusicContentTagBean.PagesBean> list = musicContentTagBean.getPages();
                        // pages is filled here on the network thread and read later in the posted
                        // Runnable and in getPageTitle. A null page list leaves it empty, so no
                        // fragments or tabs are added but the waiting panel is still hidden.
                        pages.clear();
                        if (list != null)
                        {
                            pages.addAll(list);
                        }
                        Log.d(TAG, "onResponse: pages list size " + pages.size());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideWaitingDialog();
                                relativeWaitting.setVisibility(View.GONE);
                                for (int i = 0; i < pages.size(); i++)
                                {
                                    // Fragment i is built from pages.get(i) with index i, keeping
                                    // fragments, pages and tabs aligned.
                                    MusicContentFragment musicContentFragment = MusicContentFragment.newInstance(pages.get(i), i);
                                    mFragments.add(musicContentFragment);
                                }
                                // Guards an empty result: with 0 pages and currentPagePostion 0
                                // the check fails and no slider is started.
                                if (currentPagePostion < mFragments.size())
                                {
                                    MusicContentFragment musicContentFragment = (MusicContentFragment) mFragments.get(currentPagePostion);
                                    musicContentFragment.startCircleSliderViewpager();
                                }
                                mAdapter.notifyDataSetChanged();

                                // Tabs are added in page order after the adapter refresh, so tab
                                // position i selects pager item i.
                                for (int i = 0; i < pages.size(); i++)
                                {
                                    String name = pages.get(i).getName();
                                    tablayout.addTab(tablayout.newTab().setText(name));
                                }
                            }
                        });
                    }
                    else
                    {
                        // A null parse result is treated the same as a failed request.
                        Log.w(TAG, "onResponse: 当前页面没有数据");
                        showRetryOnUiThread();
                    }
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "onResponse: jsonSyntaxExeception is " + e.getMessage());
                    showRetryOnUiThread();
                }
            }
        });
    }

    /**
     * Gives other code the selected page index, which only onPageSelected changes.
     */
    public int getCurrentPagePostion()
    {
        return currentPagePostion;
    }

    /**
     * Shared failure path for HTTP errors, empty results and bad JSON; it can be called from the
     * network thread because the view changes are posted to the UI thread.
     */
    private void showRetryOnUiThread()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideWaitingDialog();
                relativeWaitting.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView()
    {
        //设置头部布局
        setHeadViewStytle();
        initSerachHeadView();

        // post defers the indicator setup until tablayout has been attached and laid out.
        tablayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                TablayoutUtils.setIndicator(tablayout, 10, 10, -18);
            }
        });
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // false switches pages without the scroll animation.
                viewpager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Moves the tab selection when the pager is swiped.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, mFragments);

        // mFragments is still empty at this point; the tabs for loaded pages are added in the
        // response handler.
        tablayout.setTabsFromPagerAdapter(mAdapter);
        // This sets ViewPager's single listener slot, separate from the list that
        // addOnPageChangeListener adds to, so both listeners run on every page change.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                Log.d(TAG, "onPageSelected: position is " + position);
                currentPagePostion = position;
                // Only the selected fragment runs its slider: selecting page 1 of 3 starts
                // fragment 1 and stops fragments 0 and 2.
                for (int i = 0; i < mFragments.size(); i++)
                {
                    MusicContentFragment musicContentFragment = (MusicContentFragment) mFragments.get(i);
                    if (i == currentPagePostion)
                    {
                        musicContentFragment.startCircleSliderViewpager();
                    }
                    else
                    {
                        musicContentFragment.stopCircleSliderViewpager();
                    }

                    LogUtils.d(ActivityContent.class, "musicContent 轮播图允许滑动-->pos " + i + " isStartSlider " + musicContentFragment.isStartSlider);
                }

                // Only colors starting with "#" are tried. Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse, and catching it leaves
                // the header in its previous color.
                String currentViewpagerColor = ((MusicContentFragment) mFragments.get(position)).getCurrentViewpagerColor();
                Log.d(TAG, "onPageSelected: current color is " + currentViewpagerColor);

                if (currentViewpagerColor != null && currentViewpagerColor.startsWith("#"))
                {
                    try
                    {
                        changeHeadViewThemeColor(currentViewpagerColor);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Log.w(TAG, "onPageSelected: unparsable color " + currentViewpagerColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // Keeps up to two pages on each side of the current one alive instead of destroying their
        // views.
        viewpager.setOffscreenPageLimit(2);
        // The adapter is set last, after both page listeners are attached.
        viewpager.setAdapter(mAdapter);
    }

    /**
     * Color.parseColor throws for an unparsable string before any view is changed.
     */
    private void changeHeadViewThemeColor(String currentViewpagerColor)
    {
        int themeColor = Color.parseColor(currentViewpagerColor);
        activityContent.setBackgroundColor(themeColor);
        ibtnTest.setBackgroundColor(themeColor);
        //gradient drawable
        int colors[] = {themeColor, getResources().getColor(R.color.transparent)};//分别为开始颜色，结束颜色
        // Fades from the theme color at the top to transparent at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        viewBridge.setBackground(gradientDrawable);
    }


    /**
     * Initial header state is a red background with viewMeng and viewBridge hidden.
     * changeHeadViewThemeColor sets viewBridge's background but not its visibility.
     */
    private void setHeadViewStytle() {
        viewMeng.setVisibility(View.INVISIBLE);
        activityContent.setBackgroundColor(getResources().getColor(R.color.myred));
        viewBridge.setVisibility(View.INVISIBLE);
    }

    /**
     * These header views come from findViewById rather than injection, and onClick dispatches on
     * their ids.
     */
    private void initSerachHeadView() {
        mIvNetconfigBox = (ImageView) findViewById(R.id.iv_head_netconfig_box);
        mIvNetconfigBox.setOnClickListener(this);

        mIvPlayer = (ImageView) findViewById(R.id.iv_head_player);
        mIvPlayer.setOnClickListener(this);

        mIvScanDev = (ImageView) findViewById(R.id.iv_head_scan_dev);
        mIvScanDev.setOnClickListener(this);

        mViewSearch = findViewById(R.id.fl_head_search);
        mViewSearch.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_appname);

        mViewSearch.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_netconfig_box: {
                Intent netconfigIntent = new Intent();
                netconfigIntent.setClass(ActivityContent.this, MainActivity.class);
                startActivity(netconfigIntent);
                break;
            }
            case R.id.iv_head_player: {
                Intent playerIntent = new Intent();
                int playType;
                // A positive saved device id selects play type 3; otherwise, for example with 0 or
                // -1, the type is 2. The id is passed in both cases.
                long devId = IHTPreferencesUser.getInstance().getMotifyDid();
                if (devId > 0) {
                    playType = 3;
                } else {
                    playType = 2;
                }
                playerIntent.putExtra("DEVICE_ID", devId);
                playerIntent.putExtra("PLAY_TYPE", playType);

                playerIntent.setClass(ActivityContent.this, MusicPlayerActivity.class);
                startActivity(playerIntent);
                // Applies the music open and fade animations instead of the default transition.
                overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
                break;
            }
            case R.id.iv_head_scan_dev: {
                scanQrcode();
                break;
            }
            case R.id.fl_head_search: {
                startActivity(new Intent(ActivityContent.this, SearchSongsActivity.class));
                break;
            }
        }
    }

    private void scanQrcode() {
        // Only posts the string on the default EventBus; onEvent in this class does not match it.
        EventBus.getDefault().post("scanQrcode");
    }

    /**
     * Retry handler bound to the waiting panel; reruns the whole load, which first clears the
     * fragments and pages.
     */
    @OnClick(R.id.relative_waitting)
    public void onViewClicked()
    {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof Integer) {

        } else if (object instanceof String) {
            String eventbusStr = (String) object;
            if ("currentDevIsOnline".equals(eventbusStr)) {
                //在线
                mIvNetconfigBox.setSelected(true);
            } else if ("currentDevIsOffline".equals(eventbusStr)) {
                //离线
                mIvNetconfigBox.setSelected(false);
            } else if (eventbusStr.startsWith("#")) {
                changeHeadViewThemeColor(eventbusStr);
            }
        }
    }

    /**
     * The item count follows the shared fragment list as it grows, and titles come from pages at
     * the same index.
     */
    class MyPagerAdapter extends FragmentPagerAdapter
    {
        private Context context;
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, Context context, List<Fragment> mFragments)
        {
            super(fm);
            this.context = context;
            this.fragmentList = mFragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Needs pages to be at least as long as fragmentList; the response handler keeps the
            // two lists equal by building one fragment per page.
            String name = pages.get(position).getName();
            Log.d(TAG, "getPageTitle: name " + name);
            return name;
        }
    }
}
