/*
 * Hosts a tab strip over a swipeable pager for choosing what to play. onViewCreated looks up the
 * indicator and pager and sets the title. onStart builds a new ClockPagerAdapter on the activity's
 * fragment manager, binds it to the pager and then the indicator, and opens a wait dialog that
 * onStop dismisses. Tab titles come from the historyList string array and match pages by position;
 * the pages are whatever fragments have been passed to addFragment.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class ClockOnlineContentFragment extends BaseFragment {

    private TabPageIndicator indicatior;
    private ViewPager vpHitory;

    /**
     * Non-null only while the wait dialog is showing. showWaitDialog and hideWaitDialog both test
     * it, so at most one dialog is open at a time.
     */
    private Dialog mWaitDialog;

    private String[] tabList;
    private ClockPagerAdapter mAdapter;
    private static int[] typeCNList = {1, 4};
    private static int[] typeENList = {1, 12, 11};
    private int lan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock_online, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setTitle(view, 0, getActivity().getResources().getString(R.string.choose_to_play));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment replaces the adapter with a fresh one
        // that holds no pages.
        initData();
    }

    @Override
    public void onStop() {
        hideWaitDialog();
        super.onStop();
    }

    private void initView(View view) {
        indicatior = view.findViewById(R.id.indicator);
        vpHitory = view.findViewById(R.id.vp_history);
    }

    private void initData() {
        lan = LanguageUtils.isZh(getActivity().getApplicationContext());
        tabList = getActivity().getResources().getStringArray(R.array.historyList);
        mAdapter = new ClockPagerAdapter(getActivity().getSupportFragmentManager());
        vpHitory.setAdapter(mAdapter);
        // The adapter is set on the pager first because the indicator reads its page count and
        // titles through the pager it is bound to.
        indicatior.setViewPager(vpHitory);
        showWaitDialog();
    }

    class ClockPagerAdapter extends FragmentStatePagerAdapter {
        List<BaseFragment> fragmentList = new ArrayList<>();

        public ClockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by page position, so historyList needs at least as many entries
            // as there are pages; a shorter array throws ArrayIndexOutOfBoundsException.
            return tabList != null ? tabList[position] : super.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public void addFragment(BaseFragment fragment) {
            fragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            // The page count equals the number of fragments added, so the pager stays empty until
            // addFragment is called.
            return fragmentList.size();
        }

    }

    private void showWaitDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mWaitDialog.setContentView(R.layout.wait_dialog);
            mWaitDialog.show();
        }

    }

    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Clearing the reference lets the next start create and show a new dialog.
            mWaitDialog = null;
        }
    }

}
