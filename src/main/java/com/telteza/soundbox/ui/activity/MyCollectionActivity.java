/*
 * Shows the user's favourites as five fragment pages in a ViewPager with a tab indicator above it;
 * the fragments are created once and kept for the life of the activity. A top-right button steps a
 * shared mode value through a browse state and two editing states. Each mode change relabels the
 * button, shows or hides the tabs, and posts a MyFavorBean with the current page index on the
 * default EventBus. Changing page or destroying the activity closes any edit popup the fragments
 * opened. Favourite results come back through the IFavorView callbacks, and only a list-update
 * status reveals the content.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.representer.MusicPageRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.FavorRadio;
import com.telteza.soundbox.ui.fragment.FavorSingers;
import com.telteza.soundbox.ui.fragment.FavorSongList;
import com.telteza.soundbox.ui.fragment.FavorSongs;
import com.telteza.soundbox.ui.fragment.FavorTalkingBook;
import com.telteza.soundbox.ui.view.LoadingView;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.view.IFavorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionActivity extends HTBaseActivity implements View.OnClickListener, IFavorView {
    private TabPageIndicator indicator;
    private ViewPager vpFavor;
    private FavorPagerAdapter mAdapter;
    private String[] mMenuLists;
    private LoadingView loadingView;
    private LinearLayout llCollection;
    /**
     * Mode codes sent in each MyFavorBean. setMngText pairs type 0 with code 0, type 1 with code 2
     * and type 2 with code 1.
     */
    private static int MANEGER_TYPE_SELECT_MUL = 0;
    private static int MANEGER_TYPE_SELECT_ALL = 1;
    private static int MANEGER_TYPE_SELECT_CANCLE = 2;
    private FavorSongs favorSongs;
    private FavorSingers favorSinger;
    private FavorSongList favorSonglist;
    private FavorRadio favorRadio;
    private FavorTalkingBook favorTalkingBook;
    private ArrayList<Fragment> mFavorPager;
    /**
     * Edit mode: 0 is browsing, and 1 and 2 are the two editing states the submit button
     * alternates between. onClick, onBackPress and setMngText read and change it.
     */
    public int type = 0;

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle(2, R.string.my_collection);
        tvSure.setText(R.string.submit);
        // Runs before vpFavor and indicator are looked up, so it posts page index 0 with code 0,
        // leaves the tabs unchanged and replaces the label set just above.
        setMngText();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_song_box_add);
        loadingView = (LoadingView) findViewById(R.id.v_loading);
        llCollection = (LinearLayout) findViewById(R.id.ll_collection);
        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        vpFavor = (ViewPager) findViewById(R.id.vp_favor);
        // Titles must be loaded before initFavorView, because the indicator asks the adapter for
        // page titles when it is attached.
        mMenuLists = getResources().getStringArray(R.array.type);
        initFavorView();
    }


    /**
     * 初始化View
     */
    void initFavorView() {
        // The order in which fragments are added fixes page positions 0 to 4. That position is the
        // index sent in each MyFavorBean and the index into the title array.
        mAdapter = new FavorPagerAdapter(getSupportFragmentManager());
        favorSongs = new FavorSongs();
        favorSonglist = new FavorSongList();
        favorSinger = new FavorSingers();
        favorRadio = new FavorRadio();
        favorTalkingBook = new FavorTalkingBook();
        mAdapter.addFragemnt(favorSongs);
        mAdapter.addFragemnt(favorSonglist);
        mAdapter.addFragemnt(favorSinger);
        mAdapter.addFragemnt(favorRadio);
        mAdapter.addFragemnt(favorTalkingBook);
        vpFavor.setAdapter(mAdapter);
        vpFavor.setCurrentItem(0);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vpFavor);
        // Every page change resets the edit popups of all five fragments, not just the page that
        // was left.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                clearEditWindow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void setMusicPageModel() {
        super.setMusicPageModel();
        // Registers this activity as the favour view of a new representer with its favour model
        // enabled, so favour results reach the IFavorView methods below.
        this.musicPageRepresenter = new MusicPageRepresenter();
        this.musicPageRepresenter.getMusicPageModel().enableFavorModel();
        this.musicPageRepresenter.getMusicPageView().setFavorView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.sc(MyCollectionActivity.class, "updateFavor");
        // Runs on every start, not only on create, so favourites are requested again each time the
        // page comes back to the front.
        updateFavor();
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * 需要重新选择，将所有已编辑的项都移除
     */
    private void clearEditWindow() {
        // A null popup field means that fragment has nothing to reset. Otherwise the checkbox and
        // count are hidden, the popup is dismissed, the list's adapter is set again and the manage
        // button is relabelled.
        if (favorSongs.favorSongWindow != null) {
            favorSongs.cb.setVisibility(View.GONE);
            favorSongs.tvSelectNum.setVisibility(View.GONE);
            favorSongs.favorSongWindow.dismiss();
            favorSongs.mList.setAdapter(favorSongs.mAdapter);
            favorSongs.btnEditAll.setText(R.string.Management);
            favorSongs.btnPalyAll.setVisibility(View.VISIBLE);
        }

        if (favorSinger.window != null) {
            favorSinger.btnManager.setText(R.string.Management);
            favorSinger.cb.setVisibility(View.GONE);
            favorSinger.tvSelectNum.setVisibility(View.GONE);
            favorSinger.mList.setAdapter(favorSinger.mAdapter);
            favorSinger.window.dismiss();
        }

        if (favorSonglist.window != null) {
            favorSonglist.btnManager.setText(R.string.Management);
            favorSonglist.cb.setVisibility(View.GONE);
            favorSonglist.tvSelectNum.setVisibility(View.GONE);
            favorSonglist.mList.setAdapter(favorSonglist.mAdapter);
            favorSonglist.window.dismiss();
        }

        if (favorTalkingBook.window != null) {
            favorTalkingBook.btnManager.setText(R.string.Management);
            favorTalkingBook.cb.setVisibility(View.GONE);
            favorTalkingBook.tvSelectNum.setVisibility(View.GONE);
            favorTalkingBook.mList.setAdapter(favorTalkingBook.mAdapter);
            favorTalkingBook.window.dismiss();
        }

        if (favorRadio.window != null) {
            favorRadio.btnManager.setText(R.string.Management);
            favorRadio.cb.setVisibility(View.GONE);
            favorRadio.tvSelectNum.setVisibility(View.GONE);
            favorRadio.mList.setAdapter(favorRadio.mAdapter);
            favorRadio.window.dismiss();
        }
    }

    /**
     * Favor Pager Adapter
     */

    class FavorPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * Holds the same fragment instances for the activity's life; getItem returns them instead
         * of creating new ones.
         */
        public List<Fragment> mList = new ArrayList<>();

        public FavorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array even if it has fewer entries than
            // there are pages; with 5 pages and 3 titles, page 4 would show title 1.
            return mMenuLists[position % mMenuLists.length];
        }

        public void addFragemnt(Fragment f) {
            mList.add(f);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_song_box_add:
                onBackPress();
                break;
            case R.id.tv_sure:
                // Cycles the mode 0 to 1 to 2 to 1 to 2 and so on; only onBackPress sets it back
                // to 0.
                if (type == 0) {
                    type++;
                } else if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                }
                LogUtils.d(MyCollectionActivity.class, "88888888888888888 " + type);
                setMngText();
                break;
        }
    }

    /**
     * 编辑状态下返回时退出编辑，否则关闭页面
     */
    public void onBackPress() {
        LogUtils.d(MyCollectionActivity.class, "截取 baseactivity 的back type " + type);
        // In either editing mode the back icon leaves editing (mode 0, tabs shown, a new bean
        // posted) instead of closing the activity.
        if (type != 1 && type != 2) {
            finish();
        } else {
            type = 0;
            setMngText();
        }
    }

    private void setMngText() {
        MyFavorBean bean = null;
        int currentItem = 0;
        // The catch covers the first call from onCreate, made before vpFavor is assigned; the
        // index then stays 0.
        try {
            currentItem = vpFavor.getCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 shows the tabs and posts code 0. Mode 1 hides the tabs and posts code 2. Mode 2
        // posts code 1 and leaves the tabs as they were, which after mode 1 means hidden.
        if (type == MANEGER_TYPE_SELECT_MUL) {
            bean = new MyFavorBean(currentItem, MANEGER_TYPE_SELECT_MUL);
            tvSure.setText("多选");
            setTabVisible(true);

        } else if (type == MANEGER_TYPE_SELECT_ALL) {
            bean = new MyFavorBean(currentItem, MANEGER_TYPE_SELECT_CANCLE);
            tvSure.setText("全选");
            setTabVisible(false);
        } else if (type == MANEGER_TYPE_SELECT_CANCLE) {
            bean = new MyFavorBean(currentItem, MANEGER_TYPE_SELECT_ALL);
            tvSure.setText("取消");
        }

        // Posted on every mode change, including the first call from onCreate.
        EventBus.getDefault().post(bean);

    }

    /**
     * @param visible 设置tab再点击多选确定后隐藏
     */
    private void setTabVisible(boolean visible) {
        // Null until initFavorView runs, so the first call from onCreate changes nothing.
        if (indicator != null) {
            if (visible) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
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
    public void setFavorView(boolean isFavor, HTFavorInfo favor) {

    }

    @Override
    public void updateFavorlistView(List<HTFavorInfo> arg0) {

    }

    @Override
    public void notifyFavorStatus(int cmd, String desc) {
        //页面已销毁时不再更新
        if (MyCollectionActivity.this == null || MyCollectionActivity.this.isDestroyed()) {
            return;
        }
        // Only the list-update status hides the loading view and shows the content. The UI work
        // goes through runOnUiThread so it runs on the main thread whichever thread delivers this
        // callback.
        if (cmd == HTStatusCode.UPDATE_MUSIC_LIST.value()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    llCollection.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            LogUtils.d(MyCollectionActivity.class, "Skip");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any popup still open from the fragments so none stays attached to the destroyed
        // activity's window.
        releaseResoucre();
    }

    public void releaseResoucre() {
        if (favorSongs.favorSongWindow != null) {
            favorSongs.favorSongWindow.dismiss();
        }
        if (favorSinger.window != null) {
            favorSinger.window.dismiss();
        }
        if (favorSonglist.window != null) {
            favorSonglist.window.dismiss();
        }
        if (favorTalkingBook.window != null) {
            favorTalkingBook.window.dismiss();
        }
        if (favorRadio.window != null) {
            favorRadio.window.dismiss();
        }

    }

    /**
     * Lets one caller receive activity results. resultCode is not passed on, and a later
     * setOnActivityResultListener replaces the earlier listener.
     */
    public interface OnActivityResultListener {
        public void onResult(int requestCode, Intent data);
    }

    private OnActivityResultListener listener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a listener, results go only to the base class handling.
        if (listener != null) {
            listener.onResult(requestCode, data);
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.listener = listener;
    }
}
