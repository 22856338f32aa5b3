/*
 * Hosts three history pages (music, talking book and radio) in a ViewPager with a tab indicator,
 * and tapping tv_sure clears the page currently shown. onCreate builds the fragments and the
 * adapter, then sends a user-history request. On success it switches to the main thread and loads
 * the first page. Selecting any page loads that page's data and closes the management mode of both
 * song-type fragments. onDestroy dismisses any management popups they still hold.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telteza.headend.api.data.HTHistories;
import com.telteza.headend.api.parser.MusicHistoryInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.HistoryBaseFragment;
import com.telteza.soundbox.ui.fragment.HistoryRadio;
import com.telteza.soundbox.ui.fragment.HistorySongOrTalkingBook;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends HTBaseActivity implements View.OnClickListener {
    private ViewPager vpFavor;
    private TabPageIndicator indicator;
    private HistorySongOrTalkingBook historySong;
    private HistorySongOrTalkingBook historyTalkingBook;
    private List<MusicHistoryInfo> mHistoryList;
    private String[] mMenuLists;
    /**
     * Pages come from mHistoryPager by position; the modulo keeps every title lookup inside
     * mMenuLists.
     */
    class HistoryPagerAdapter extends FragmentStatePagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return (Fragment) mHistoryPager.get(position);
        }

        @Override
        public int getCount() {
            return mHistoryPager.size();
        }
        @Override
        public CharSequence getPageTitle(int pos) {
            return mMenuLists[pos % mMenuLists.length];
        }
    }

    /**
     * Fixed order: index 0 is music, 1 is talking book and 2 is radio. onClick and initData rely
     * on these positions.
     */
    private ArrayList<HistoryBaseFragment> mHistoryPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_detail);
        setTitle(2, R.string.history);
        tvSure.setText(R.string.clear);
        tvSure.setOnClickListener(this);
        vpFavor = (ViewPager) findViewById(R.id.vp_favor);

        mHistoryPager = new ArrayList<HistoryBaseFragment>();
        historySong = new HistorySongOrTalkingBook();
        historySong.setPagerType(1);
        // The talking book page gets type 0 when LanguageUtils.isZh returns 0 and type 2
        // otherwise; the music page is always type 1.
        if (LanguageUtils.isZh(this) == 0) {
            historyTalkingBook = new HistorySongOrTalkingBook();
            historyTalkingBook.setPagerType(0);
        } else {
            historyTalkingBook = new HistorySongOrTalkingBook();
            historyTalkingBook.setPagerType(2);
        }
        mHistoryPager.add(historySong);
        mHistoryPager.add(historyTalkingBook);
        mHistoryPager.add(new HistoryRadio());
        mMenuLists = new String[] { getString(R.string.music),
                getString(R.string.talking_book), getString(R.string.radio)};
        HistoryPagerAdapter mAdapter = new HistoryPagerAdapter(
                getSupportFragmentManager());
        vpFavor.setAdapter(mAdapter);
        vpFavor.setCurrentItem(0);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        LogUtils.i(HistoryActivity.class,"viewpager == "+vpFavor);
        indicator.setViewPager(vpFavor);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float v, int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Loads the newly selected page's data on every selection.
                mHistoryPager.get(position).initData();

                // Both song-type fragments are reset whichever page was selected. Their popup is
                // dismissed, play-all is shown, checkboxes and the selection count are hidden, the
                // edit button is relabelled and the list gets mAdapter back.
                if (historySong.managerWindow != null) {
                    historySong.managerWindow.dismiss();
                    historySong.btnPalyAll.setVisibility(View.VISIBLE);
                    historySong.cb.setVisibility(View.GONE);
                    historySong.btnEditAll.setText(R.string.Management);
                    historySong.mList.setAdapter(historySong.mAdapter);
                    historySong.tvSelectNum.setVisibility(View.GONE);

                }
                if (historyTalkingBook.managerWindow != null) {
                    historyTalkingBook.managerWindow.dismiss();
                    historyTalkingBook.btnPalyAll.setVisibility(View.VISIBLE);
                    historyTalkingBook.cb.setVisibility(View.GONE);
                    historyTalkingBook.btnEditAll.setText(R.string.Management);
                    historyTalkingBook.mList.setAdapter(historyTalkingBook.mAdapter);
                    historyTalkingBook.tvSelectNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        HTBaseRequest userHistory = new HTBaseRequest(HTHistories.class);
        userHistory.setUrl(HTApi.USER_HISTORY_GET.url());

        // The timeout and error callbacks do nothing, so in those cases initData is never called
        // from here.
        HTRequestExecutor.getInstance().start(userHistory, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int api, Object obj) {
                // The callback is not assumed to run on the main thread, so initData is posted to
                // the main looper before it touches fragments and the indicator.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int error, String message) {

            }
        });
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }
    /**
     * Loads page 0 directly and moves the indicator back to it.
     */
    public void initData() {
        mHistoryPager.get(0).initData();
        indicator.setCurrentItem(0);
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
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                LogUtils.d(HistorySongOrTalkingBook.class, "clear clear");
                // Each page is cleared through its own route. The song and talking book fragments
                // get a clear message on their handlers, with the page index in arg1. The radio
                // page is reached by posting the index, 2, on the default EventBus.
                int pos = vpFavor.getCurrentItem();
                if (pos == 0) {
                    Message msg = historySong.mHandler.obtainMessage();
                    msg.what = HistorySongOrTalkingBook.MESSAGE_CLEAR_SONGS;
                    msg.arg1 = pos;
                    historySong.mHandler.sendMessage(msg);
                }else if (pos == 1) {
                    Message msg = historyTalkingBook.mHandler.obtainMessage();
                    msg.what = HistorySongOrTalkingBook.MESSAGE_CLEAR_TALKING;
                    msg.arg1 = pos;
                    historyTalkingBook.mHandler.sendMessage(msg);
                }else if (pos == 2) {
                    EventBus.getDefault().post(pos);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResoucre();
    }

    /**
     * Nulls each managerWindow after dismissing it, so a second call skips that fragment.
     */
    public void releaseResoucre(){
        if (historySong.managerWindow != null) {
            historySong.managerWindow.dismiss();
            historySong.managerWindow = null;
        }
        if (historyTalkingBook.managerWindow != null) {
            historyTalkingBook.managerWindow.dismiss();
            historyTalkingBook.managerWindow = null;
        }
    }
}
