/*
 * Shows radio genres as swipeable pages under a tab indicator, plus a popup that lists every genre
 * as a button for quick jumps. The pager starts empty. refreshDate fetches the genre list over
 * HTTP, parses it and keeps the names for one country in tabList. Then, on the UI thread, it
 * builds one page fragment per genre and one popup button per name. tabList, the pager adapter's
 * fragment list and the popup buttons share one index, and mCurPosition records which button is
 * highlighted.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.IheartGenersParaser;
import com.telteza.soundbox.bean.IheartGenresBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.onPlayerMsgUpdate;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.widget.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class IheartRadioTrackFragment extends BaseFragment implements onPlayerMsgUpdate,View.OnClickListener{
    private String TAG = IheartRadioTrackFragment.class.getSimpleName();
    private TabPageIndicator indicator;
    private ViewPager vpRadio;
    private RadioAdapter mAdapter;
    private LinearLayout lv_tab;
    /**
     * Item views for Myadapter; each entry is handed out as is as a grid cell.
     */
    private List<View> viewList;
    private PopupWindow window;
    private Myadapter mTabGridAdapter;
    private GridView gvProvince;
    private int mLastPosition = 0;
    /**
     * Index of the highlighted popup button, which is also the page last chosen from the popup.
     * The button click handler uses it to find the button to unhighlight. Swiping the pager does
     * not change it.
     */
    private int mCurPosition;
    private List<View> tabViewList = new ArrayList<View>();
    /**
     * Genre names for COUNTRY, in the same order as the pager's fragments. It also supplies the
     * page titles, so its entries must line up with the fragment list.
     */
    private List<String> tabList;
    /**
     * Flow layout inside the popup holding one button per genre; a button's child index equals its
     * genre's position.
     */
    private FlowLayout tabParent;
    private ImageButton btnShowDetail;
    /**
     * Parsed result of the latest genre request; pages are looked up in it by position.
     */
    private IheartGenresBean bean;
    private View waitting;

    /**
     * Country whose genres become tabs; both the name list and the per-position genre lookups are
     * filtered by it.
     */
    public static final String COUNTRY = "United States";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ihear_track, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, "Channel");
        setMusicMenu(view);
        initView(view);
    }

    private void initView(View view) {
        tabList = new ArrayList<>();
        viewList = new ArrayList<>();

        waitting = view.findViewById(R.id.rl_waitting);
        btnShowDetail = (ImageButton) view.findViewById(R.id.btn_show_province_detail);
        lv_tab = (LinearLayout) view.findViewById(R.id.ll_tab_indicator);
        btnShowDetail.setOnClickListener(this);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        vpRadio = (ViewPager) view.findViewById(R.id.vp_radio);

        // The pages are this page's children, so they go with its view. They are created later in
        // refreshDate, so the pager starts empty.
        mAdapter = new RadioAdapter(getChildFragmentManager());
        vpRadio.setAdapter(mAdapter);
        indicator.setViewPager(vpRadio);
        indicator.setCurrentItem(0);

        mAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();

        // Must run before refreshDate, because initTabGridItem adds buttons to tabParent, which
        // exists only once this popup is built.
        initFlexibleWindow();
        // Registers for player updates, but both player callbacks below are empty.
        getMainActivity().registerOnPlayerMsg(this);
        refreshDate();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resets the selection to the first tab and shows the waiting view. A failure hides it again
     * and says so.
     */
    public void refreshDate() {
        // A fresh load starts on the first tab, matching the button that initTabGridItem marks as
        // selected at index 0.
        mCurPosition = 0;
        waitting.setVisibility(View.VISIBLE);
        LogUtils.d(IheartRadioTrackFragment.class, "get geners list");
        // View changes in both callbacks are posted with runOnUiThread rather than made directly
        // in the callback.
        OkHttpUtils.doGETRequest(ApiUtils.getIheartGenersList(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Activity activity = getActivity();
                // With no activity the fragment is detached, so the result is dropped instead of
                // touching its views.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitting.setVisibility(View.GONE);
                        ToastSNS.show(activity, "加载数据失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text; an okhttp response body can be read this way only
                // once.
                String result = response.body().string();
                LogUtils.d(IheartRadioTrackFragment.class, "result is :" + result);
                if (result != null) {
                    bean = new IheartGenresBean();
                    IheartGenersParaser.paraseGeners(result, bean);
                    // Appends the names for COUNTRY to tabList here in the callback, before the UI
                    // work is posted.
                    bean.getNameByCountry(COUNTRY, tabList);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the old pages so the set is rebuilt from the new response.
                            mAdapter.clearFragment();
                         for (int i = 0; i < tabList.size(); i++) {
                                // The i-th genre for COUNTRY pairs with tabList.get(i), so page i
                                // and title i describe the same genre.
                                IheartGenresBean.Geners geners = bean.getGenersByCountryPos(COUNTRY, i);
                                // Each page is given only the genre's id.
                                Fragment radio = new BaseIheartFragment(geners.getId());
                                mAdapter.addFragment(radio);
                            }

                            waitting.setVisibility(View.GONE);
                            // The indicator builds its tabs from the adapter, so it is notified
                            // separately after the pager.
                            mAdapter.notifyDataSetChanged();
                            indicator.notifyDataSetChanged();
                            // Builds the popup buttons last, once tabList holds the names.
                            initTabGridItem();

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_show_province_detail) {
            showProvinceDetail();
        }
    }

    private void showProvinceDetail() {
        int[] location = new int[2];
        // Remembers which index was highlighted when the popup opened.
        mLastPosition = mCurPosition;

        if (lv_tab != null) {
            //获取在屏幕上的绝对坐标
            lv_tab.getLocationOnScreen(location);
            // Puts the popup's top-left corner at the tab bar's top-left, so the full-width popup
            // opens over the tab strip.
            window.showAtLocation(lv_tab, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    private void initFlexibleWindow() {
        final View view = View.inflate(getActivity(), R.layout.iheart_tab_window, null);
        ImageButton btnHide = (ImageButton) view.findViewById(R.id.btn_hide);
        tabParent = (FlowLayout) view.findViewById(R.id.fl_window);
        //初始化popuwindow里的内容
        btnHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Full screen width, with height sized to its content.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        // Outside touches reach the popup, so with the background drawable below, a tap outside
        // closes it.
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.popupTabWindow_style);
        // ARGB value with alpha 0xb0 over black, which gives a translucent dark backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // Children get touches first, so the buttons still work; touches on empty parts of the
        // content stop here instead of passing through.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Grid-based popup over viewList, built in the same way as initFlexibleWindow.
     */
    private void initTabWindow() {
        final View view = View.inflate(getActivity(), R.layout.window, null);
        gvProvince = (GridView) view.findViewById(R.id.gv_window);
        ImageButton btnHide = (ImageButton) view.findViewById(R.id.btn_hide);
        //初始化popuwindow里的内容

        btnHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        mTabGridAdapter = new Myadapter();
        gvProvince.setAdapter(mTabGridAdapter);

        // Overwrites the shared window field, so the hide button and every later dismiss act on
        // this grid popup.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.popupTabWindow_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initTabGridItem() {
        LogUtils.d(IheartRadioTrackFragment.class, "init tabParent: " + tabList.size());
        for (int i = 0; i < tabList.size(); i++) {
            // One button per genre name. Its tag holds its index, which is also its child index in
            // tabParent.
            Button child = new Button(getActivity());
            child.setBackgroundResource(R.drawable.rec_black_bg);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 starts highlighted in red, matching mCurPosition being reset to 0 before the
            // load.
            if (i == 0) {
                child.setSelected(true);
                child.setTextColor(Color.rgb(245,67,55));
            }
            child.setTag(i);
            child.setLayoutParams(params);
            // setPadding takes raw pixels, while setTextSize below is in scaled pixels.
            child.setPadding(15, 2, 15, 2);
            child.setTextSize(15);
            child.setText(tabList.get(i));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    ((Button) v).setTextColor(Color.rgb(245,67,55));
                    int position = (int) v.getTag();
                    // mCurPosition still holds the old index here, so this is the previously
                    // highlighted button. Example: with tab 2 lit and tab 5 tapped, button 2 turns
                    // black, then mCurPosition becomes 5 and the pager moves to page 5.
                    Button last = (Button) tabParent.getChildAt(mCurPosition);
                    // only clear the previous tab when it differs from the one just selected
                    if (last != null && last != v) {
                        LogUtils.d(IheartRadioTrackFragment.class, "last set selected");
                        last.setSelected(false);
                        last.setTextColor(Color.rgb(0,0,0));
                    }
                    mCurPosition = position;
                    vpRadio.setCurrentItem(position);
                    tabParent.invalidate();
                    // The popup closes only after the page has changed.
                    window.dismiss();
                }
            });
            tabParent.addView(child);
            LogUtils.d(IheartRadioTrackFragment.class, "tabParent add item ");
        }
        tabParent.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Player updates arrive through the registration in initView but are ignored here.
     */
    @Override
    public void onSongChange(HTSongInfo info) {

    }

    @Override
    public void onPlayStatusChange(boolean isPlay) {

    }

    /**
     * Grid item click: reads the Integer tag as the page index, moves the pager there, refreshes
     * the adapter and closes the popup.
     */
    class windowItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            mCurPosition = position;
            vpRadio.setCurrentItem(position);
            mAdapter.notifyDataSetChanged();
            window.dismiss();
        }
    }
    /**
     * Adapter that returns the views in viewList directly, ignoring the recycled view it is given.
     */
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return  viewList.size();
        }

        @Override
        public Object getItem(int i) {
            return viewList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            return viewList.get(position);
        }

    }

    /**
     * State pager adapter over a list filled by addFragment; each position returns the held
     * instance rather than a new one.
     */
    class RadioAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragmentList = new ArrayList<>();

        public RadioAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabList by the same index, so tabList must be at least as long as
            // the fragment list.
            return tabList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Callers must call notifyDataSetChanged afterwards; refreshDate does so once all the new
         * pages are added.
         */
        public void clearFragment() {
            mFragmentList.clear();
        }
    }
}
