/*
 * Lists the user's favourites of one type. Each start reads the stored favourite entries for that
 * type from the user manager, collects their media ids and asks the matching online lookup for
 * full details, then gives the resulting song list to the adapter from a main-thread callback.
 * Type 1 uses the online song request and types 4, 11 and 12 each use a different radio lookup;
 * any other type loads nothing. The type survives re-creation through the fragment arguments, and
 * tapping an item only navigates back.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIGetIheartRadioInfo;
import com.telteza.headend.api.IHTAPIGetTuneinRadioInfo;
import com.telteza.headend.api.IHTAPIUserGet;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.adapter.FavorAdapter;
import com.telteza.soundbox.adapter.OnCallBack;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.ximalaya.api.IHTAPIXmlyMutilRadio;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseFavorFragment extends BaseFragment implements OnCallBack {

    /**
     * Favourite type code; set by the type constructor and re-read from the arguments once the
     * view exists.
     */
    private int mType;
    private int count = 0;
    private FavorAdapter mAdapter;
    private List<HTFavorInfo> mList;
    /**
     * Rows shown by the adapter; two loaders replace this reference with the lookup's own list,
     * the other two clear and refill it.
     */
    private List<HTSongInfo> mSongList;
    private List<XmlyRadioInfo> mRadioList;

    public BaseFavorFragment(int type) {
        // Writing the type into the arguments as well is what lets onViewCreated recover it on an
        // instance made with the no-argument constructor.
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * For the system, which re-creates the fragment with the arguments that the type constructor
     * set.
     */
    public BaseFavorFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Always taken from the arguments, since a re-created instance has nothing else to hold
        // the type.
        mType = getArguments().getInt("type");
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Favourites are reloaded on every start, so the list reflects the stored entries each
        // time the fragment becomes visible.
        initData();
    }

    private void initView(View v) {
        RecyclerView vHistory = (RecyclerView) v.findViewById(R.id.simple_recycle);
        vHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FavorAdapter(getActivity());
        mAdapter.setOnCallBack(this);
        vHistory.setAdapter(mAdapter);
    }

    private void initData() {
        // Fresh lists each start keep results from an earlier start from piling up.
        mList = new ArrayList<HTFavorInfo>();
        mSongList = new ArrayList<HTSongInfo>();
        // Fills mList in place with the stored entries for mType.
        IHTUserMng.getInstance().getFavorList(mType, mList);
        showAddToList();
    }

    protected void showAddToList() {
        List<String> list = new ArrayList<String>();
        for (HTFavorInfo info : mList) {
            list.add(info.mediaId);
        }
        // Copies the ids into an array in list order, e.g. favourites a then b give {a, b}.
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        // Each branch starts one asynchronous lookup; its callback refreshes the adapter.
        if (mType == 1) {// 在线歌曲
            startGetOnlineSongs(ids);
        } else if (mType == 4) {// 喜马拉雅电台
            startGetXmlyRadioListAndPlay(ids);
        } else if (mType == 11) {// 其他电台收藏
            startGetTuneinRadioList(ids);
        } else if (mType == 12) {// 其他电台收藏
            startGetIheartRadioList(ids);
        }
    }

    // 获取iheartRadio电台列表
    private void startGetIheartRadioList(String[] ids) {
        IHTAPIGetIheartRadioInfo get = new IHTAPIGetIheartRadioInfo(getActivity(), ids);
        get.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase searcher) {
                // On failure the adapter keeps whatever rows it showed before.
                if (searcher.isSuccess()) {
                    IHTAPIGetIheartRadioInfo s = (IHTAPIGetIheartRadioInfo) searcher;
                    // Replaces the list reference, so getSongInfo reads the lookup's own list from
                    // now on.
                    mSongList = s.getSongInfos();
                    mAdapter.refreshData(mSongList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        get.startSearch();
    }

    // 获取tunein电台列表
    private void startGetTuneinRadioList(String[] ids) {
        IHTAPIGetTuneinRadioInfo get = new IHTAPIGetTuneinRadioInfo(getActivity(), ids);
        get.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase searcher) {
                if (searcher.isSuccess()) {
                    IHTAPIGetTuneinRadioInfo s = (IHTAPIGetTuneinRadioInfo) searcher;
                    mSongList = s.getSongInfos();
                    mAdapter.refreshData(mSongList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        get.startSearch();
    }

    // 获取在线歌曲
    private void startGetOnlineSongs(String[] ids) {
        IHTAPIUserGet get = new IHTAPIUserGet(getActivity(), ApiUtils.getApiSongInfo(ids));
        get.setOnCallBackInMain(new IHTAPIUserGet.OnCallBackInMain() {

            @Override
            public void onBack(String value) {
                // Parses the raw response text, then clears and appends so mSongList stays the
                // same list object.
                SongsBean bean = new SongsBean(value);
                mSongList.clear();
                mSongList.addAll(bean.list);
                mAdapter.refreshData(mSongList);
                mAdapter.notifyDataSetChanged();
            }
        });
        get.startSearch();
    }


    // 获取喜马拉雅电台列表
    private void startGetXmlyRadioListAndPlay(String[] ids) {
        mSongList.clear();// 喜马拉雅先清空
        IHTAPIXmlyMutilRadio get = new IHTAPIXmlyMutilRadio(getActivity(), ids);
        get.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase searcher) {
                // Each radio entry is converted to an HTSongInfo so the adapter gets the same row
                // type as the other loaders.
                IHTAPIXmlyMutilRadio s = (IHTAPIXmlyMutilRadio) searcher;
                mRadioList = new ArrayList<XmlyRadioInfo>();
                s.getRadioList(mRadioList);
                for (XmlyRadioInfo info : mRadioList) {
                    HTSongInfo song = new HTSongInfo();
                    info.toMusicSongInfo(song);
                    mSongList.add(song);
                }
                LogUtils.d(BaseFavorFragment.class, "radio size is" + mSongList.size());
                mAdapter.refreshData(mSongList);
                mAdapter.notifyDataSetChanged();
            }
        });
        get.startSearch();
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a favourite only navigates back; it does not play or open the item.
        getContext().onBackPressed();
    }

    public HTSongInfo getSongInfo(int position) {
        // Returns null when no list exists yet or the position is at or past the end, e.g.
        // position 3 with 3 rows.
        if (mSongList != null && position < mSongList.size()) {
            return mSongList.get(position);
        }
        return null;
    }
}
